/*
 * Resets process state, initialises the ActionManager singleton with the test application, and
 * checks what its lookups find. Five declared names are present and an undeclared one is not.
 * Names group by ability, the wake-up ability has a default, and only the audio-taking actions
 * have input pipelines.
 */
package com.dravavio.qiwusession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravavio.action.Action;
import com.dravavio.action.ActionManager;
import com.dravavio.action.InputPipeline;
import com.dravavio.action.OutputPipeline;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ActionManager against the app's manifest, which declares the speech and audio actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionManagerTest {

    /** An action that the manifest does not declare. */
    public static class UndeclaredAction implements Action {
        @Override
        public String getName() {
            return "Undeclared";
        }

        @Override
        public String getAbility() {
            return "ASR";
        }

        @Override
        public void init() {
        }

        @Override
        public InputPipeline createInputPipeline() {
            return null;
        }

        @Override
        public OutputPipeline createOutputPipeline() {
            return null;
        }

        @Override
        public Object onEvent(String event, Object data, String receiveId) {
            return null;
        }
    }

    @Test
    public void findsTheDeclaredActionsAndNotAnUndeclaredOne() {
        com.renberia.watch.AppHarness.resetProcessState();
        ActionManager manager = ActionManager.getInstance();
        // init is given the application to read declarations from, so it must run before any
        // lookup below.
        manager.init(RuntimeEnvironment.getApplication());

        for (String name : Arrays.asList("IflytekASR", "PPVoiceASR", "BaiduWakeup", "ExoPlayer", "MediaPlayer")) {
            // The name is the assertion message, so a failure says which action is missing.
            assertTrue(name, manager.containAction(name));
        }
        assertFalse(manager.containAction(new UndeclaredAction().getName()));

        // Compared as sets, so the order in which the manager lists names does not matter.
        assertEquals(new HashSet<>(Arrays.asList("IflytekASR", "PPVoiceASR")),
                new HashSet<>(manager.getAllActionNames("ASR")));
        assertEquals(new HashSet<>(Arrays.asList("ExoPlayer", "MediaPlayer")),
                new HashSet<>(manager.getAllActionNames("AudioPlay")));
        assertEquals("BaiduWakeup", manager.getDefaultActionName("Wakeup"));
        // Undeclared is passed here as an ability that nothing declares, so there is no default
        // and the result is null.
        assertNull(manager.getDefaultActionName("Undeclared"));

        // The recognisers and the wake-up take audio; the players do not.
        assertNotNull(manager.getActionInputPipeline("IflytekASR"));
        assertNotNull(manager.getActionInputPipeline("BaiduWakeup"));
        assertFalse(manager.containActionInputPipeline("MediaPlayer"));
    }
}
