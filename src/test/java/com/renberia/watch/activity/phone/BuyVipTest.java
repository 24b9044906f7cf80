/*
 * Drives the VIP purchase on the phone build under Robolectric: a test starts the app to home,
 * calls ActivityCallbackUtils.payVip with a callback that appends to payResults, and follows the
 * started activities to the pay screen. payWithWeChat registers a fake WeChat package and picks
 * WeChat on the pay screen. It checks the intent aimed at WeChat, then sends back a successful
 * PayResp through the Open SDK's MMessageActV2, so WXPayEntryActivity receives it as if WeChat had
 * answered. The tests vary the stub server's answers for payment mode, order confirmation and VIP
 * info, then check the screen, payResults and VipHelper's VIP flag.
 */
package com.renberia.watch.activity.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renberia.childphone.wxapi.WXPayEntryActivity;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Buying VIP on the phone build: payVip, the pay screen, the order, WeChat and the server's word. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest extends AppHarness {
    /**
     * Every value payVip hands to its callback lands here: it stays empty when the server reports
     * the order unpaid, and holds TRUE first after a paid confirmation has reached the host.
     */
    private final List<Boolean> payResults = new ArrayList<>();
    /**
     * Set by openPayScreen so a test can later pass the pay screen's result to this activity with
     * receiveResult.
     */
    private Activity host;

    /** From the start to the pay screen that payVip opens, its plans shown. */
    private Activity openPayScreen() {
        startToHome();
        ActivityCallbackUtils.payVip(payResults::add);
        // payVip takes two hops: it starts a host activity, which then starts the pay screen, and
        // each followNextStartedActivity call takes one of those starts.
        host = followNextStartedActivity();
        assertNotNull("payVip opens its host", host);
        Activity pay = followNextStartedActivity();
        assertNotNull("the host opens the pay screen", pay);
        // Plans load from the server after the screen opens, so waiting for the first plan name
        // keeps callers from reading an empty list.
        runUntil(() -> findText(pay, "月卡") != null);
        return pay;
    }

    /**
     * Buys the first plan with WeChat: the order, WeChat's pay screen (WeChat installed here, it
     * answers that the user paid), then the app asks the server whether the order is paid.
     */
    private void payWithWeChat(Activity pay) {
        // WeChat is listed in the package manager with the SDK's pay entry class in its metadata,
        // so the Open SDK's checks find an installed WeChat and the pay request gets an intent to
        // send.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // Starting the payment opens a method chooser, and the wait is for the WeChat option to
        // appear.
        pay.findViewById(R.id.tvStartPay).performClick();
        runUntil(() -> findText(pay, "微信支付") != null);
        pay.findViewById(R.id.vEnter).performClick();
        // Choosing a method first starts a WXPay host; the start recorded after it is the intent
        // for WeChat's package, which Robolectric only records, so nothing answers it.
        Activity payHost = followNextStartedActivity();
        assertNotNull("WXPay opens its host", payHost);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertNotNull("WeChat is asked to pay", toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The prepay id in the request must match the one expected from the order reply, which
        // shows that the reply reaches WeChat unchanged.
        assertEquals("wx-prepay-order-20240101-0001", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        // Pausing the host stands for leaving the app for WeChat, and the resume below stands for
        // returning, which is when the order check with the server is awaited.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(payHost);

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = "wx-prepay-order-20240101-0001";
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = answer;
        MMessageActV2.send(app, args);
        // send starts the target activity in this app, so the next start is WXPayEntryActivity
        // itself.
        Activity entry = followNextStartedActivity();
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        // The entry activity finishes right after handling the reply, so the flow goes on in the
        // resumed host, not in it.
        assertTrue("WeChat's answer is handled and closed", entry.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(payHost);
        // Returns once the confirm request reaches the server; what follows depends on the confirm
        // answer each test stubs.
        runUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/order/confirm")));
    }

    @Test
    public void payVipForANonVipUserOpensThePayScreenWithTheServedPrices() {
        Activity pay = openPayScreen();
        assertEquals(PhonePaymentInfoActivity.class, pay.getClass());
        List<String> shown = texts(pay.getWindow().getDecorView());
        // The plan names and prices come from the stub's default answers and are shown as
        // one-decimal numbers such as 30.0; the not-VIP status line shows because the default user
        // has no VIP.
        assertTrue(shown.toString(), shown.contains("月卡") && shown.contains("30.0") && shown.contains("45.0"));
        assertTrue(shown.toString(), shown.contains("季卡") && shown.contains("78.0"));
        assertTrue(shown.toString(), shown.contains("未开通会员"));
        assertEquals("《支付协议》", ((TextView) pay.findViewById(R.id.tvPayAgreement)).getText().toString());
    }

    @Test
    public void whereTheServiceSetsH5PaymentPayVipShowsThePayCodeInstead() {
        // A payment value of "2" in this config makes payVip skip the pay screen: an order is
        // still made, and its id goes to the H5 aggregation page request.
        server.answer("GET", "/res/config/api/payment_change_pad", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"payment\":\"2\"}}");
        Activity home = startToHome();
        ActivityCallbackUtils.payVip(payResults::add);
        assertTrue(runUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/payment/web/h5page/aggregation")
                && r.query.contains("order-20240101-0001"))));
        // The pay code popup sits in home's own window, which is why no new activity is started.
        assertNotNull("the pay code popup", home.getWindow().getDecorView().findViewById(R.id.ivCode));
        com.renberia.watch.OnScreen.showsWord(home.getWindow().getDecorView().findViewById(R.id.ivClose), "关闭");
        assertNull("no pay screen opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOrderTheServerReportsUnpaidLeavesTheUserNonVip() {
        // mark 0 in the confirm reply means the order is not paid.
        server.answer("GET", "/api/v2/sdk/order/confirm", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"mark\":0}}");
        Activity pay = openPayScreen();
        payWithWeChat(pay);
        assertTrue(runUntil(() -> findText(pay, "支付失败") != null));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/order/confirm")
                && r.query.contains("orderId=order-20240101-0001")));
        // After a failure the pay screen stays open, nothing reaches payVip's callback and VIP
        // stays off.
        assertFalse(pay.isFinishing());
        assertTrue(payResults.isEmpty());
        assertFalse(VipHelper.INSTANCE.isStoryVIP());
    }

    @Test
    public void aPaidConfirmationTurnsVipOnThroughVipHelper() {
        // mark 1 confirms the payment; the VIP info that follows carries a nonzero storyVip, which
        // VipHelper then reports as VIP.
        server.answer("GET", "/api/v2/sdk/order/confirm", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"mark\":1}}");
        server.answer("GET", "/api/v2/sdk/user/info/vip", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"storyVip\":2592000}}");
        Activity pay = openPayScreen();
        payWithWeChat(pay);
        assertTrue(runUntil(() -> findText(pay, "支付成功") != null));
        // Confirming the success dialog finishes the pay screen; its result code and intent are
        // then passed to the host by hand, and the host reports TRUE to payVip's callback.
        findText(pay, "确定").performClick();
        assertTrue(pay.isFinishing());
        shadowOf(host).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(runUntil(() -> !payResults.isEmpty()));
        assertEquals(Boolean.TRUE, payResults.get(0));
        assertTrue(VipHelper.INSTANCE.isStoryVIP());
    }
}
