package com.renberia.watch.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravavio.tool.utils.UtilsSingleTaskTransActivity;
import com.renberia.watch.AppHarness;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.bean.PayBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying an order through the watch vendor's pay service. */
@RunWith(RobolectricTestRunner.class)
public class XtcPayManagerTest extends AppHarness {

    @Test
    public void xtcPaySendsTheOrderToTheVendorAndReadsItsUnpaidAnswer() {
        HomeActivity home = startToHome();
        PayBean payBean = new PayBean();
        payBean.setOrderID("order-20240101-0001");
        payBean.setPrice("30.0");
        payBean.setTitle("月卡");
        payBean.setResponseType(100091);
        List<Boolean> results = new ArrayList<>();
        XtcPayManager.getInstance().pay(home, payBean, results::add);

        Activity host = followNextStartedActivity();
        assertNotNull("the pay request is sent from its host", host);
        assertEquals(UtilsSingleTaskTransActivity.class, host.getClass());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/jiaoyou/v1/okii/pay/check-code")
                && r.body.contains("order-20240101-0001") && r.body.contains("30.0")));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the vendor's pay service answers", answer);
        assertEquals(host.getClass().getName(), answer.getComponent().getClassName());

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host, answer);
        assertTrue(runUntil(() -> !results.isEmpty()));
        assertEquals(Boolean.FALSE, results.get(0));
        assertTrue(host.isFinishing());
        assertEquals("其它错误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/api/jiaoyou/v1/okii/pay/state")));
    }
}
