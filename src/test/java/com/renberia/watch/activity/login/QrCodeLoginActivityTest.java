/*
 * Robolectric test of QR-code login. qrCodeLogin starts a host activity, which in turn starts
 * QrCodeLoginActivity. That screen draws the code from the captcha answer and polls the token
 * endpoint with the ticket. The test swaps the stubbed token answer step by step, from not scanned
 * to scanned to a token, and checks the screen at each step. Finally it hands the result back to
 * the host through its shadow and checks the callback value and the stored token and user.
 */
package com.renberia.watch.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.utils.ActivityCallbackUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in by QR code (ActivityCallbackUtils.qrCodeLogin, which openBind uses on watch builds). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeLoginActivityTest extends AppHarness {

    /**
     * The endpoint the screen polls for the login state.
     */
    private static final String TOKEN_WEB = "/api/sdk/token/web";

    /**
     * Counts every request to the token endpoint so far, whatever its method or query.
     */
    private long polls() {
        return server.requests().stream().filter(r -> r.path.equals(TOKEN_WEB)).count();
    }

    @Test
    public void theQrCodeLogsInOnceTheServerReportsItScannedAndConfirmed() {
        startToHome();
        // Lays out the login page: a main image size and the rectangles of the code and the
        // not-login button, each given as a "WxH" string.
        server.answer("POST", "/api/jiaoyou/v1/dispatch", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"agreement\":{},"
                + "\"scanCodeLoginPage\":{\"mainImage\":{\"url\":\"\",\"size\":\"320x470\"},"
                + "\"quickScanCode\":{\"startPos\":\"80x120\",\"endPos\":\"240x280\"},"
                + "\"notLoginButton\":{\"startPos\":\"100x400\",\"endPos\":\"220x440\"}}}}");
        server.answer("GET", "/api/v2/sdk/captcha/web", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"ticket\":\"T-42\",\"url\":\"https://example.invalid/login?ticket=T-42\"}}");
        // Retcode 30052 is the not-yet-scanned answer; while it holds, the scan notice llCodeScan
        // stays hidden.
        server.answer("GET", TOKEN_WEB, "{\"retcode\":30052,\"message\":\"二维码未扫描\"}");
        // Receives the Boolean that qrCodeLogin passes to its callback. It stays null until the
        // host gets the result.
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        ActivityCallbackUtils.qrCodeLogin("", loggedIn::set);
        // Two activities start in order: the host first, then the QR screen it opens.
        Activity host = followNextStartedActivity();
        Activity qr = followNextStartedActivity();
        assertEquals(QrCodeLoginActivity.class, qr.getClass());

        ImageView code = qr.findViewById(R.id.ivCodeLogin);
        // Two or more requests show that polling repeats rather than running once.
        assertTrue("the code is drawn and polled", runUntil(() -> code.getDrawable() != null && polls() >= 2));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(TOKEN_WEB) && "ticket=T-42".equals(r.query)));
        assertEquals(View.GONE, qr.findViewById(R.id.llCodeScan).getVisibility());

        // Swapping the stub changes the answer to the next poll. Retcode 30053 makes the scan
        // notice visible.
        server.answer("GET", TOKEN_WEB, "{\"retcode\":30053,\"message\":\"二维码已扫描\"}");
        assertTrue(runUntil(() -> qr.findViewById(R.id.llCodeScan).getVisibility() == View.VISIBLE));

        // The token fields sit at top level beside retcode, not under data.
        server.answer("GET", TOKEN_WEB, "{\"retcode\":0,\"message\":\"ok\",\"tokenType\":\"Bearer\",\"accessToken\":\"qr-token-0001\"}");
        assertTrue(runUntil(qr::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // The result is delivered to the host through its shadow with the same RESULT_OK, which is
        // what runs the callback checked below.
        shadowOf(host).receiveResult(new Intent(host, QrCodeLoginActivity.class), Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, loggedIn.get());
        assertEquals("qr-token-0001", QiWuService.getInstance().getAccessToken());
        assertNotNull(QiWuService.getInstance().getUserInfo());
    }
}
