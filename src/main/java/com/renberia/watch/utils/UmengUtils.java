/*
 * Holds the event names and attribute keys used for analytics reporting, and sends events to
 * MobclickAgent with the context from App.getInstance(). Each onEvent overload first reads the
 * "AgreementCompliance" boolean from the RegistryManager singleton, with a default of false. If
 * that flag is not true, the event is dropped without notice, so nothing is reported until the
 * flag has been stored as true. An event goes out with no attributes, with a map the caller
 * builds, or with one key/value pair that getMap builds.
 */
package com.renberia.watch.utils;

import com.dravavio.registry.RegistryManager;
import com.renberia.watch.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Each constant's value is passed unchanged to MobclickAgent as the event id. Editing a value
 * makes later events report under a different name from earlier ones.
 */
public class UmengUtils {

    //主页
    public static final String MAIN_01_MIC_CLICK = "MAIN_01_MIC_CLICK";
    /**
     * Main-page events are numbered 01, 02, 04 and 06 with no 03 or 05. Only the string value is
     * reported, so the number in the name has no effect on the call.
     */
    public static final String MAIN_02_T_TEXT_CLICK = "MAIN_02_T_TEXT_CLICK";
    public static final String MAIN_04_WORK_CLICK = "MAIN_04_WORK_CLICK";
    public static final String MAIN_06_MENU_CLICK = "MAIN_06_MENU_CLICK";
    //入场引导
    public static final String START_01_ENTER = "START_01_ENTER";
    //教学引导
    public static final String GUIDE1_02_CLICK = "GUIDE1_02_CLICK";
    /**
     * Tutorial steps are separate events, so a funnel is read by comparing counts across GUIDE1_
     * and GUIDE2_ names. No attribute links one step to the next.
     */
    public static final String GUIDE1_05_STEP1 = "GUIDE1_05_STEP1";
    public static final String GUIDE1_07_STEP2 = "GUIDE1_07_STEP2";
    public static final String GUIDE2_01_NO_SPEECH_RESULT = "GUIDE2_01_NO_SPEECH_RESULT";
    public static final String GUIDE2_02_SPEECH_RESULT = "GUIDE2_02_SPEECH_RESULT";
    public static final String GUIDE2_03_PASS_GUIDE = "GUIDE2_03_PASS_GUIDE";
    //收藏
    public static final String FAV_01_MENU_CLICK = "FAV_01_MENU_CLICK";
    public static final String FAV_02_WORK_CLICK = "FAV_02_WORK_CLICK";
    public static final String FAV_03_DELETE_CLICK = "FAV_03_DELETE_CLICK";
    //排行榜
    public static final String RANK_01_MENU_CLICK = "RANK_01_MENU_CLICK";
    public static final String RANK_02_WORK_CLICK = "RANK_02_WORK_CLICK";
    //检查点
    public static final String CHECKP_01_MENU_CLICK = "CHECKP_01_MENU_CLICK";
    public static final String CHECKP_02_WORK_CLICK = "CHECKP_02_WORK_CLICK";
    //对白
    public static final String DIALOG_01_TALK_ROUND = "DIALOG_01_TALK_ROUND";
    public static final String DIALOG_04_NPC_CLICK = "DIALOG_04_NPC_CLICK";
    public static final String DIALOG_11_ENTER_VIP_WORK = "DIALOG_11_ENTER_VIP_WORK";
    /**
     * Both this constant and DIALOG_11_ENTER_VIP_WORK use the 11 prefix, but their values differ,
     * so they report as two distinct events.
     */
    public static final String DIALOG_11_ENTER_PAID_WORK = "DIALOG_11_ENTER_PAID_WORK";
    public static final String DIALOG_12_ENTER_WORK = "DIALOG_12_ENTER_WORK";
    //底部栏
    public static final String NAVIGATION_01_MAIN_CLICK = "NAVIGATION_01_MAIN_CLICK";
    public static final String NAVIGATION_02_RANK_CLICK = "NAVIGATION_02_RANK_CLICK";
    public static final String NAVIGATION_03_CHECK_CLICK = "NAVIGATION_03_CHECK_CLICK";
    public static final String NAVIGATION_07_LOGIN_CLICK = "NAVIGATION_07_LOGIN_CLICK";
    /**
     * The value keeps the spelling "SUCESS". Anything that matches on the reported name must use
     * exactly this string.
     */
    public static final String NAVIGATION_07_LOGIN_SUCESS = "NAVIGATION_07_LOGIN_SUCESS";
    //订阅
    public static final String PAYMENT_01_ENTER = "PAYMENT_01_ENTER";
    /**
     * Entering payment and a successful payment are separate events. A conversion count compares
     * the two totals rather than linking them inside one event.
     */
    public static final String PAYMENT_03_PAY_SUCCESS = "PAYMENT_03_PAY_SUCCESS";

