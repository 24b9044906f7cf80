/*
 * Checks that a voice turn whose understood answer holds an instruction makes the app start that
 * screen. Each turn queues a canned answer for the language-understanding path, begins a session
 * with the spoken text, and returns the next Intent the application asked Android to start. The
 * test first runs the start to home, then sends two turns one after the other.
 */
package com.renberia.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravavio.qiwusession.SessionManager;
import com.renberia.watch.activity.FavoriteActivity;
import com.renberia.watch.activity.HistoryStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's global intercept of a voice turn: an instruction in the understood text opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionGlobalTest extends AppHarness {

    /**
     * Returns null if nothing was started within runUntil's 20 seconds.
     */
    private Intent understand(String said, String instruction) {
        server.answer("POST", "/api/v2/sdk/voice/nlu", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"msg\":\"\",\"data\":"
                + "{\"responseType\":0,\"messages\":[{\"type\":\"Text\",\"text\":\"" + instruction + "\",\"speakerType\":\"NPC\"}]}}}");
        // The answer is queued first because this call is what sends the request that receives it.
        SessionManager.getInstance().beginSessionWithNLU(said, new SessionManager.SimpleSessionListener());
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void anInstructionInTheAnswerOpensTheScreenItNames() {
        startToHome();
        Intent favourites = understand("打开我的收藏", "☛收藏☚");
        assertNotNull(favourites);
        assertEquals(FavoriteActivity.class.getName(), favourites.getComponent().getClassName());

        // getNextStartedActivity takes each Intent off its queue, so this second turn cannot read
        // the one the first turn started.
        Intent history = understand("看看存档", "☛存档☚");
        assertNotNull(history);
        assertEquals(HistoryStoryActivity.class.getName(), history.getComponent().getClassName());
    }
}
