/*
 * Robolectric tests of the me page: logging out, the permission rows reached through the about
 * page, and the subscription row. Each test first resets the VIP and subscription state, then
 * reaches home through mePage or startToHome. Where a later step needs a different answer, such as
 * the guest's user info after logout or the cancelled order, the stub is swapped before the tap
 * that triggers the request.
 */
package com.renberia.watch.activity.main;

import static com.renberia.watch.OnScreen.showsWord;
import static com.renberia.watch.activity.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.LauncherActivity;
import com.renberia.watch.helper.TongLianHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me page: logging out and the VIP subscription row. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest extends AppHarness {

    @Before
    public void newProcess() {
        Screens.forgetVipState();
    }

    private HomeActivity mePage() {
        HomeActivity home = startToHome();
        tap(home.findViewById(R.id.vItemMe));
        return home;
    }

    /**
     * Counts the requests to a path, whatever their method.
     */
    private long requestsTo(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void logoutClearsTheUser() {
        // A user info with a phone number, under which the app counts as logged in.
        server.answer("GET", "/api/v2/sdk/user/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"infoId\":\"10001\",\"nickName\":\"小读者\",\"userPhone\":\"13800000000\"}}");
        HomeActivity home = mePage();
        assertTrue(runUntil(() -> findText(home, "退出登录") != null));
        assertTrue(UserUtils.isLogin());

        tap(findText(home, "退出登录"));
        assertTrue(runUntil(() -> findText(home, "确认退出账号登录吗？") != null));
        // the guest that follows has no phone
        server.answer("GET", "/api/v2/sdk/user/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"infoId\":\"10002\",\"nickName\":\"游客\"}}");
        // near finds the confirm button inside the dialog that holds the question.
        View enter = Screens.near(findText(home, "确认退出账号登录吗？"), R.id.vEnter);
        showsWord(enter, "确定");
        tap(enter);

        // Confirming opens LauncherActivity, sends exactly one logout request, clears the login
        // and finishes home.
        assertEquals(LauncherActivity.class, followNextStartedActivity().getClass());
        assertEquals(1, requestsTo("/api/sdk/token/logout"));
        assertFalse(UserUtils.isLogin());
        assertTrue(home.isFinishing());
    }

    @Test
    public void thePermissionSettingsShowWhatTheAppMayUse() {
        // Only RECORD_AUDIO is granted, so the microphone row reads "已打开" while the location row
        // offers "去设置".
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        HomeActivity home = mePage();
        assertTrue(runUntil(() -> findText(home, "关于") != null));
        tap(findText(home, "关于"));
        android.app.Activity about = followNextStartedActivity();
        assertTrue(runUntil(() -> findText(about, "系统权限设置") != null));
        tap(findText(about, "系统权限设置"));
        android.app.Activity settings = followNextStartedActivity();
        assertTrue(runUntil(() -> findText(settings, "麦克风") != null));
        assertEquals("已打开", ((TextView) Screens.near(findText(settings, "麦克风"), R.id.tvTextRight)).getText().toString());
        assertEquals("去设置", ((TextView) Screens.near(findText(settings, "位置信息"), R.id.tvTextRight)).getText().toString());
    }

    /**
     * Builds a union-vip answer holding one order with the given userOrder status and a single
     * trade record that was never refunded.
     */
    private static String subscribed(int status) {
        return "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"orderList\":{\"AIP0001\":{\"userOrder\":{\"status\":" + status
                + "},\"tradeRecords\":{\"T1\":{\"refundAtLeastOnce\":false}}}}}}";
    }

    @Test
    public void theSubscriptionRowFollowsTheOrderStatus() {
        // 2 592 000 s of story VIP is 30 days.
        server.answer("GET", "/api/v2/sdk/user/info/vip", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"storyVip\":2592000}}");
        server.answer("GET", "/api/v2/sdk/union-vip/info", subscribed(1));
        HomeActivity home = startToHome();
        // Both helpers must hold their state before the me page shows, since the row is checked
        // right after it opens.
        assertTrue(runUntil(() -> VipHelper.INSTANCE.isStoryVIP() && TongLianHelper.INSTANCE.getStatus() == 1));
        tap(home.findViewById(R.id.vItemMe));
        TextView row = home.findViewById(R.id.tvSubscribeState);
        // 1 (and 2) is a running subscription
        assertTrue(runUntil(() -> row.getVisibility() == View.VISIBLE && "我要解约".contentEquals(row.getText())));
        assertNotNull(findText(home, "包月用户"));

        // Tapping the row opens the cancel dialog.
        tap(row);
        assertTrue(runUntil(() -> findText(home, "解约后将不再自动续费") != null));
        // The cancel answer carries status 3, which the row and helper then reflect.
        server.answer("POST", "/api/v2/sdk/union-vip/cancel", subscribed(3));
        tap(Screens.near(findText(home, "解约后将不再自动续费"), R.id.vEnter));

        // 3 is cancelled
        assertTrue(runUntil(() -> "已解约".contentEquals(row.getText())));
        assertNotNull(findText(home, "已解约用户"));
        assertEquals(3, TongLianHelper.INSTANCE.getStatus());
        // Confirming sends the cancel request exactly once.
        assertEquals(1, requestsTo("/api/v2/sdk/union-vip/cancel"));
    }
}
