/*
 * One test launches the vendor's pay screen with a ChatMsgBean order and taps the month plan. It
 * then follows the flow: a host activity starts, and a check-code request goes to the server with
 * the order and price. The vendor pay service's answer is an intent aimed back at the host, which
 * it receives through onNewIntent. The host then opens PayResultActivity with an unpaid result,
 * shows a toast and finishes, and no pay-state request is sent.
 */
package com.renberia.watch.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravavio.tool.utils.UtilsSingleTaskTransActivity;
import com.renberia.watch.AppHarness;
import com.renberia.watch.activity.PayResultActivity;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.activity.xtc.XtcPaymentInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying an order through the watch vendor's pay screen and pay service. */
@RunWith(RobolectricTestRunner.class)
public class XtcPayManagerTest extends AppHarness {

    @Test
    public void theVendorsPayScreenPaysTheTappedPlanAndShowsTheUnpaidAnswer() {
        startToHome();
        // Nothing in this build opens the vendor's pay screen; Android starts it with the order it reads.
        ChatMsgBean vip = new ChatMsgBean();
        vip.setResponseType(100091);
        vip.setShowedWorkName("成为VIP");
        vip.setSkillId("vip-story");
        vip.setSkillTypeId("成为VIP");
        // The price value 30.0 is what the check-code request body must later contain.
        vip.setSkillPrice(java.util.Collections.singletonMap("43200", "30.0"));
        Activity pay = launch(XtcPaymentInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                XtcPaymentInfoActivity.class).putExtra("chatMsgBean", vip));
        assertTrue(runUntil(() -> findText(pay, "月卡") != null));
        View plan = findText(pay, "月卡");
        // The plan label need not carry the click listener itself; the loop walks up to the first
        // ancestor that has one and taps that.
        while (!plan.hasOnClickListeners()) {
            plan = (View) plan.getParent();
        }
        plan.performClick();

        Activity host = followNextStartedActivity();
        assertNotNull("the pay request is sent from its host", host);
        assertEquals(UtilsSingleTaskTransActivity.class, host.getClass());
        // The body must carry the order id the server's answer assigned and the plan's price.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/jiaoyou/v1/okii/pay/check-code")
                && r.body.contains("order-20240101-0001") && r.body.contains("30.0")));
        // The pay service's answer is read from the application's started activities, and it must
        // be addressed to the host's class.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the vendor's pay service answers", answer);
        assertEquals(host.getClass().getName(), answer.getComponent().getClassName());

        // The answer is delivered as a new intent to the running host, as a single-task activity
        // receives it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host, answer);
        Activity result = followNextStartedActivity();
        assertEquals(PayResultActivity.class, result.getClass());
        // The default is true, so a missing extra fails the check as well as a true one.
        assertFalse(result.getIntent().getBooleanExtra("isPaySuccess", true));
        assertTrue(host.isFinishing());
        assertEquals("其它错误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/api/jiaoyou/v1/okii/pay/state")));
    }
}
