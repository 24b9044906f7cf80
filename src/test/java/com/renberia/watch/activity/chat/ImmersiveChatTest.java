/*
 * Drives the voice chat with a story character, which is opened from the home screen through the
 * work's page. Each test first queues story-service answers, then opens the chat. The chat sends
 * its opening NLU request by itself, so the first reply shows without any speaking. The tests then
 * cover a spoken turn, an ending that unlocks and closes, a paywall that starts payment, a press
 * refused for lack of energy, a press refused for lack of microphone permission, and the bullet
 * screen's likes and emoji posts. The helpers bullet and shown find views by tag and by
 * visibility.
 */
package com.renberia.watch.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renberia.watch.OnScreen.onScreen;
import static com.renberia.watch.OnScreen.showsWord;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renberia.watch.R;
import com.renberia.watch.activity.WorksInfoActivity;
import com.renberia.watch.activity.phone.PhonePaymentInfoActivity;
import com.renberia.watch.bean.BulletBean;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.wight.BulletScreenView;
import com.renberia.watch.wight.VoiceButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chatting with a story character by voice, from a work tile through the work's page. */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveChatTest extends ChatHarness {

    /** From the home screen, a work tile's way into the chat: the work's page, then 开始体验. */
    ImmersiveExperienceChatActivity openChat(String work) {
        startToHome();
        // Goes through the same path a work tile uses, which opens the work's page first.
        ActivityCallbackUtils.startChatActivity(work);
        Activity info = followNextStartedActivity();
        assertEquals(WorksInfoActivity.class, info.getClass());
        // The author line comes from the server, so the start button is clicked only after the
        // page has loaded.
        assertTrue("the work's page shows it", runUntil(() -> findText(info, "作者 童话作者") != null));
        showsWord(info.findViewById(R.id.ivLike), "点赞");
        info.findViewById(R.id.tvNext).performClick();
        return (ImmersiveExperienceChatActivity) followNextStartedActivity();
    }

    /** The image of the bullet on screen that shows this picture, or null. */
    static View bullet(BulletScreenView bullets, String imageUrl) {
        for (int i = 0; i < bullets.getChildCount(); i++) {
            // Each bullet child carries its data as the tag of its image view.
            View image = bullets.getChildAt(i).findViewById(R.id.ivImage);
            // Children without an image, or without a bullet tag, are skipped, so the cast below
            // cannot fail.
            if (image != null && image.getTag() instanceof BulletBean.DanmuWhitelistDTO
                    && imageUrl.equals(((BulletBean.DanmuWhitelistDTO) image.getTag()).getImageUrl())) {
                return image;
            }
        }
        return null;
    }

    /** The view of a popup once it is shown and listens to clicks, else null. */
    static View shown(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        // A popup view that is inflated but hidden, or not yet given a click listener, counts as
        // absent, so callers poll with runUntil until it is usable.
        return view != null && view.isShown() && view.hasOnClickListeners() ? view : null;
    }

    @Test
    public void aSpokenTurnShowsAndPlaysTheCharactersReply() {
        // Queued before opening because the opening request takes this answer.
        replies("小红帽", "小红帽你好", "");
        ImmersiveExperienceChatActivity chat = openChat("小红帽");
        VoiceButton button = chat.findViewById(R.id.voiceButton);
        View screen = chat.getWindow().getDecorView();
        // isEndDialogue turns true once the reply has been shown and spoken.
        assertTrue(runUntil(button::isEndDialogue));
        assertTrue(texts(screen).contains("小红帽你好"));
        showsWord(button.getViewIdle(), "按住说话");
        onScreen(chat.findViewById(R.id.tvTitle));
        onScreen(chat.findViewById(R.id.rvChat));
        showsWord(chat.findViewById(R.id.vLike), "喜欢");
        assertTrue(played.get() > 0);

        replies("小红帽", "我在森林里等你", "");
        // Reset so that this count covers only the second turn's audio.
        played.set(0);
        // say queues the recognised words, then holds and releases the button.
        say(button, "你在哪里");
        assertTrue(runUntil(() -> texts(screen).contains("我在森林里等你")));
        assertTrue(runUntil(button::isEndDialogue));
        assertTrue(texts(screen).contains("你在哪里"));
        assertTrue(played.get() > 0);
        assertTrue(sent(NLU).endsWith("{\"text\":\"你在哪里\"}"));
        // The TTS request carries the reply text that is to be spoken.
        assertTrue(sent(TTS).contains("我在森林里等你"));
    }

    @Test
    public void reachingAnEndingReportsItAndClosesTheChat() {
        // The opening reply reaches scene 1-1, which unlocks nothing: sent gives "null" when no
        // request went to that path.
        replies("小红帽", "小红帽出发了", "\"plotPaths\":[{\"plotNum\":\"1-1\"}],");
        ImmersiveExperienceChatActivity chat = openChat("小红帽");
        VoiceButton button = chat.findViewById(R.id.voiceButton);
        assertTrue(runUntil(button::isEndDialogue));
        assertEquals("null", sent("/api/v2/sdk/xwstory/workending/unlock"));

        // With two plot paths in one answer, the unlock request is expected to name the later one,
        // 3-1, and the work.
        replies("小红帽", "外婆得救了，故事结束", "\"plotPaths\":[{\"plotNum\":\"2-1\"},{\"plotNum\":\"3-1\"}],");
        say(button, "快去救外婆");
        assertTrue(runUntil(() -> sent("/api/v2/sdk/xwstory/workending/unlock").contains("3-1")));
        assertTrue(sent("/api/v2/sdk/xwstory/workending/unlock").contains("小红帽"));
        // Not a new record: the chat closes once the last line is spoken.
        assertTrue(runUntil(chat::isFinishing));
    }

    @Test
    public void aPaywallAnswerOpensThePaymentForANonVipUser() {
        // A signed-in user whose status answer has vip 0.
        server.answer("GET", "/api/v2/sdk/user/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"infoId\":\"10001\","
                + "\"nickName\":\"小读者\",\"userPhone\":\"13800000000\"}}");
        server.answer("GET", "/api/v2/sdk/jiaoyou/user/status", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"vip\":0}}");
        // The opening request gets this paywall answer, which carries the skill pack to buy.
        server.answer("POST", NLU, "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"msg\":\"后面的故事需要解锁哦\",\"data\":{"
                + "\"responseType\":100091,\"showedWorkName\":\"小红帽\",\"data\":{\"skillPayData\":{\"skillTypeId\":\"小红帽\","
                + "\"skillId\":\"s-1\",\"skillPackName\":\"小红帽全集\",\"skillPrice\":\"{\\\"price\\\":\\\"9.9\\\"}\"}},"
                + "\"messages\":[{\"type\":\"Text\",\"text\":\"后面的故事需要解锁哦\",\"speakerType\":\"NPC\",\"speakerInfo\":\"旁白\"}]}}}");
        openChat("小红帽");

        Activity bridge = followNextStartedActivity();
        assertNotNull("the pay flow starts", bridge);
        // The pay flow may pass through another screen first; if the first started screen is not
        // the payment screen, the next one must be.
        Activity pay = bridge instanceof PhonePaymentInfoActivity ? bridge : followNextStartedActivity();
        assertEquals(PhonePaymentInfoActivity.class, pay.getClass());
        // The payment screen receives the skill pack and skill id from the answer as a ChatMsgBean
        // extra.
        ChatMsgBean order = (ChatMsgBean) pay.getIntent().getSerializableExtra("chatMsgBean");
        assertEquals("小红帽全集", order.getSkillPackName());
        assertEquals("s-1", order.getSkillId());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/jiaoyou/skill-vip/btns/setting")));
        // No TTS request is made, so the paywall line is not spoken.
        assertEquals("null", sent(TTS));
    }

    @Test
    public void aNonVipUserOnAVipWorkWithoutEnergyCannotTalk() {
        // Zero energy against a cost of one per chat, and chat is not always allowed.
        server.answer("GET", "/api/v2/sdk/xwstory/user/workprocess/chatnum", "{\"retcode\":0,\"message\":\"ok\",\"data\":{"
                + "\"energyInfoData\":{\"amount\":0,\"chatCost\":1,\"amountAutoGiveThreshold\":10},"
                + "\"timeBaseEnergyRuleData\":{\"remainSecondText\":\"能量已用完\",\"notAllowNextReadingHintText\":\"明天再来或成为会员\"},"
                + "\"switchPackage\":{\"alwaysAllowChatSwitch\":false}}}");
        server.answer("GET", "/api/v2/sdk/jiaoyou/user/status", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"vip\":0}}");
        // The "VIP" label is what makes isVipWork true.
        server.answer("GET", "/api/v2/sdk/xwstory/work/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"workName\":\"小红帽\","
                + "\"image\":\"\",\"labels\":[\"VIP\",\"童话\"]}}");
        replies("小红帽", "小红帽你好", "");
        ImmersiveExperienceChatActivity chat = openChat("小红帽");
        VoiceButton button = chat.findViewById(R.id.voiceButton);
        // Waiting for both flags keeps the press from coming before the work is known to be VIP.
        assertTrue(runUntil(() -> button.isEndDialogue() && button.isVipWork()));

        touch(button.getViewIdle(), MotionEvent.ACTION_DOWN);
        // The hint shows the texts from the energy answer.
        assertTrue(runUntil(() -> findText(chat, "能量已用完") != null));
        assertNotNull(findText(chat, "成为会员"));
        // Within 1 s of polling, listening never starts.
        assertFalse(runUntil(button::isAsrStatus, 1_000));
        touch(button.getViewIdle(), MotionEvent.ACTION_UP);
        // Only the opening NLU request was made; the refused press sent nothing.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals(NLU)).count());
    }

    @Test
    public void withoutTheMicrophonePermissionAPressAsksForItAndDoesNotListen() {
        // This overrides the microphone grant that ChatHarness gives before each test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        replies("小红帽", "小红帽你好", "");
        ImmersiveExperienceChatActivity chat = openChat("小红帽");
        VoiceButton button = chat.findViewById(R.id.voiceButton);
        assertTrue(runUntil(button::isEndDialogue));

        touch(button.getViewIdle(), MotionEvent.ACTION_DOWN);
        assertTrue(runUntil(() -> findText(chat, "立即开启") != null));
        // The permission prompt is shown, but the button never enters listening.
        assertFalse(runUntil(button::isAsrStatus, 1_000));
    }

    @Test
    public void bulletsOfTheSceneShowOthersAreLikedAndFreeOnesSent() {
        // Scene 1-1 is the plot number that the bullet query and the post must carry.
        replies("小红帽", "小红帽你好", "\"plotPaths\":[{\"plotNum\":\"1-1\"}],");
        ImmersiveExperienceChatActivity chat = openChat("小红帽");
        VoiceButton button = chat.findViewById(R.id.voiceButton);
        BulletScreenView bullets = chat.findViewById(R.id.vBulletScreen);
        assertTrue(runUntil(button::isEndDialogue));

        // Bullets on: the scene's bullets from others come; tapping one offers a like.
        chat.findViewById(R.id.vBullet).performClick();
        assertTrue(runUntil(() -> bullet(bullets, "emoji/wow.png") != null));
        assertTrue(sent("/api/v2/sdk/xwstory/danmu/query").contains("1-1"));
        View others = bullet(bullets, "emoji/wow.png");
        showsWord(chat.findViewById(R.id.vBullet), "弹幕");
        onScreen(bullets);
        others.performClick();
        assertTrue(runUntil(() -> shown(chat, R.id.ivStar) != null));
        showsWord(shown(chat, R.id.ivStar), "点赞");
        shown(chat, R.id.ivStar).performClick();
        // The like request carries the bullet's id, d1.
        assertTrue(runUntil(() -> sent("/api/v2/sdk/xwstory/danmu/like").contains("d1")));
        // The bullet's own tag object is marked liked after the request.
        assertTrue(runUntil(() -> ((BulletBean.DanmuWhitelistDTO) others.getTag()).isLiked()));

        // A long press offers the emoji; a free one is sent and shows.
        chat.findViewById(R.id.vBullet).performLongClick();
        assertTrue(runUntil(() -> shown(chat, R.id.ivEmoji) != null));
        View free = shown(chat, R.id.ivEmoji);
        free.performClick();
        assertTrue(runUntil(() -> bullet(bullets, "emoji/smile.png") != null));
        assertTrue(sent("/api/v2/sdk/xwstory/danmu/post").contains("smile.png"));
        assertTrue(sent("/api/v2/sdk/xwstory/danmu/post").contains("1-1"));

        // A members' emoji: a non-member is asked to become one, and nothing is sent.
        View parent = (View) free.getParent();
        // Climbs from the emoji image to the picker's RecyclerView so a sibling row can be
        // reached.
        while (!(parent instanceof RecyclerView)) {
            parent = (View) parent.getParent();
        }
        ((RecyclerView) parent).getChildAt(1).findViewById(R.id.ivEmoji).performClick();
        assertTrue(runUntil(() -> findText(chat, "你还不是会员，无法使用专属弹幕") != null));
        // The count is still one, so the members' emoji was not posted.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/api/v2/sdk/xwstory/danmu/post")).count());
    }
}
