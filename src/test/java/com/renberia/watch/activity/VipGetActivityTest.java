/*
 * Tests the VIP gift screen that the home banner opens for page "25". openGiftAndEnterCode scripts
 * the SMS answer, types a phone number, asks for a code and types it, leaving each test just
 * before the claim tap. On success the bind must be sent before the gift request, and a result
 * popup's confirm must close the screen. A refused bind must show the service message, send no
 * gift request and leave the claim button enabled. popup looks up ids through the whole window,
 * where the result popup appears.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renberia.watch.ExploreHarness;
import com.renberia.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The VIP gift for binding a phone: a guest binds with an SMS code, then the gift is claimed. */
@RunWith(RobolectricTestRunner.class)
public class VipGetActivityTest extends ExploreHarness {
    /**
     * A success reply with null data, used for the SMS code and the bind, whose answers carry
     * nothing the screen reads.
     */
    private static final String OK = "{\"retcode\":0,\"message\":\"ok\",\"data\":null}";
    private static final String BIND = "/api/v2/sdk/user/phone";
    /**
     * The join request must carry a fixed activity id and be sent only after a successful bind.
     */
    private static final String GIFT = "/api/v2/sdk/xwstory/giftActivity/joinActivity";

    /** From home, the banner of page "25" opens the gift screen; the guest asks for a code and types it. */
    private Activity openGiftAndEnterCode() {
        Activity gift = openFromHomeBanner("25");
        assertEquals(VipGetActivity.class, gift.getClass());
        server.answer("POST", "/api/v2/sdk/captcha/sms", OK);
        ((EditText) gift.findViewById(R.id.etPhone)).setText("13800001234");
        // The code button and row become usable only after a phone number is typed, so the test
        // waits until the button shows and the row has height.
        runUntil(() -> gift.findViewById(R.id.tvCode).isShown() && gift.findViewById(R.id.vCode).getHeight() > 0);
        assertEquals("获取验证码", ((TextView) gift.findViewById(R.id.tvCode)).getText().toString());
        gift.findViewById(R.id.tvCode).performClick();
        // The code is typed only after the SMS request has reached the stub.
        runUntil(() -> !sent("POST", "/api/v2/sdk/captcha/sms").isEmpty());
        ((EditText) gift.findViewById(R.id.etCode)).setText("2468");
        return gift;
    }

    private static View popup(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void aGuestBindsThePhoneAndGetsTheVipGift() {
        Activity gift = openGiftAndEnterCode();
        assertTrue(sent("POST", "/api/v2/sdk/captcha/sms").get(0).body.contains("\"phone\":\"13800001234\""));
        server.answer("POST", BIND, OK);
        // Scripted for the user info read after binding, which now carries the bound phone.
        server.answer("GET", "/api/v2/sdk/user/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"infoId\":\"10001\",\"nickName\":\"小读者\",\"userPhone\":\"13800001234\"}}");

        gift.findViewById(R.id.ivClaim).performClick();

        runUntil(() -> popup(gift, R.id.tvConfirm) != null);
        assertEquals("领取成功", ((TextView) popup(gift, R.id.tvTitle)).getText().toString());
        String bind = sent("POST", BIND).get(0).body;
        assertTrue(bind, bind.contains("\"phone\":\"13800001234\"") && bind.contains("\"captcha\":\"2468\""));
        assertEquals("{\"activityId\":\"GiftActivityConfig20240426\"}", sent("POST", GIFT).get(0).body);
        // Comparing positions in the request log proves the order, not just that both requests
        // were sent.
        assertTrue("the gift is asked for after the binding",
                server.requests().indexOf(sent("POST", BIND).get(0)) < server.requests().indexOf(sent("POST", GIFT).get(0)));

        // After binding, the code row shrinks to zero height, which the test waits for before
        // asserting.
        runUntil(() -> gift.findViewById(R.id.vCode).getHeight() == 0);
        assertEquals("the code row closes after the binding", 0, gift.findViewById(R.id.vCode).getHeight());
        popup(gift, R.id.tvConfirm).performClick();
        runUntil(gift::isFinishing);
        assertTrue(gift.isFinishing());
    }

    @Test
    public void aRefusedBindingShowsTheServiceMessageAndClaimsNothing() {
        Activity gift = openGiftAndEnterCode();
        // A non-zero retcode with a message means a refused bind, and the screen must toast that
        // exact message.
        server.answer("POST", BIND, "{\"retcode\":30021,\"message\":\"验证码错误\"}");

        gift.findViewById(R.id.ivClaim).performClick();

        runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("POST", GIFT).isEmpty());
        assertNull(popup(gift, R.id.tvConfirm));
        // The claim button stays enabled after the refusal, so the claim can be tried again.
        assertTrue(gift.findViewById(R.id.ivClaim).isEnabled());
    }
}