    //邀请
    public static final String INVITE_ENTER = "INVITE_ENTER";
    public static final String INVITE_SHARE = "INVITE_SHARE";
    /**
     * The FROM... variants record which page led to the invite screen. They are separate event
     * names rather than attributes of INVITE_ENTER.
     */
    public static final String INVITE_FROMAWARDPAGE = "INVITE_FROMAWARDPAGE";
    public static final String INVITE_FROMADVANTAGEPAGE = "INVITE_FROMADVANTAGEPAGE";
    public static final String INVITE_GETAWARD = "INVITE_GETAWARD";
    //签到界面
    public static final String SIGNIN_ENTER = "SIGNIN_ENTER";
    public static final String SIGNIN_FROMHOMEPAGE = "SIGNIN_FROMHOMEPAGE";
    public static final String SIGNIN_FROMAWARDPAGE = "SIGNIN_FROMAWARDPAGE";
    public static final String SIGNIN_EXITAFTERGETALLAWARD = "SIGNIN_EXITAFTERGETALLAWARD";
    /**
     * The two exit events split one exit action by whether every award was collected. The caller
     * must pick the right one, because no attribute carries that state.
     */
    public static final String SIGNIN_EXITBEFOREGETALLAWARD = "SIGNIN_EXITBEFOREGETALLAWARD";
    public static final String SIGNIN_GETVIPAWARD = "SIGNIN_GETVIPAWARD";
    public static final String SIGNIN_GETACHIVEMENTAWARD = "SIGNIN_GETACHIVEMENTAWARD";
	//VIP中心
	public static final String CLICK_VIP = "CLICK_VIP";
	public static final String CLICK_CLAIM = "CLICK_CLAIM";
	public static final String SHARE = "SHARE";
	public static final String VIP_THROUGH_USERCENTER = "VIP_THROUGH_USERCENTER";
	public static final String CHALLENGE_THROUGH_WORK = "CHALLENGE_THROUGH_WORK";
    public static final String CHALLENGE_START = "CHALLENGE_START";
    public static final String CHALLENGE_PASS = "CHALLENGE_PASS";
    public static final String CHALLENGE_FINISH = "CHALLENGE_FINISH";
    //进入任务列表
    public static final String ENTER_TASKLIST = "ENTER_TASKLIST";
    public static final String ENTER_RANK = "ENTER_RANK";


    /**
     * From here on the values are lowercase snake_case, unlike the uppercase block above.
     * Reporting compares strings exactly, so the two styles never merge.
     */
    public static final String CLICK_TASK_PAGE = "click_task_page";
    public static final String CLICK_GUIDE_FREE_STORY = "click_guide_free_story";
    public static final String VIEW_GUIDE_FREE_STORY = "view_guide_free_story";
    public static final String CLICK_STORY_PAYMENT_LIST_PAGE = "click_story_payment_list_page";
    public static final String VIEW_STORY_PAYMENT_LIST_PAGE = "view_story_payment_list_page";
    public static final String VIEW_PAGE = "view_page";
    public static final String VIEW_OPENING_VIDEO_PAGE = "view_opening_video_page";
    public static final String VIEW_INFO_COLLECTION_PAGE = "view_info_collection_page";

