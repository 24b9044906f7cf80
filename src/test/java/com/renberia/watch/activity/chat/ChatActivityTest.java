/*
 * Opens the watch main screen directly and presses its microphone to reach ChatActivity. It then
 * runs one spoken turn against a local speech server registered for the default recogniser,
 * checking the shown lines, the played audio and the NLU body. A second test opens the menu from
 * the main screen and checks the user's name. ChatHarness supplies the queued story answers, the
 * touch and real-time helpers, the count of played bytes and the last request bodies.
 */
package com.renberia.watch.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renberia.watch.OnScreen.onScreen;
import static com.renberia.watch.OnScreen.showsWord;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.chatapi.Dialogue;
import com.dravavio.registry.RegistryManager;
import com.renberia.stubserver.SpeechServer;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.MainActivity;
import com.renberia.watch.wight.VoiceButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older watch chat: its main screen's microphone opens it listening for what to play. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatHarness {
    /**
     * Created for each test on port 0, so it listens on any free port.
     */
    private SpeechServer speech;

    @Before
    public void speechService() throws Exception {
        speech = new SpeechServer(0);
        // Registering the server's address under this key lets the default recogniser reach it
        // before any answer names a different one.
        RegistryManager.getInstance().put("/PPVoice/ServiceAddress", speech.address());
    }

    @After
    public void stopSpeechService() {
        // Stopped after each test, so every test gets its own server and queue.
        speech.stop();
    }

    /** The lines of the chat, in order. */
    static List<String> lines(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rvChat);
        List<String> lines = new ArrayList<>();
        // Reads the adapter's items rather than the views, so it also returns lines whose text the
        // watch folds away inside voice bubbles.
        for (Dialogue dialogue : ((AbstractChatAdapter) list.getAdapter()).getItemList()) {
            lines.add(dialogue.getText());
        }
        return lines;
    }

    @Test
    public void aSpokenTurnInTheWatchChatShowsAndPlaysTheReply() {
        startToHome();
        // Nothing in this build opens the watch main screen; Android starts it as declared.
        MainActivity main = launch(MainActivity.class);
        showsWord(main.findViewById(R.id.ivMic), "说话");
        main.findViewById(R.id.ivMic).performClick();
        Activity next = followNextStartedActivity();
        assertEquals(ChatActivity.class, next.getClass());
        ChatActivity chat = (ChatActivity) next;
        VoiceButton button = chat.findViewById(R.id.voiceButton);
        View screen = chat.getWindow().getDecorView();

        // Before any answer names a recogniser, the default one (PPVoice) hears the child.
        replies("小红帽", "小红帽你好，我们出发吧", "");
        speech.queueResult("我要玩小红帽");
        touch(button.getViewIdle(), MotionEvent.ACTION_DOWN);
        // The app's clock has to move with the wall clock here because the microphone source paces
        // itself in real time; the partial text appears while the button is still held.
        assertTrue("heard so far", inRealTime(() -> texts(screen).contains("我要玩")));
        touch(button.getViewIdle(), MotionEvent.ACTION_UP);
        // The watch shows the lines as voice bubbles (their text folded away) under the work's title.
        assertTrue(runUntil(() -> lines(chat).contains("小红帽你好，我们出发吧")));
        // played counts bytes written to the audio track, so a positive value means the reply's
        // voice was played.
        assertTrue(runUntil(() -> played.get() > 0));
        assertEquals(Arrays.asList("我要玩小红帽", "小红帽你好，我们出发吧"), lines(chat));
        // "大灰狼" is the speaker that replies puts on the line.
        assertTrue(texts(screen).contains("大灰狼"));
        showsWord(button.getViewIdle(), "按住说话");
        onScreen(findText(chat, "小红帽你好，我们出发吧"));
        assertTrue(texts(screen).contains("小红帽你好，我们出发吧"));
        assertTrue(texts(screen).contains("小红帽"));
        // sent returns the body of the last NLU request, which ends with the recognised words.
        assertTrue(sent(NLU).endsWith("{\"text\":\"我要玩小红帽\"}"));
    }

    @Test
    public void theWatchMenuShowsTheUser() {
        startToHome();
        MainActivity main = launch(MainActivity.class);
        showsWord(main.findViewById(R.id.vMenu), "菜单");
        main.findViewById(R.id.vMenu).performClick();
        Activity menu = followNextStartedActivity();
        assertEquals(com.renberia.watch.activity.MainMenuActivity.class, menu.getClass());
        // The name comes from the signed-in user that startToHome sets up.
        assertEquals("小读者", ((android.widget.TextView) menu.findViewById(R.id.tvUserName)).getText().toString());
        showsWord(menu.findViewById(R.id.vLogin), "登录");
    }
}
