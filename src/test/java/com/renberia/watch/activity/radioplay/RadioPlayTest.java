/*
 * Exercises the newer audio story screens against the stub server, with RadioStand building the
 * JSON for works, scenes, lines, labels and ends. Most tests open the radio list through openList
 * for a fixed class and kind, then startWork opens a work's info and starts it, which lands in
 * GalWorkActivity. The series tests go from a "left" list through RadioSeriesInfoActivity to
 * RadioStoryActivity. Playback is observed through a RadioPlayMangerV2 listener,
 * RadioStoryPlayManger's play list, text on screen, toasts, dialogs and the requests the stub
 * recorded.
 */
package com.renberia.watch.activity.radioplay;

import static com.renberia.watch.activity.radioplay.RadioStand.BROADCAST;
import static com.renberia.watch.activity.radioplay.RadioStand.audio;
import static com.renberia.watch.activity.radioplay.RadioStand.end;
import static com.renberia.watch.activity.radioplay.RadioStand.label;
import static com.renberia.watch.activity.radioplay.RadioStand.ok;
import static com.renberia.watch.activity.radioplay.RadioStand.say;
import static com.renberia.watch.activity.radioplay.RadioStand.scene;
import static com.renberia.watch.activity.radioplay.RadioStand.sentence;
import static com.renberia.watch.activity.radioplay.RadioStand.work;
import static com.renberia.watch.activity.radioplay.RadioStand.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renberia.watch.OnScreen.onScreen;
import static com.renberia.watch.OnScreen.showsWord;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.renberia.stubserver.StoryServer;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.galwork.RadioStoryActivity;
import com.renberia.watch.activity.radioplay.info.RadioSeriesInfoActivity;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.activity.radioplay.info.StoryRadioPlayListActivity;
import com.renberia.watch.activity.radioplay.list.RadioListActivity;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Audio stories: the list, a work's info, the player screens (interaction, quiz) and a series'
 * play list, from the home screen on.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayTest extends AppHarness {

    @Test
    public void morePictureBooksOnHomeOpensTheRadioListWhichKeepsNoWorksWithoutAKind() {
        // An empty swiper leaves home with just its recommend sections; one entry under group "4"
        // is enough for the section checked below to show with its More button.
        server.answer("GET", "/res/config/api/xwstory_phone_homepage_config", ok("{\"swiper\":[]}"));
        server.answer("POST", "/api/v2/sdk/xwstory/work/recommend/list", ok("{\"recommends\":{\"4\":[{\"workName\":"
                + "\"小熊绘本\",\"workId\":\"w1\",\"workImg\":{\"defaultImg\":\"\"},\"workAttr\":{\"labels\":[]}}]}}"));
        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        Activity home = startToHome();
        assertTrue(runUntil(() -> findText(home, "动画绘本") != null));

        ((ViewGroup) findText(home, "动画绘本").getParent()).findViewById(R.id.vMore).performClick();
        Activity list = followNextStartedActivity();

        assertEquals(RadioListActivity.class, list.getClass());
        assertNotNull(findText(list, "动画绘本"));
        // Waits for the list's empty state; the works grid must stay hidden.
        assertTrue(runUntil(() -> list.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, list.findViewById(R.id.rvAnimatedClassList).getVisibility());
        // home names no class and no kind ("left" series, "right" works), so every work is filtered out
        assertNull(findText(list, "小熊的一天"));
        // The list still fetches work/list, with no query string at all.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(BROADCAST + "work/list") && r.query == null));
    }

    @Test
    public void aFreeWorkPlaysItsFirstScenesAudioAndReportsPlayProgress() throws Exception {
        // audio(2) builds a line of 2 seconds, long enough for the listener to see progress.
        String line = audio(2);
        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        scene(server, "TYPE_INTERACTION", say("旁白", "从前有一只小熊。", line), say("旁白", "它住在森林里。", line), end());
        List<String> states = new CopyOnWriteArrayList<>();
        List<String> progress = new CopyOnWriteArrayList<>();
        // The listener goes on the shared player before the work starts so the first PLAY is
        // recorded; the lists are CopyOnWriteArrayList because callbacks and the test's reads may
        // run on different threads.
        RadioPlayMangerV2.getInstance().addOnPlayStateChangeListener(recorder(states, progress));

        Activity player = startWork(openList("right"), "小熊的一天");

        // the first line's audio plays to its end, then the scene moves on to the next line
        assertTrue(runUntil(() -> findText(player, "它住在森林里。") != null));
        onScreen(findText(player, "它住在森林里。"));
        onScreen(player.findViewById(R.id.ivBack));
        // The start scene is asked for with the work's resource id res-w1, not its id w1.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(BROADCAST + "works/queryStartScene")
                && r.body.contains("\"workId\":\"res-w1\"")));
        // The first four states trace one line and the start of the next: PLAY, PLAYING, COMPLETE,
        // then PLAY again.
        assertEquals(Arrays.asList("PLAY", "PLAYING", "COMPLETE", "PLAY"), states.subList(0, 4));
        // progress is reported in seconds of the 2 s line
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p.endsWith("/2")));
    }

    @Test
    public void anIntroWithEmptyAudioMovesOnToTheNextLine() throws Exception {
        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        // The intro line has an empty vocal, so there is nothing to play and the scene must go on
        // to the next line by itself.
        scene(server, "TYPE_INTERACTION", sentence("intro", "从前有一只小熊。", "speaker", "旁白", "vocal", ""),
                say("旁白", "它住在森林里。", null), end());
        Activity player = startWork(openList("right"), "小熊的一天");
        assertTrue(runUntil(() -> findText(player, "它住在森林里。") != null));
    }

    @Test
    public void choosingAnOptionMovesToTheSceneItNames() throws Exception {
        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        // A choose line holds the question, then options split by "|", each as text:label;
        // "去山上:hill" jumps to label("hill"), and the question's own target is empty.
        scene(server, "TYPE_INTERACTION",
                sentence("choose", "小熊要去哪里？:|去河边:river|去山上:hill", "speaker", "旁白", "vocal", audio(0.5),
                        "paymentType", "", "uiType", "1"),
                label("river"), say("旁白", "小熊来到了河边。", null), end(),
                label("hill"), say("旁白", "小熊爬上了山顶。", null), end());
        Activity player = startWork(openList("right"), "小熊的一天");
        // the options show once the question has been read out
        assertTrue(runUntil(() -> option(player, R.id.vRecycler, "去山上") != null));
        assertNotNull(findText(player, "小熊要去哪里？"));
        onScreen(option(player, R.id.vRecycler, "去山上"));
        onScreen(findText(player, "小熊要去哪里？"));

        // Picking the hill option runs from the hill label to its end, so the river line must
        // never show.
        clickRow(option(player, R.id.vRecycler, "去山上"));

        assertTrue(runUntil(() -> findText(player, "小熊爬上了山顶。") != null));
        assertNull(findText(player, "小熊来到了河边。"));
    }

    @Test
    public void aChoiceWithoutAudioShowsItsOptions() throws Exception {
        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        // The same choice with no vocal at all: the options have to appear without any audio
        // finishing first.
        scene(server, "TYPE_INTERACTION",
                sentence("choose", "小熊要去哪里？:|去河边:river|去山上:hill", "speaker", "旁白", "paymentType", "", "uiType", "1"),
                label("river"), say("旁白", "小熊来到了河边。", null), end(),
                label("hill"), say("旁白", "小熊爬上了山顶。", null), end());
        Activity player = startWork(openList("right"), "小熊的一天");
        assertTrue(runUntil(() -> option(player, R.id.vRecycler, "去山上") != null));
        clickRow(option(player, R.id.vRecycler, "去河边"));
        assertTrue(runUntil(() -> findText(player, "小熊来到了河边。") != null));
    }

    @Test
    public void aRightAnswerGainsTheRewardAndAWrongOneShowsTheResult() throws Exception {
        works(server, work("q1", "算一算", "TYPE_QUIZ", "free"));
        // The quiz opens at label "question"; the right answer runs a callBackend reward with
        // payload {yueduquan,3} and extra payload plot-1, and the wrong answer shows a choice
        // whose second option returns to the question.
        scene(server, "TYPE_QUIZ",
                label("question"), sentence("choose", "1加1等于几？:question|2:right|3:wrong", "uiType", "1"),
                label("right"), sentence("callBackend", "", "callBackendApiType", "reward",
                        "callBackendPayload", "{yueduquan,3}", "callBackendExtraPayload", "plot-1"), end(),
                label("wrong"), sentence("choose", "答错了，再想想:wrong|再答一次:question", "uiType", "2"));
        // The gainReward stub answers success, so claiming the reward ends in the success toast.
        server.answer("POST", BROADCAST + "works/gainReward", ok("{\"success\":true}"));
        Activity player = startWork(openList("right"), "算一算");
        assertTrue(runUntil(() -> option(player, R.id.rvChooseContent, "3") != null));
        assertNotNull(findText(player, "1加1等于几？"));
        showsWord(player.findViewById(R.id.ivBack), "返回");

        clickRow(option(player, R.id.rvChooseContent, "3"));
        assertTrue(runUntil(() -> findText(player, "答错了，再想想") != null));
        findText(player, "再答一次").performClick();
        runUntil(() -> false, 600); // the options take no second tap within 500 ms
        clickRow(option(player, R.id.rvChooseContent, "2"));

        android.app.Dialog reward = waitForDialog();
        // The dialog shows the payload's amount, 3, in its reward text.
        assertEquals("阅读券X3", ((TextView) reward.findViewById(R.id.tvRewardNum)).getText().toString());
        showsWord(reward.findViewById(R.id.tvClaimReward), "领取奖励");
        reward.findViewById(R.id.tvClaimReward).performClick();
        assertTrue(runUntil(() -> "获取奖励成功".equals(ShadowToast.getTextOfLatestToast())));
        // The claim must post the payload string unchanged together with the extra payload.
        StoryServer.Request claim = server.requests().stream()
                .filter(r -> r.path.equals(BROADCAST + "works/gainReward")).findFirst().get();
        assertTrue(claim.body, claim.body.contains("\"payload\":\"{yueduquan,3}\"") && claim.body.contains("plot-1"));
    }

    @Test
    public void aSeriesListsItsWorksAndOpensOne() throws Exception {
        // Series data for the "left" list; the detail reply supplies the author shown on the info
        // screen.
        server.answer("GET", BROADCAST + "series/list", ok("[{\"id\":\"s1\",\"seriesName\":\"森林故事集\","
                + "\"seriesDesc\":\"三个森林故事\",\"webGalSeriesType\":\"TYPE_STORY\"}]"));
        server.answer("GET", BROADCAST + "series", ok("{\"id\":\"s1\",\"seriesName\":\"森林故事集\",\"seriesDesc\":"
                + "\"三个森林故事\",\"seriesAuthor\":\"阿木\",\"webGalSeriesType\":\"TYPE_STORY\",\"updateTimestamp\":\"1700000000000\"}"));
        works(server, work("e1", "第一集", "TYPE_STORY", "free"), work("e2", "第二集", "TYPE_STORY", "free"));
        scene(server, "TYPE_STORY", say("旁白", "第二集开始了。", audio(0.5)), end());
        Activity list = openList("left");
        assertTrue(runUntil(() -> findText(list, "森林故事集") != null));

        ((View) findText(list, "森林故事集").getParent()).performClick();
        Activity series = followNextStartedActivity();
        assertEquals(RadioSeriesInfoActivity.class, series.getClass());
        assertTrue(runUntil(() -> findText(series, "作者 阿木") != null));
        // The series' works are fetched with the query exactly seriesId=s1.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(BROADCAST + "work/list")
                && "seriesId=s1".equals(r.query)));
        // the list button hands over what has loaded so far: wait for the series' works
        assertTrue(runUntil(() -> RadioStoryPlayManger.getInstance().getPlayList() != null
                && RadioStoryPlayManger.getInstance().getPlayList().size() == 2));
        showsWord(series.findViewById(R.id.ivList), "选集");
        series.findViewById(R.id.ivList).performClick();
        Activity playList = followNextStartedActivity();
        assertEquals(StoryRadioPlayListActivity.class, playList.getClass());
        assertTrue(runUntil(() -> findText(playList, "第二集") != null));
        assertNotNull(findText(playList, "第一集"));

        // Picking the second episode must start the story screen on work e2, as the start scene
        // request below checks.
        clickRow(findText(playList, "第二集"));
        Activity story = followNextStartedActivity();

        assertEquals(RadioStoryActivity.class, story.getClass());
        assertTrue(runUntil(() -> findText(story, "第二集开始了。") != null));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(BROADCAST + "works/queryStartScene")
                && r.body.contains("\"workId\":\"res-e2\"")));
    }

    @Test
    public void continuingASeriesPlaysTheWorkLeftOff() throws Exception {
        server.answer("GET", BROADCAST + "series/list", ok("[{\"id\":\"s1\",\"seriesName\":\"森林故事集\","
                + "\"seriesDesc\":\"三个森林故事\",\"webGalSeriesType\":\"TYPE_STORY\"}]"));
        works(server, work("e1", "第一集", "TYPE_STORY", "free"), work("e2", "第二集", "TYPE_STORY", "free"));
        scene(server, "TYPE_STORY", say("旁白", "第二集开始了。", audio(0.5)), end());
        // the second work was the last one started
        com.dravavio.tool.utils.SPUtils.getInstance().put("StoryPlayIndexs1", 1);
        Activity list = openList("left");
        assertTrue(runUntil(() -> findText(list, "森林故事集") != null));
        ((View) findText(list, "森林故事集").getParent()).performClick();
        Activity series = followNextStartedActivity();
        assertTrue(runUntil(() -> RadioStoryPlayManger.getInstance().getPlayList() != null
                && RadioStoryPlayManger.getInstance().getPlayList().size() == 2));

        // Continue starts from the stored index, so no start scene request may name res-e1.
        series.findViewById(R.id.tvNext).performClick();
        Activity story = followNextStartedActivity();
        assertEquals(RadioStoryActivity.class, story.getClass());
        assertTrue(runUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals(BROADCAST + "works/queryStartScene"))));
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals(BROADCAST + "works/queryStartScene")
                && r.body.contains("\"workId\":\"res-e1\"")));
        assertTrue(runUntil(() -> findText(story, "第二集开始了。") != null));
    }

    @Test
    public void aPaidWorkAsksANonVipUserWithNoEnergyForVip() throws Exception {
        // No VIP of either kind, zero energy and no always-allowed switch: the player has to show
        // the VIP prompt with the server's hint texts instead of playing.
        server.answer("GET", "/api/v2/sdk/user/info/vip", ok("{\"broadcastVip\":0,\"storyVip\":0}"));
        server.answer("GET", "/api/v2/sdk/xwstory/user/workprocess/chatnum", ok("{\"energyInfoData\":{\"amount\":0},"
                + "\"switchPackage\":{\"alwaysAllowChatSwitch\":false},\"timeBaseEnergyRuleData\":"
                + "{\"remainSecondText\":\"今日能量已用完\",\"notAllowNextReadingHintText\":\"成为会员畅听全部作品\"}}"));
        works(server, work("p1", "宝藏岛", "TYPE_INTERACTION", "vip"));
        scene(server, "TYPE_INTERACTION", say("船长", "出发去宝藏岛！", audio(0.5)), end());
        Activity player = startWork(openList("right"), "宝藏岛");

        assertTrue(runUntil(() -> findText(player, "成为会员") != null));
        assertNotNull(findText(player, "今日能量已用完"));
        assertNull(findText(player, "出发去宝藏岛！"));
        // The line must neither show nor play while the prompt is up.
        assertFalse(RadioPlayMangerV2.getInstance().isPlaying());
        // declining leaves the work
        findText(player, "取消").performClick();
        assertTrue(runUntil(player::isFinishing));
    }

    @Test
    public void aStartSceneThatFailsToLoadClosesThePlayerWithTheServersMessage() {
        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        // A non-zero retcode on the start scene closes the player and toasts the server's message.
        server.answer("POST", BROADCAST + "works/queryStartScene", "{\"retcode\":500,\"message\":\"作品已下架\"}");

        Activity player = startWork(openList("right"), "小熊的一天");

        assertTrue(runUntil(player::isFinishing));
        assertEquals("作品已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListThatFailsToLoadShowsTheErrorAndATapLoadsItAgain() {
        // The first load fails; the works stub is set only afterwards, so a tap on the error view
        // reloads and then succeeds.
        server.answer("GET", BROADCAST + "work/list", "{\"retcode\":500,\"message\":\"服务繁忙\"}");
        Activity list = openList("right");
        View error = list.findViewById(R.id.errorView);
        assertTrue(runUntil(() -> error.getVisibility() == View.VISIBLE));

        works(server, work("w1", "小熊的一天", "TYPE_INTERACTION", "free"));
        error.performClick();

        assertTrue(runUntil(() -> findText(list, "小熊的一天") != null));
    }

    /**
     * The program's start, then the radio list as it opens for one class and kind: "right" lists
     * works, "left" lists series. (Home's own entry names neither, see the first test.)
     */
    private Activity openList(String kind) {
        // Goes through the normal start to home, then opens RadioListActivity directly with a
        // label, classId c1 and the given type, because home's own entry passes neither class nor
        // kind.
        startToHome();
        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("label", "分类")
                .putString("classId", "c1").putString("type", kind).build(), RadioListActivity.class);
        Activity list = followNextStartedActivity();
        assertEquals(RadioListActivity.class, list.getClass());
        return list;
    }

    /** Opens the work's info from the list and starts it there. */
    private Activity startWork(Activity list, String name) {
        assertTrue(runUntil(() -> findText(list, name) != null));
        ((View) findText(list, name).getParent()).performClick();
        Activity info = followNextStartedActivity();
        assertEquals(RadioWorksInfoActivity.class, info.getClass());
        // Waiting for the author line makes sure the work's details have loaded before the start
        // button is pressed.
        assertTrue(runUntil(() -> findText(info, "作者 阿木") != null));
        showsWord(info.findViewById(R.id.ivLike), "点赞");
        findText(info, "开始体验").performClick();
        Activity player = followNextStartedActivity();
        assertEquals(GalWorkActivity.class, player.getClass());
        return player;
    }

    /**
     * Records each state's name and each progress call as "position/total"; a position of 1 with a
     * total of 2 is stored as "1/2".
     */
    private static PlayManger.OnPlayStateChangeListener recorder(List<String> states, List<String> progress) {
        return new PlayManger.OnPlayStateChangeListener() {
            @Override
            public void onPlayStateChange(PlayManger.PlayState state) {
                states.add(state.name());
            }

            @Override
            public void onProgress(long position, long total) {
                progress.add(position + "/" + total);
            }
        };
    }

    /** Clicks the list row (an item's root view) that holds this text. */
    private static void clickRow(View text) {
        View row = text;
        // Climbs parents until one has a click listener or the parent is no longer a View, then
        // clicks the view it stopped on.
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static android.app.Dialog waitForDialog() {
        // Waits until the latest dialog is showing; runUntil's result is ignored, so if none shows
        // this returns whatever getLatestDialog holds, which may be null.
        runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The option with this text in the screen's option list, or null while it isn't shown. */
    private static View option(Activity player, int list, String text) {
        View options = player.findViewById(list);
        // Null while the option list isn't in the layout yet, so runUntil can poll it; searching
        // only inside that list keeps text elsewhere, such as the question, from matching.
        return options == null ? null : findIn(options, text);
    }
}