    public static final String CLICK_CHAT_PAGE_PLAY_MODE = "click_chat_page_play_mode";
    /**
     * This constant's Java name is lowercase, but it is used like the others and reports its value
     * as written.
     */
    public static final String click_guide_story_page = "click_guide_story_page";
    public static final String VIEW_GUIDE_STORY_PAGE = "view_guide_story_page";
    public static final String VIEW_QUIT_GUIDE_STORY_PAGE = "view_quit_guide_story_page";
    //打开小程序时上报
    public static final String CLICK_OPENING_VIDEO_PAGE = "click_opening_video_page";
    //从登录页面采集用户信息页面
    public static final String CLICK_AGE_COLLECTION_PAGE = "click_age_collection_page";
    public static final String CLICK_SEX_COLLECTION_PAGE = "click_sex_collection_page";
    //隐私政策
    public static final String CLICK_PRIVACY_PAGE = "click_privacy_page";
    public static final String VIEW_PRIVACY_PAGE = "view_privacy_page";
    //个人中心
    public static final String CLICK_PERSONAL_CENTER_PAGE = "click_personal_center_page";
    //等级页面
    public static final String CLICK_RANK_LIST_PAGE = "click_rank_list_page";
    public static final String VIEW_RANK_LIST_PAGE = "view_rank_list_page";
    //签到
    public static final String CLICK_SIGNIN_PAGE = "click_signin_page";
    //个人中心点击功能菜单
    public static final String CLICK_FUNCTION_PAGE = "click_function_page";
    //VIP个人信息
    public static final String CLICK_CHARACTER_PROFILE_PAGE = "click_character_profile_page";
    //人物看板
    public static final String CLICK_CHARACTER_PAGE = "click_character_page";
    //邀请好友
    public static final String VIEW_INVITE_USER_PAGE = "view_invite_user_page";
    //进入沉浸页面
    public static final String INTERACT_IMMERSION_PAGE = "interact_immersion_page";
    //挑战页
    public static final String CLICK_START_CHALLANGE = "click_start_challange";
    //挑战完成页
    public static final String VIEW_CHALLENGE_FINISH_PAGE = "view_challenge_finish_page";
    //点击继续挑战上报
    public static final String CLICK_CONTINUE_CHALLANGE = "click_continue_challange";
    //发送挑战通知上报
    public static final String SEND_CHALLENGE = "send_challenge";
    /**
     * SEND_MESSAGE sits next to SEND_CHALLENGE and is a separate event id.
     */
    public static final String SEND_MESSAGE = "send_message";
    //查看挑战介绍页
    public static final String VIEW_CHALLENGE_INTRODUCE_PAGE = "view_challenge_introduce_page";
    //查看班级排行榜页面
    public static final String VIEW_CLASS_RANKING_PAGE = "view_class_ranking_page";
    //点击班级排行榜按钮
    public static final String CLICK_CHALLANGE_CLASS_RANKING = "click_challange_class_ranking";
    //结局页
    public static final String STORY_FINISH_PAGE = "story_finish_page";
	//建班
	public static final String CLICK_BUILD_CLASS = "click_build_class";
	public static final String FINISH_BUILD_CLASS = "finish_build_class";
	//加班
	public static final String CLICK_ENTER_IN_CLASS_PAGE = "click_enter_in_class_page";
	public static final String CLICK_JOIN_IN_CLASS = "click_join_in_class";
	/**
	 * Intended to be paired with the Key.PROVINCE and Key.CITY attributes in a map passed to
	 * onEvent(name, map).
	 */
	public static final String COLLECT_PROVINCE_CITY = "collect_province_city";
	//首页按钮上报
	public static final String CLICK_MAIN_PAGE_STORY = "click_main_page_story";
	public static final String CLICK_CARD_PAGE = "click_card_page";
	public static final String CLICK_CLASS_BUTTON = "click_class_button";
	//挑战界面
	public static final String VIEW_CHALLENGE_INTRODUCE_PAGEBOTTOM = "view_challenge_introduce_pagebottom";
	public static final String VIEW_CLASS_RANKING_PAGEBOTTOM = "view_class_ranking_pagebottom";
	public static final String VIEW_CLASS_PAGEBOTTOM = "view_class_pagebottom";

    /**
     * Attribute names for the maps sent with events, either put into a HashMap for onEvent(name,
     * map) or passed as the components argument of the three-argument overload. Each string is
     * sent exactly as written, including any whitespace, so reports must match it character for
     * character.
     */
    public static final class Key {
        //页面名称
        public static final String PAGE_NAME = "page_name";
        //页面开关
        public static final String KEY_SWITCH = "switch";
        //完成时间
        public static final String FINISHED_TIME = "finished_time";
        //任务名称
        public static final String TASK_NAME = " task_name";
        //是否是会员
        public static final String IS_VIP = " is_vip";
        //故事名称
        public static final String STORY_NAME = " story_name";
        //交互名称
        public static final String ITERACT_NAME = "iteract_name";
        //故事id
        public static final String STORY_ID = "story_id";
        //地域：省
        public static final String PROVINCE = "province";
        //地域：城市
        public static final String CITY = "city";
        //点击某个选项
        public static final String SELECT = "select";
    }

    /**
     * Reports an event with no attributes. Because the flag defaults to false, nothing is sent on
     * a device where "AgreementCompliance" was never stored.
     */
    public static void onEvent(String name) {
        // The flag is read again on every call rather than cached. Once it is stored as true, the
        // very next event is sent without a restart.
        if (RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            MobclickAgent.onEvent(App.getInstance(), name);
        }
    }

    /**
     * Passes the caller's map straight through. The caller decides its keys, usually from Key, and
     * its values; nothing is added or checked here.
     */
    public static void onEvent(String name, HashMap<String, String> map) {
        if (RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            MobclickAgent.onEvent(App.getInstance(), name, map);
        }
    }

    /**
     * components becomes the single attribute key and CMD its value. For example,
     * onEvent(VIEW_PAGE, Key.PAGE_NAME, "home") sends view_page with {page_name=home}.
     */
    public static void onEvent(String name, String components, String CMD) {
        if (RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            // getMap runs only inside the flag check, so no map is built for an event that is
            // dropped.
            MobclickAgent.onEvent(App.getInstance(), name, getMap(components, CMD));
        }
    }


    /**
     * Returns a new HashMap on every call holding exactly one entry. HashMap accepts a null key or
     * value, so no check is done here, and a caller may add more entries before passing it to
     * onEvent(name, map).
     */
    public static HashMap<String, String> getMap(String key, String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, content);
        return map;
    }

}
