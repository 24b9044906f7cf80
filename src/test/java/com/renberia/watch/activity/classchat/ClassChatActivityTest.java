/*
 * Runs a local class chat server and points SocketIoHelper's static server address at it. It then
 * adds the class page to the home activity and checks that the page joins the class room. A second
 * SocketIoHelper, signed in as a classmate, joins the same room. A canned message sent from the
 * app's chat screen must reach the classmate, and the classmate's reply must show on the screen
 * and be stored in the local history with its type.
 */
package com.renberia.watch.activity.classchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renberia.stubserver.ClassChatServer;
import com.renberia.watch.App;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.ClassFragment;
import com.renberia.watch.bean.ClassChatBean;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.SocketIoHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class chat: the class page joins the class's chat room, and messages go round through it. */
@RunWith(RobolectricTestRunner.class)
public class ClassChatActivityTest extends AppHarness {
    private static final String CLASS_ID = "class-301";
    /**
     * serverUrl is static, so it is saved here and restored after each test; otherwise later tests
     * would connect to a stopped server.
     */
    private final String defaultUrl = SocketIoHelper.serverUrl;
    private ClassChatServer chat;
    private SocketIoHelper classmate;

    @Before
    public void startChat() throws Exception {
        chat = new ClassChatServer(0);
        // Each member maps a token to a user id and nickname; the app's guest token is the one for
        // 小读者.
        chat.member("guest-token-0001", "10001", "小读者", "");
        chat.member("classmate-token", "20002", "小明", "");
        // Set before the class page is added, so the app connects to this server.
        SocketIoHelper.serverUrl = chat.baseUrl();
    }

    @After
    public void stopChat() {
        // classmate is still null if the test failed before creating it.
        if (classmate != null) {
            classmate.disconnect();
        }
        // The app's own connection is closed too, so it does not outlive the server.
        if (App.getInstance() != null && App.getInstance().getSocketIoHelper() != null) {
            App.getInstance().getSocketIoHelper().disconnect();
        }
        chat.stop();
        SocketIoHelper.serverUrl = defaultUrl;
    }

    @Test
    public void aMessageSentInTheClassChatReachesTheClassAndTheReplyComesIntoTheList() {
        Activity home = startToHome();
        ClassFragment page = new ClassFragment();
        ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        // A room size of 1 means only the app has joined.
        assertTrue("the class page joins its chat room", runUntil(() -> chat.roomSize(CLASS_ID) == 1));
        assertNotNull(findText(home, "三年级1班"));

        classmate = new SocketIoHelper("vivophone", "classmate-token");
        classmate.joinClass(CLASS_ID);
        // Callbacks may come on the socket's thread while the test thread reads the list, hence a
        // thread-safe list.
        List<SocketIoHelper.ClassChatMsg> heard = new CopyOnWriteArrayList<>();
        classmate.addCllBack(heard::add);
        // Two members once the classmate has joined.
        assertTrue(runUntil(() -> chat.roomSize(CLASS_ID) == 2));

        page.getView().findViewById(R.id.tvOpen).performClick();
        Activity chatScreen = followNextStartedActivity();
        assertEquals(ClassChatActivity.class, chatScreen.getClass());
        chatScreen.findViewById(R.id.tvChat).performClick();
        RecyclerView canned = chatScreen.findViewById(R.id.rvMsg);
        assertTrue(runUntil(() -> canned.getChildCount() > 0));
        // The first canned row is the message "我们一起读故事吧".
        canned.getChildAt(0).findViewById(R.id.viewRoot).performClick();

        assertTrue("the classmate hears it", runUntil(() -> !heard.isEmpty()));
        assertEquals("小读者", heard.get(0).getNickName());
        // The message arrives as JSON; fromJsonData pulls out the chat text.
        assertEquals("我们一起读故事吧", SocketIoHelper.fromJsonData(heard.get(0).getMessage()).getChatMessage());

        classmate.sendClassMessage(CLASS_ID, "好呀，放学见");
        assertTrue("the reply shows", runUntil(() -> findText(chatScreen, "好呀，放学见") != null));
        assertTrue(texts(chatScreen.getWindow().getDecorView()).contains("小明"));
        List<ClassChatBean> kept = DBDao.getInstance().query(0, 2); // newest first
        assertEquals("好呀，放学见", kept.get(0).getChatMessage());
        // Type "2" marks a received message and "1" marks one that was sent.
        assertEquals("2", kept.get(0).getType());
        assertEquals("我们一起读故事吧", kept.get(1).getChatMessage());
        assertEquals("kept once, as sent; the echo is dropped", "1", kept.get(1).getType());
    }
}
