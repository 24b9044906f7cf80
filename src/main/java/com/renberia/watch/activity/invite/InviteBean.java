/*
 * Plain data holder with no logic: each private field has a getter that returns it exactly as
 * stored and a setter that overwrites it. Static nested classes model the grouped values: one
 * SettingDTO with two reward types and a content list, plus a list of RecordsDTO entries, each
 * with its own RewardDTO. Nothing validates, defaults, copies or derives any value, so the
 * contents are whatever was written into the fields. Equality is Object identity, since no class
 * here overrides equals or hashCode.
 */
package com.renberia.watch.activity.invite;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is a wrapper or reference type, so any value not supplied stays null and its getter
 * returns null, not 0 or false. Unboxing such a value into int, long or boolean throws
 * NullPointerException. Compare Boolean fields with Boolean.TRUE.equals(...) if null should count
 * as false. This class and its nested classes implement Serializable.
 */
public class InviteBean implements Serializable {

    /**
     * No serialVersionUID is declared in this class or its nested classes. The JVM therefore
     * derives one from each class's structure, and adding, removing or renaming a member changes
     * it and breaks reading forms written before the change.
     */
    private String userId;
    private String inviteCode;
    /**
     * Stored as given. No relation to SettingDTO.maxRewardTime is enforced, so a value above that
     * maximum is kept unchanged.
     */
    private Integer rewardTimes;
    private Boolean transfer;
    private SettingDTO setting;
    /**
     * Holds whatever list reference was set. The order and duplicates are kept exactly as
     * supplied.
     */
    private List<RecordsDTO> records;
    /**
     * These three counters are independent fields. notUsedRewards is not computed from the other
     * two, so the code that fills them must keep them consistent.
     */
    private Integer notUsedGrowthReward;
    private Integer notUsedVipDurationReward;
    private Integer notUsedRewards;
    private Boolean canTakePartInActivity;
    /**
     * Kept apart from userId and inviteCode. Nothing checks that the two codes differ or that the
     * nickname matches anything.
     */
    private String fromUserNickName;
    private String  fromInviteCode;
    private Boolean  newNickName;
    private Boolean newUser;
    private Boolean firstEnter;


    /**
     * These four URL fields share names with fields in SettingDTO but are separate storage.
     * Setting one here does not change the copy inside setting, and getters on one object never
     * read the other.
     */
    private String nickNameAnimationUrl;
    private String nickNameAudioUrl;

    private String vipLoginAnimationUrl;
    private String vipLoginAudioUrl;
    /**
     * Held as a plain String with no format check; null when not supplied.
     */
    private String wxQrCodeUrl;
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public Integer getRewardTimes() {
        return rewardTimes;
    }

    public void setRewardTimes(Integer rewardTimes) {
        this.rewardTimes = rewardTimes;
    }

