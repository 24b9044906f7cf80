/*
 * Tests phone-number login: a stubbed refusal of guest login makes the launcher, once the
 * agreement is accepted, open PhoneLoginActivity instead of home. One test asks for an SMS code,
 * enters the code and an invite code, then checks the token request body, the access token kept by
 * QiWuService and the move to gender selection. The other checks the empty-code toast and a code
 * the server rejects, both leaving the screen open with no new activity.
 */
package com.renberia.watch.activity.phone;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.LauncherActivity;
import com.renberia.watch.activity.guide.GenderSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in by phone and SMS code, reached from the start when the guest login fails. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest extends AppHarness {

    /** The start with the guest login refused: the agreement accepted, the launcher opens phone login. */
    private PhoneLoginActivity startToPhoneLogin() {
        // This guest-token refusal is what sends the launcher to phone login in these tests.
        server.answer("GET", "/api/sdk/token/guest", "{\"retcode\":50001,\"message\":\"游客登录已关闭\"}");
        Activity launcher = launch(LauncherActivity.class);
        // Waits for the agreement dialog, then ticks its checkbox before confirming.
        runUntil(() -> launcher.findViewById(R.id.vYes) != null);
        launcher.findViewById(R.id.cbAgreement).performClick();
        launcher.findViewById(R.id.vYes).performClick();
        Activity next = followNextStartedActivity();
        assertEquals(PhoneLoginActivity.class, next.getClass());
        return (PhoneLoginActivity) next;
    }

    /**
     * Sets the text directly, without key events, so only the field's final content counts.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * True once any recorded request has exactly this path, whatever its method or body.
     */
    private boolean sent(String path) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void aCodeTheServerAcceptsLogsInAndOpensTheGuide() {
        PhoneLoginActivity login = startToPhoneLogin();
        showsWord(login.findViewById(R.id.tvCode), "获取验证码");
        showsWord(login.findViewById(R.id.vLogin), "登录");
        type(login, R.id.etPhone, "13800138000");
        // With a number entered, the code button sends the SMS captcha request.
        login.findViewById(R.id.tvCode).performClick();
        assertTrue(runUntil(() -> sent("/api/v2/sdk/captcha/sms")));
        type(login, R.id.etCode, "2468");
        type(login, R.id.etFriendCode, "FRIEND1");
        login.findViewById(R.id.vLogin).performClick();

        Activity next = followNextStartedActivity();
        assertEquals(GenderSelectActivity.class, next.getClass());
        assertTrue(login.isFinishing());
        // The login body must carry the typed code as captcha and the friend code as inviteCode;
        // the token from the stubbed reply then ends up in QiWuService.
        String body = server.requests().stream().filter(r -> r.path.equals("/api/sdk/token/phone"))
                .findFirst().get().body;
        assertTrue(body, body.contains("\"captcha\":\"2468\"") && body.contains("\"inviteCode\":\"FRIEND1\""));
        assertEquals("phone-token-0001", QiWuService.getInstance().getAccessToken());
    }

    @Test
    public void aWrongOrEmptyCodeStaysWithItsMessage() {
        PhoneLoginActivity login = startToPhoneLogin();
        type(login, R.id.etPhone, "13800138000");
        login.findViewById(R.id.vLogin).performClick();
        // The condition never holds, so this just lets 300 ms of work run for the toast to appear;
        // the empty code is caught before any token request is sent.
        runUntil(() -> false, 300);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(sent("/api/sdk/token/phone"));

        // A rejected code comes back as retcode 30011 with a message; the screen toasts that
        // message and neither finishes nor starts another activity.
        server.answer("POST", "/api/sdk/token/phone", "{\"retcode\":30011,\"message\":\"验证码错误\"}");
        type(login, R.id.etCode, "0000");
        login.findViewById(R.id.vLogin).performClick();
        assertTrue(runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
    }
}
