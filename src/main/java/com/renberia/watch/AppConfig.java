/*
 * Holds string constants shared across the app: a registry key for agreement consent, preference
 * keys under SpKey and a second group of keys under ActivityKey.
 */
package com.renberia.watch;

public interface AppConfig {
    /**
     * App.init watches this key and App.policyGrantResult sets it to TRUE; the deferred analytics
     * and share init depend on that value.
     */
    String AGREEMENT_COMPLIANCE = "AgreementCompliance";

    /**
     * Preference keys; App passes isNetEnter and devicesID to SPUtils.getInstance().
     */
    final class SpKey {
        public static final String isNeedGuide = "isNeedGuide";
        /**
         * Name and value differ here and on the next line: guideHome holds "guideHomeNew" while
         * newGuideSteps holds "guideHome", so use the constants, not literals.
         */
        public static final String guideHome = "guideHomeNew";
        public static final String newGuideSteps = "guideHome";
        public static final String guideSteps = "guideSteps";
        public static final String guideChat = "guideChat";
        public static final String guideJump = "guideJump";
        public static final String resetMain = "resetMain";
        public static final String resetClassFragment = "resetClassFragment";
        public static final String firstCreateRole = "firstCreateRole";
        public static final String isLogin = "isLogin";
        public static final String retainNum = "retainNum";
        public static final String retainNum2 = "retainNum2";
        public static final String labelSelect = "labelSelect";
        public static final String userLike = "userLike";
        public static final String historyLabel = "historyLabel";
        public static final String userHistory = "userHistory";
        public static final String isBullet = "isBullet";
        public static final String isShowSignInMsg = "isShowSignInMsg";
        public static final String isShowInviteMsg = "isShowInviteMsg";
        public static final String createWorkSuccess = "createWorkSuccess";
        public static final String completedWorks = "completedWorks";
        public static final String isAccount = "isAccount";
        public static final String switchAccount = "switchAccount";
        public static final String isShowInviteFriendsRules = "isShowInviteFriendsRules";
        public static final String isShowAllReward = "isShowAllReward";
        /**
         * Read by App's network listener with default false; when true, NetWorkAlertActivity is
         * not opened on a cellular connection.
         */
        public static final String isNetEnter = "isNetEnter";
        public static final String isInterfaceTest = "isInterfaceTest";
        public static final String privacyPolicyVersion = "privacyPolicyVersion";
        public static final String DEFAULT_CREATE_CHARACTER = "defaultCreateCharacter";
        public static final String firstChangeNickname = "firstChangeNickname";
        public static final String firstChangeVirtualNickname = "firstChangeVirtualNickname";
        public static final String firstCoCreateStory = "firstCoCreateStory";
        /**
         * Written by the device id provider in App.autoLogin when it generates a new UUID.
         */
        public static final String devicesID = "devicesID";
    }

    final class ActivityKey {
        public static final String UP_DATA = "upData";
        public static final String CLASS_NAME = "className";
        public static final String IS_COMPETITIVE = "isCompetitive";
        public static final String CLASS_ID = "classId";
        public static final String SCHOOLS_NAME = "schoolsName";
        public static final String SCHOOLS_ID = "schoolsId";
        public static final String CHAT_MSG_BEAN = "chatMsgBean";
        public static final String CHAT_BUTTON_MODE = "chatButtonMode";

    }

}