    /**
     * Returns the same list instance the bean holds, so adding to or removing from it changes the
     * bean.
     */
    public List<RecordsDTO> getRecords() {
        return records;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to that list are
     * visible through getRecords.
     */
    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public Boolean getTransfer() {
        return transfer;
    }

    public void setTransfer(Boolean transfer) {
        this.transfer = transfer;
    }

    /**
     * Returns the shared SettingDTO instance, so setters called on it modify this bean's settings
     * directly.
     */
    public SettingDTO getSetting() {
        return setting;
    }

    public void setSetting(SettingDTO setting) {
        this.setting = setting;
    }

    public Integer getNotUsedGrowthReward() {
        return notUsedGrowthReward;
    }

    public void setNotUsedGrowthReward(Integer notUsedGrowthReward) {
        this.notUsedGrowthReward = notUsedGrowthReward;
    }

    public Integer getNotUsedVipDurationReward() {
        return notUsedVipDurationReward;
    }

    public void setNotUsedVipDurationReward(Integer notUsedVipDurationReward) {
        this.notUsedVipDurationReward = notUsedVipDurationReward;
    }

    public Integer getNotUsedRewards() {
        return notUsedRewards;
    }

    public void setNotUsedRewards(Integer notUsedRewards) {
        this.notUsedRewards = notUsedRewards;
    }

    public String getNickNameAnimationUrl() {
        return nickNameAnimationUrl;
    }

    public void setNickNameAnimationUrl(String nickNameAnimationUrl) {
        this.nickNameAnimationUrl = nickNameAnimationUrl;
    }

    public String getNickNameAudioUrl() {
        return nickNameAudioUrl;
    }

    public void setNickNameAudioUrl(String nickNameAudioUrl) {
        this.nickNameAudioUrl = nickNameAudioUrl;
    }

    public String getVipLoginAnimationUrl() {
        return vipLoginAnimationUrl;
    }

    public void setVipLoginAnimationUrl(String vipLoginAnimationUrl) {
        this.vipLoginAnimationUrl = vipLoginAnimationUrl;
    }

    public String getVipLoginAudioUrl() {
        return vipLoginAudioUrl;
    }

    public void setVipLoginAudioUrl(String vipLoginAudioUrl) {
        this.vipLoginAudioUrl = vipLoginAudioUrl;
    }

    public String getWxQrCodeUrl() {
        return wxQrCodeUrl;
    }

    public void setWxQrCodeUrl(String wxQrCodeUrl) {
        this.wxQrCodeUrl = wxQrCodeUrl;
    }

    /**
     * Returns the raw Boolean. This value and SettingDTO.activitySwitch are unrelated fields, so
     * callers combine them themselves if needed.
     */
    public Boolean getCanTakePartInActivity() {
        return canTakePartInActivity;
    }

    public void setCanTakePartInActivity(Boolean canTakePartInActivity) {
        this.canTakePartInActivity = canTakePartInActivity;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public String getFromInviteCode() {
        return fromInviteCode;
    }

    public void setFromInviteCode(String fromInviteCode) {
        this.fromInviteCode = fromInviteCode;
    }

    public Boolean getNewNickName() {
        return newNickName;
    }

    public void setNewNickName(Boolean newNickName) {
        this.newNickName = newNickName;
    }

    public Boolean getNewUser() {
        return newUser;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public Boolean getFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(Boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    /**
     * A static nested class, so it holds no reference to an enclosing InviteBean and can be built,
     * passed around or serialized on its own.
     */
    public static class SettingDTO implements Serializable {

        private String id;
        private String appChannel;
        /**
         * No bound is enforced against InviteBean.rewardTimes or the record count; the value is
         * only stored.
         */
        private Integer maxRewardTime;
        private String activityDesc;
        /**
         * Independent of the start and end times. No getter combines the switch with the time
         * window, so callers apply both checks themselves.
         */
        private Boolean activitySwitch;
        /**
         * Both times are Longs with no unit fixed here, and nothing checks that the start is no
         * later than the end.
         */
        private Long activityStartTime;
        private Long activityEndTime;
        /**
         * The new-user and old-user rewards use two distinct classes with identical fields, so
         * neither can be assigned where the other is expected.
         */
        private NewUserRewardDTO newUserReward;
        private OldUserRewardDTO oldUserReward;
        private String sharePicUrl;
        private String inviteRewardAnimationUrl;
        private String inviteRewardAudioUrl;
        private String nickNameAnimationUrl;
        private String nickNameAudioUrl;
        private String vipLoginAnimationUrl;
        private String vipLoginAudioUrl;
        private String activityTitle;
        /**
         * Kept in the order supplied and returned by reference. Entries whose visible flag is
         * false are still present, because nothing here filters them.
         */
        private List<ActivityContentsDTO> activityContents;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public Integer getMaxRewardTime() {
            return maxRewardTime;
        }

        public void setMaxRewardTime(Integer maxRewardTime) {
            this.maxRewardTime = maxRewardTime;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public Boolean getActivitySwitch() {
            return activitySwitch;
        }

        public void setActivitySwitch(Boolean activitySwitch) {
            this.activitySwitch = activitySwitch;
        }

        public Long getActivityStartTime() {
            return activityStartTime;
        }

        public void setActivityStartTime(Long activityStartTime) {
            this.activityStartTime = activityStartTime;
        }

        public Long getActivityEndTime() {
            return activityEndTime;
        }

        public void setActivityEndTime(Long activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public NewUserRewardDTO getNewUserReward() {
            return newUserReward;
        }

        public void setNewUserReward(NewUserRewardDTO newUserReward) {
            this.newUserReward = newUserReward;
        }

        public OldUserRewardDTO getOldUserReward() {
            return oldUserReward;
        }

        public void setOldUserReward(OldUserRewardDTO oldUserReward) {
            this.oldUserReward = oldUserReward;
        }

        public String getSharePicUrl() {
            return sharePicUrl;
        }

        public void setSharePicUrl(String sharePicUrl) {
            this.sharePicUrl = sharePicUrl;
        }

        public String getInviteRewardAnimationUrl() {
            return inviteRewardAnimationUrl;
        }

        public void setInviteRewardAnimationUrl(String inviteRewardAnimationUrl) {
            this.inviteRewardAnimationUrl = inviteRewardAnimationUrl;
        }

        public String getInviteRewardAudioUrl() {
            return inviteRewardAudioUrl;
        }

        public void setInviteRewardAudioUrl(String inviteRewardAudioUrl) {
            this.inviteRewardAudioUrl = inviteRewardAudioUrl;
        }

        public String getNickNameAnimationUrl() {
            return nickNameAnimationUrl;
        }

        public void setNickNameAnimationUrl(String nickNameAnimationUrl) {
            this.nickNameAnimationUrl = nickNameAnimationUrl;
        }

        public String getNickNameAudioUrl() {
            return nickNameAudioUrl;
        }

        public void setNickNameAudioUrl(String nickNameAudioUrl) {
            this.nickNameAudioUrl = nickNameAudioUrl;
        }

        public String getVipLoginAnimationUrl() {
            return vipLoginAnimationUrl;
        }

        public void setVipLoginAnimationUrl(String vipLoginAnimationUrl) {
            this.vipLoginAnimationUrl = vipLoginAnimationUrl;
        }

        public String getVipLoginAudioUrl() {
            return vipLoginAudioUrl;
        }

        public void setVipLoginAudioUrl(String vipLoginAudioUrl) {
            this.vipLoginAudioUrl = vipLoginAudioUrl;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public List<ActivityContentsDTO> getActivityContents() {
            return activityContents;
        }

        public void setActivityContents(List<ActivityContentsDTO> activityContents) {
            this.activityContents = activityContents;
        }

        /**
         * Has the same three Integer fields as OldUserRewardDTO and RecordsDTO.RewardDTO. The
         * types are unrelated, so moving values between them means copying field by field.
         */
        public static class NewUserRewardDTO implements Serializable {

            private Integer growth;
            private Integer vipDuration;
            private Integer bookCurrency;

            public Integer getGrowth() {
                return growth;
            }

            public void setGrowth(Integer growth) {
                this.growth = growth;
            }

            public Integer getVipDuration() {
                return vipDuration;
            }

            public void setVipDuration(Integer vipDuration) {
                this.vipDuration = vipDuration;
            }

            public Integer getBookCurrency() {
                return bookCurrency;
            }

            public void setBookCurrency(Integer bookCurrency) {
                this.bookCurrency = bookCurrency;
            }
        }

        /**
         * Structurally identical to NewUserRewardDTO. Any change to the field set has to be
         * repeated in all three reward classes if they are meant to match.
         */
        public static class OldUserRewardDTO implements Serializable {

            private Integer growth;
            private Integer vipDuration;
            private Integer bookCurrency;

            public Integer getGrowth() {
                return growth;
            }

            public void setGrowth(Integer growth) {
                this.growth = growth;
            }

            public Integer getVipDuration() {
                return vipDuration;
            }

            public void setVipDuration(Integer vipDuration) {
                this.vipDuration = vipDuration;
            }

            public Integer getBookCurrency() {
                return bookCurrency;
            }

            public void setBookCurrency(Integer bookCurrency) {
                this.bookCurrency = bookCurrency;
            }
        }

        /**
         * One element of SettingDTO's content list. Every field is optional and stored as
         * supplied.
         */
        public static class ActivityContentsDTO implements Serializable {

            private String subTitle;
            /**
             * The two picture URLs are independent. Either, both or neither may be null.
             */
            private String picUrl1;
            private String picUrl2;
            private String text;
            /**
             * Only stored here. Any hiding of entries based on this flag has to happen in the code
             * that reads the list.
             */
            private Boolean visible;

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getPicUrl1() {
                return picUrl1;
            }

            public void setPicUrl1(String picUrl1) {
                this.picUrl1 = picUrl1;
            }

            public String getPicUrl2() {
                return picUrl2;
            }

            public void setPicUrl2(String picUrl2) {
                this.picUrl2 = picUrl2;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public Boolean getVisible() {
                return visible;
            }

            public void setVisible(Boolean visible) {
                this.visible = visible;
            }
        }
    }

    /**
     * One element of InviteBean's records list, with its own nested reward.
     */
    public static class RecordsDTO implements Serializable {

        /**
         * Stored as a String with no format or masking applied here.
         */
        private String phone;
        private String selfUid;
        private String userId;
        private String nickName;
        /**
         * Null when no reward was supplied. rewardUsed is a separate flag and is not derived from
         * whether reward is present.
         */
        private RewardDTO reward;
        private Boolean rewardUsed;
        /**
         * A Long with no unit fixed by this class; null when absent, so unboxing it without a
         * check throws.
         */
        private Long inviteTime;

        private String photoName;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSelfUid() {
            return selfUid;
        }

        public void setSelfUid(String selfUid) {
            this.selfUid = selfUid;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public RewardDTO getReward() {
            return reward;
        }

        public void setReward(RewardDTO reward) {
            this.reward = reward;
        }

        public Boolean getRewardUsed() {
            return rewardUsed;
        }

        public void setRewardUsed(Boolean rewardUsed) {
            this.rewardUsed = rewardUsed;
        }

        public Long getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(Long inviteTime) {
            this.inviteTime = inviteTime;
        }

        public String getPhotoName() {
            return photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }

        /**
         * Static nested inside RecordsDTO, so a RewardDTO carries no link back to the record that
         * holds it.
         */
        public static class RewardDTO implements Serializable {

            private Integer growth;
            private Integer vipDuration;
            private Integer bookCurrency;

            /**
             * Each getter may return null independently. A record can carry growth without
             * vipDuration or bookCurrency, for example.
             */
            public Integer getGrowth() {
                return growth;
            }

            public void setGrowth(Integer growth) {
                this.growth = growth;
            }

            public Integer getVipDuration() {
                return vipDuration;
            }

            public void setVipDuration(Integer vipDuration) {
                this.vipDuration = vipDuration;
            }

            public Integer getBookCurrency() {
                return bookCurrency;
            }

            public void setBookCurrency(Integer bookCurrency) {
                this.bookCurrency = bookCurrency;
            }
        }
    }
}
