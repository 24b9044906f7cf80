/*
 * Covers where the launcher leads: agreement consent, guest login and the first screen. On a fresh
 * install the agreement shows, and only ticking the box and then agreeing stores
 * AgreementCompliance, logs in as a guest and opens the gender guide. Declining still reaches
 * home, without the flag. Tests that preload the flag and a guest token check the privacy-version
 * recheck: an older stored version shows the updated notice and clears the flag, while a failed
 * version lookup goes on to home.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renberia.watch.OnScreen.showsWord;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.guide.GenderSelectActivity;
import com.renberia.watch.activity.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the agreement, guest login and the first screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends AppHarness {

    /**
     * The agreement is a popup added to the window after launch, so the lookup searches the decor
     * view and first waits for the view to exist; the result is null if it never appears.
     */
    private View agreementView(Activity launcher, int id) {
        runUntil(() -> launcher.getWindow().getDecorView().findViewById(id) != null);
        return launcher.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void acceptingTheAgreementLogsInAsGuestAndOpensTheGuide() {
        LauncherActivity launcher = launch(LauncherActivity.class);
        View yes = agreementView(launcher, R.id.vYes);
        assertNotNull("the agreement shows on a fresh install", yes);
        showsWord(yes, "同意");
        // the agreement's links hand web addresses to a browser
        Spanned links = (Spanned) ((TextView) launcher.findViewById(R.id.tvAgreement)).getText();
        // Each of the three links, clicked with a null view, must start an intent whose data is an
        // https URI, and clicking them must not store consent.
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(3, spans.length);
        for (ClickableSpan link : spans) {
            link.onClick(null);
            assertEquals("https", shadowNextStarted().getData().getScheme());
        }
        assertFalse(RegistryManager.getInstance().getBoolean("AgreementCompliance", false));

        yes.performClick();
        // Agreeing without the tick starts nothing; only the second click, after ticking the box,
        // counts.
        assertNull("without the tick the agreement stays", shadowNextStarted());
        launcher.getWindow().getDecorView().findViewById(R.id.cbAgreement).performClick();
        yes.performClick();

        assertTrue(RegistryManager.getInstance().getBoolean("AgreementCompliance", false));
        Activity next = followNextStartedActivity();
        assertNotNull(next);
        assertEquals(GenderSelectActivity.class, next.getClass());
        showsWord(next.findViewById(R.id.vNext), "下一步");
        assertTrue("the served genders show", runUntil(() -> "女孩".contentEquals(((TextView) next.findViewById(R.id.tvGirl)).getText())));
        showsWord(next.findViewById(R.id.tvJump), "跳过");
        // The guest login both sets the token type and shows up in the stub server log.
        assertEquals("Bearer", QiWuService.getInstance().getTokenType());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/sdk/token/guest")));
    }

    @Test
    public void withTheGuideDoneTheStartOpensHome() {
        assertEquals(HomeActivity.class, startToHome().getClass());
    }

    @Test
    public void decliningOpensHomeWithoutTheAgreement() {
        LauncherActivity launcher = launch(LauncherActivity.class);
        agreementView(launcher, R.id.vNo).performClick();
        assertFalse(RegistryManager.getInstance().getBoolean("AgreementCompliance", false));
        assertEquals(HomeActivity.class, followNextStartedActivity().getClass());
    }

    @Test
    public void aChangedPrivacyVersionAsksAgain() {
        // Stored consent plus a guest token let the launcher skip the agreement and login and go
        // to the version check.
        RegistryManager.getInstance().put("AgreementCompliance", true);
        QiWuService.getInstance().putOfCurrentUser("TokenType", "Bearer");
        QiWuService.getInstance().putOfCurrentUser("AccessToken", "guest-token-0001");
        // A stored version of "0" differs from the served one, so the agreement asks again and the
        // flag is set back to false.
        SPUtils.getInstance().put("privacyPolicyVersion", "0");
        LauncherActivity launcher = launch(LauncherActivity.class);
        View updated = agreementView(launcher, R.id.tvTextOne);
        assertNotNull(updated);
        assertTrue(((android.widget.TextView) updated).getText().toString().contains("已更新"));
        assertFalse(RegistryManager.getInstance().getBoolean("AgreementCompliance", false));
    }

    @Test
    public void aFailedPrivacyVersionCheckGoesOnToHome() {
        RegistryManager.getInstance().put("AgreementCompliance", true);
        QiWuService.getInstance().putOfCurrentUser("TokenType", "Bearer");
        QiWuService.getInstance().putOfCurrentUser("AccessToken", "guest-token-0001");
        // guideSteps at its maximum marks the guide as done, so the launcher heads for home even
        // though the version check fails.
        SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        server.answer("GET", "/res/config/api/xwstory_privacy_policy_version", "{\"retcode\":500,\"message\":\"服务繁忙\"}");
        launch(LauncherActivity.class);
        assertEquals(HomeActivity.class, followNextStartedActivity().getClass());
    }

    /**
     * Runs up to one second of queued main-looper work so posted starts take place, then takes the
     * next started intent from the application shadow, or null if there is none.
     */
    private android.content.Intent shadowNextStarted() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
