/*
 * Tests open the daily sign-in from explore and act on the button of today's row in the rvDefault
 * calendar. The calendar first shown is the default answer. The claim test reads that same JSON
 * file and primes an edited copy, so that the reload after a claim reports the day's reward as
 * used. The refusal test primes a failing reward answer instead. Both wait with runUntil, then
 * check the reward popup, the latest toast and the recorded reward requests.
 */
package com.renberia.watch.activity.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renberia.watch.ExploreHarness;
import com.renberia.watch.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in: the calendar of days and the reward of the day (stubs/data: day 3 signed, not yet claimed). */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest extends ExploreHarness {
    private static final String SIGN_IN = "/api/v2/sdk/jiaoyou/sign-in";
    private static final String REWARD = "/api/v2/sdk/jiaoyou/sign-in/reward";
    /**
     * A zero-based position: the third day, matching the date "3" and the signInId day3 that is
     * sent.
     */
    private static final int TODAY = 2;

    private Activity openSignIn() {
        Activity signIn = openFromExplore(SIGN_IN_TILE);
        assertEquals(SignInActivity.class, signIn.getClass());
        return signIn;
    }

    private static TextView todaysButton(Activity signIn) {
        return item(signIn, R.id.rvDefault, TODAY).findViewById(R.id.tvNormalButton);
    }

    @Test
    public void signingInShowsTheDaysRewardAndTheClaimedDayRefusesASecondClaim() throws Exception {
        Activity signIn = openSignIn();
        assertEquals("领取", todaysButton(signIn).getText().toString());
        assertEquals("3", text(signIn, R.id.tvSignInDate));
        assertEquals("累计签到3天/7天可领取VIP体验卡", text(signIn, R.id.tvSignInContent));
        // after the claim the service reports the day's reward as used
        String calendar = new String(Files.readAllBytes(Paths.get("stubs/data/GET" + SIGN_IN + ".json")), StandardCharsets.UTF_8);
        // The replacement must match the file's text exactly, spaces included; if it matches
        // nothing, the reload still reports the reward unused and the "已领取" wait below fails. It
        // is primed after opening, so the first load still gets the unedited calendar.
        server.answer("GET", SIGN_IN, calendar.replace("\"growth\": 20}, \"normalUserRewardUsed\": false",
                "\"growth\": 20}, \"normalUserRewardUsed\": true"));

        // Recording starts before the click, so the reward popup is captured.
        List<View> popups = recordPopups(signIn);
        todaysButton(signIn).performClick();

        runUntil(() -> !popups.isEmpty());
        assertEquals("+20", ((TextView) popups.get(0).findViewById(R.id.tvNum)).getText().toString());
        // The order of the query parameters is not fixed, so they are sorted before comparing.
        assertEquals("signInId=day3&signInUserType=NORMAL", sortedQuery(sent("GET", REWARD).get(0).query));
        runUntil(() -> "已领取".contentEquals(todaysButton(signIn).getText()));
        assertEquals("已领取", todaysButton(signIn).getText().toString());

        // A second tap on the claimed day only toasts; the count of 1 below shows that no second
        // reward request was sent.
        todaysButton(signIn).performClick();
        runUntil(() -> "请勿重复领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请勿重复领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("GET", REWARD).size());
    }

    @Test
    public void aClaimTheServiceRefusesShowsItsMessageAndNoReward() {
        // A non-zero retcode with a message, which the screen must show as a toast.
        server.answer("GET", REWARD, "{\"retcode\":30011,\"message\":\"今天已经签到过了\"}");
        Activity signIn = openSignIn();
        List<View> popups = recordPopups(signIn);

        todaysButton(signIn).performClick();

        // String.valueOf turns a missing toast into "null", so the check never meets a null;
        // contains allows the message to be wrapped in other text.
        runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("今天已经签到过了"));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("今天已经签到过了"));
        assertTrue(popups.isEmpty());
    }

    /**
     * Sorts whole key=value pairs, so "signInUserType=NORMAL&signInId=day3" becomes
     * "signInId=day3&signInUserType=NORMAL".
     */
    private static String sortedQuery(String query) {
        String[] parts = query.split("&");
        java.util.Arrays.sort(parts);
        return String.join("&", parts);
    }
}
