/*
 * Binds a phone to the guest account. From home, openBind starts a host screen, which then starts
 * the bind screen. The test fills in a phone and a code, queues a user-info answer that carries
 * the same phone, and taps the button. It then checks three things: the bind screen finished with
 * RESULT_OK, the callback got true once the host was handed that result, and the user now counts
 * as logged in with both fields sent.
 */
package com.renberia.watch.activity;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding a phone to the guest account, as the phone build opens it (ActivityCallbackUtils.openBind). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends AppHarness {

    @Test
    public void bindingAPhoneWithItsCodeReportsTheAccountBound() {
        startToHome();
        assertFalse(UserUtils.isLogin());
        AtomicReference<Boolean> bound = new AtomicReference<>();
        ActivityCallbackUtils.openBind(bound::set);
        // Each screen is launched as it is started: the host first, then the bind screen that the
        // host starts in turn.
        Activity host = followNextStartedActivity();
        Activity bind = followNextStartedActivity();
        assertEquals(BindPhoneActivity.class, bind.getClass());
        showsWord(bind.findViewById(R.id.vLogin), "绑定");

        ((EditText) bind.findViewById(R.id.etPhone)).setText("13800138000");
        ((EditText) bind.findViewById(R.id.etCode)).setText("1357");
        // Queued before the tap, so any user-info request that follows the tap gets a user with
        // this phone.
        server.answer("GET", "/api/v2/sdk/user/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"infoId\":\"10001\",\"nickName\":\"小读者\",\"userPhone\":\"13800138000\"}}");
        bind.findViewById(R.id.vLogin).performClick();

        assertTrue(runUntil(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Android hands the result back to the transparent host that asked for it
        shadowOf(host).receiveResult(new Intent(host, BindPhoneActivity.class), shadowOf(bind).getResultCode(), null);
        assertEquals(Boolean.TRUE, bound.get());
        assertTrue(UserUtils.isLogin());
        // findFirst().get() throws if no request reached the phone path, which fails the test as
        // well.
        String body = server.requests().stream().filter(r -> r.path.equals("/api/v2/sdk/user/phone"))
                .findFirst().get().body;
        assertTrue(body, body.contains("\"phone\":\"13800138000\"") && body.contains("\"captcha\":\"1357\""));
    }
}
