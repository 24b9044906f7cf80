/*
 * Static navigation shortcuts shared across the app: each method turns a work id, a link or a page
 * code into starting the matching screen, popup or payment flow. Screens start through
 * ActivityUtils with extras built by BundleUtil. External links go to the system through an
 * ACTION_VIEW intent sent from the top activity. toPage maps home-data page codes to destinations
 * and checks login state before purchase or binding where needed.
 */
package com.renberia.watch.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.CardMarkActivity;
import com.renberia.watch.activity.CelebrityActivity;
import com.renberia.watch.activity.CelebrityBookshelvesActivity;
import com.renberia.watch.activity.CoCreateStoryHomeActivity;
import com.renberia.watch.activity.LabelActivity;
import com.renberia.watch.activity.MyDailyTasksActivity;
import com.renberia.watch.activity.QrCodeActivity;
import com.renberia.watch.activity.StoryCategoryActivity;
import com.renberia.watch.activity.VipGetActivity;
import com.renberia.watch.activity.WebDefaultActivity;
import com.renberia.watch.activity.explore.ExploreActivity;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.activity.ranking.RankingCenterActivity;
import com.renberia.watch.activity.signIn.SignInActivity;
import com.renberia.watch.popup.QrCodeFriendPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;

/**
 * 通用界面跳转帮助类
 */
public class ActivityTransferHelper {
    /**
     * 跳转到作品
     */
    public static void toWork(String workId){
        ActivityCallbackUtils.startChatActivity(workId);
    }

    /**
     * 跳转到连接的二维码
     */
    public static void toLink(String url, String title){
        // The overload is picked by argument count: with a title the link is shown on the QR code
        // screen, and without one it opens in the in-app web page.
        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("QRCODE_URL", url).putString("QRCODE_TITLE", title).build(), QrCodeActivity.class);
    }

    /**
     * 跳转到连接的网页
     */
    public static void toLink(String url){
        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("webUrl", url).build(), WebDefaultActivity.class);
    }

    /**
     * Null or empty URLs are ignored. The view intent is sent from the current top activity; if no
     * installed app handles the URI, startActivity throws ActivityNotFoundException, which this
     * method does not catch.
     */
    public static void toExternalLinks(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils.getTopActivity().startActivity(intent);
    }

    /**
     * 跳转到首页数据类型的页面
     */
    public static void toPage(String pageType){
        // Switching on a String throws NullPointerException for null. Codes without a case, such
        // as "3" or "13", do nothing.
        switch (pageType) {
            /** 首页 */
            case "1":
                ActivityUtils.startActivity(HomeActivity.class);
                break;
            /** 购买VIP */
            case "2":
                // Phone builds require a bound account before buying: without a login the user
                // binds first, and payment starts only if binding reports true. Code "19" pays
                // without this check.
                if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                    App.showToast("为了您的账号安全，请绑定后购买");
                    ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean bind) {
                            if (bind) {
                                ActivityCallbackUtils.payVip(null);
                            }
                        }
                    });
                } else {
                    ActivityCallbackUtils.payVip(null);
                }
                break;
            /** 好友二维码弹窗 */
            case "4":
                // The popup is only constructed here; the reference is not kept.
                new QrCodeFriendPopup(ActivityUtils.getTopActivity());
                break;
            /** 签到 */
            case "5":
                // Cleared first, so the flag is already false when the sign-in screen starts.
                SPUtils.getInstance().put("isShowSignInMsg", false);
                ActivityUtils.startActivity(SignInActivity.class);
                break;
            /** 热门作品 */
            case "6":
                ActivityUtils.startActivity(BundleUtil.newBuilder()
                        .putString("labelName", "热门作品")
                        .putString("showedLabelName", "热门作品")
                        .build(), LabelActivity.class);
                break;
            /** 最新作品 */
            case "7":
                // labelName and showedLabelName can differ: here the label key is "New" while the
                // shown title is 最新作品.
                ActivityUtils.startActivity(BundleUtil.newBuilder()
                        .putString("labelName", "New")
                        .putString("showedLabelName", "最新作品")
                        .build(), LabelActivity.class);
                break;
            /** 绑定 */
            case "8":
                // Binding is offered only to users who are not logged in; a false result from the
                // bind flow shows nothing.
                if (UserUtils.isLogin()) {
                    App.showToast("已经登录了哦");
                } else {
                    ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSuccess) {
                            if (isSuccess) {
                                App.showToast("绑定成功");
                            }
                        }
                    });
                }
                break;
            /** 跳转到探索界面 */
            case "9":
                ActivityUtils.startActivity(ExploreActivity.class);
                break;
            /** 跳转到排行榜界面 */
            case "10":
                ActivityUtils.startActivity(RankingCenterActivity.class);
                break;
            /** 跳转到每日任务界面 */
            case "11":
                ActivityUtils.startActivity(MyDailyTasksActivity.class);
                break;
            /** 跳转到名人界面 */
            case "12":
                ActivityUtils.startActivity(CelebrityActivity.class);
                break;
            /** 跳转到字卡标记界面 */
            case "17":
                ActivityUtils.startActivity(CardMarkActivity.class);
                break;
            /** 直接购买VIP */
            case "19":
                ActivityCallbackUtils.payVip(null);
                break;
            /** 跳转到vip领取 */
            case "25":
                ActivityUtils.startActivity(VipGetActivity.class);
                break;
            /** 跳转到名人书架 */
            case "24":
                ActivityUtils.startActivity(CelebrityBookshelvesActivity.class);
                break;
            /** 跳转到故事分类页 */
            case "14":
                ActivityUtils.startActivity(StoryCategoryActivity.class);
                break;
            /** 跳转到共创故事页 */
            case "15":
                ActivityUtils.startActivity(CoCreateStoryHomeActivity.class);
                break;
        }
    }
}
