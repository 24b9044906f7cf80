/*
 * Walks from the home screen to the card list, opens the first card's detail and checks that its
 * chat button starts the immersive chat. Each screen is picked up in turn with
 * followNextStartedActivity. The stub server supplies the list, the detail and the character
 * request. The test waits for that character request, sent with the card's role id, before it
 * reads the intent that was started.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renberia.watch.OnScreen.showsWord;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.helper.ActivityTransferHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Word cards: the card list (home page id "17"), a card's detail and its chat. */
@RunWith(RobolectricTestRunner.class)
public class WordCardTest extends AppHarness {

    @Test
    public void aWordCardOpensItsChat() {
        startToHome();
        ActivityTransferHelper.toPage("17");
        Activity cards = followNextStartedActivity();
        assertEquals(CardMarkActivity.class, cards.getClass());
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        // The list is bound asynchronously, so without this wait getChildAt(0) could still be
        // null.
        assertTrue(runUntil(() -> list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.vCardParent).performClick();

        Activity detail = followNextStartedActivity();
        assertEquals(CardDetailActivity.class, detail.getClass());
        // The detail text comes from the server, so the chat view's visibility is checked only
        // after the card has loaded.
        assertTrue(runUntil(() -> findText(detail, "李白，唐代诗人") != null));
        View chat = detail.findViewById(R.id.vChat);
        showsWord(chat, "和TA聊天");
        assertEquals("a five-star card offers its chat", View.VISIBLE, chat.getVisibility());
        chat.performClick();

        // The chat is expected to start only after this character request, so the test waits for
        // it before polling for the started intent.
        assertTrue(runUntil(() -> server.requests().stream().anyMatch(r ->
                r.path.equals("/api/v2/sdk/xwstory/character") && r.body.contains("\"roleId\":\"role-libai\""))));
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(ImmersiveExperienceChatActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("virtual_role_card-1", next[0].getStringExtra("workName"));
        assertEquals("2", next[0].getStringExtra("module"));
        assertTrue("the detail closes", detail.isFinishing());
    }
}
