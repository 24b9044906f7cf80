/*
 * Exercises the co-created story feature, starting from its home page, which
 * ActivityTransferHelper opens by page id. openStoryHome waits for the community works to load,
 * and search goes from there to the results for a typed word. The tests build on these to create a
 * work, be refused creation, search and star a work. Each test checks what was posted, and how
 * many times, through sent over the stub server log, and some also read flags the screens store in
 * SPUtils.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renberia.watch.OnScreen.showsWord;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dravavio.tool.utils.SPUtils;
import com.renberia.stubserver.StoryServer;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.helper.ActivityTransferHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** UGC stories: the co-created story home (home page id "15"), creating, searching and starring works. */
@RunWith(RobolectricTestRunner.class)
public class UGCStoryTest extends AppHarness {

    /**
     * The assertions on the way in mean every test starts from a loaded story home with the search
     * and new-creation buttons labelled.
     */
    private Activity openStoryHome() {
        startToHome();
        ActivityTransferHelper.toPage("15");
        Activity home = followNextStartedActivity();
        assertEquals(CoCreateStoryHomeActivity.class, home.getClass());
        assertTrue(runUntil(() -> findText(home, "故事社区") != null));
        assertTrue("the community's works show without a pull-down", runUntil(() -> findText(home, "勇敢的小船") != null));
        showsWord(home.findViewById(R.id.ivSearch), "搜索");
        showsWord(home.findViewById(R.id.vNewCreate), "新建创作");
        return home;
    }

    /** From the story home's search to the results for the word. */
    private Activity search(String word) {
        Activity home = openStoryHome();
        home.findViewById(R.id.ivSearch).performClick();
        Activity search = followNextStartedActivity();
        assertEquals(UGCSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.etSearch)).setText(word);
        search.findViewById(R.id.tvSearch).performClick();
        // The wait is for a title from the stub's search answer; the test fails here if no results
        // appear.
        assertTrue(runUntil(() -> findText(search, "月亮上的兔子") != null));
        return search;
    }

    /**
     * Every logged request with this method and path, in the order sent; an empty list means none
     * was sent.
     */
    private List<StoryServer.Request> sent(String method, String path) {
        return server.requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path))
                .collect(Collectors.toList());
    }

    /**
     * Clicks the parent of the found text view, not the text itself; the text also serves as the
     * assertion message if it never appears.
     */
    private static void tapText(Activity activity, String text) {
        assertTrue(text, runUntil(() -> findText(activity, text) != null));
        ((View) findText(activity, text).getParent()).performClick();
    }

    @Test
    public void creatingAWorkWithCreationsLeftSendsIt() {
        Activity home = openStoryHome();
        home.findViewById(R.id.vNewCreate).performClick();
        Activity create = followNextStartedActivity();
        assertEquals(UGCWorkCreateActivity.class, create.getClass());
        // The form's scroll view stays hidden until the creation screen has loaded, so the inputs
        // are filled only after it shows.
        assertTrue(runUntil(() -> create.findViewById(R.id.vNestedScrollView).getVisibility() == View.VISIBLE));

        ((EditText) create.findViewById(R.id.vLeadEditText)).setText("小兔子");
        // The lead's gender, job, character and time are chosen before confirming, and the request
        // body must carry each choice under its own key.
        create.findViewById(R.id.vLeadGirl).performClick();
        tapText(create, "画家");
        tapText(create, "勇敢");
        tapText(create, "古代");
        showsWord(create.findViewById(R.id.vLeadGirl), "女");
        showsWord(create.findViewById(R.id.vAddRole), "添加配角");
        create.findViewById(R.id.tvConfirm).performClick();

        // The job POST is sent asynchronously, and the first one logged is checked.
        assertTrue(runUntil(() -> !sent("POST", "/api/v2/sdk/xwstory/aigc/job").isEmpty()));
        String body = sent("POST", "/api/v2/sdk/xwstory/aigc/job").get(0).body;
        assertTrue(body, body.contains("\"name\":\"小兔子\"") && body.contains("\"gender\":\"女\"")
                && body.contains("\"job\":\"画家\"") && body.contains("\"character\":\"勇敢\""));
        assertTrue(body, body.contains("\"time_arg\":\"古代\""));
        assertTrue(runUntil(create::isFinishing));
        // Success also finishes the screen and sets the createWorkSuccess flag.
        assertTrue(SPUtils.getInstance().getBoolean("createWorkSuccess"));
    }

    @Test
    public void aWorkWithoutTheLeadsGenderIsNotSent() {
        Activity home = openStoryHome();
        home.findViewById(R.id.vNewCreate).performClick();
        Activity create = followNextStartedActivity();
        assertTrue(runUntil(() -> create.findViewById(R.id.vNestedScrollView).getVisibility() == View.VISIBLE));
        ((EditText) create.findViewById(R.id.vLeadEditText)).setText("小兔子");
        // Only the name is filled in, so confirming must be refused with the gender toast.
        create.findViewById(R.id.tvConfirm).performClick();
        assertEquals("请选择性别哦！", ShadowToast.getTextOfLatestToast());
        // A condition that never holds makes runUntil wait out its limit, so any late request
        // would reach the log before it is checked.
        runUntil(() -> false, 300);
        assertTrue(sent("POST", "/api/v2/sdk/xwstory/aigc/job").isEmpty());
        assertFalse(create.isFinishing());
    }

    @Test
    public void withNoCreationsLeftCreatingIsRefused() {
        // Zero creations left make the new-creation tap show the used-up notice on home instead of
        // opening the form.
        server.answer("GET", "/api/v2/sdk/xwstory/aigc/user/info",
                "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"vipDuration\":0,\"leftCreationCount\":0}}");
        Activity home = openStoryHome();
        home.findViewById(R.id.vNewCreate).performClick();
        assertTrue(runUntil(() -> findText(home, "您的创作次数已用完") != null));
        assertNotNull(findText(home, "vip每个月可获得20次创作次数哦"));
        assertNull("the creation screen does not open",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchShowsResults() {
        search("兔子");
        assertTrue(sent("POST", "/api/v2/sdk/xwstory/aigc/work/search").get(0).body.contains("\"keyword\":\"兔子\""));
        // The history is stored as words each followed by a comma, so one search leaves the word
        // and a trailing comma.
        assertEquals("the word is kept in the history", "兔子,", SPUtils.getInstance().getString("historyLabel"));
    }

    @Test
    public void starringAWork() {
        Activity search = search("兔子");
        ((View) findText(search, "月亮上的兔子").getParent()).performClick();
        Activity work = followNextStartedActivity();
        assertEquals(UGCWorksInfoActivity.class, work.getClass());
        assertTrue(runUntil(() -> findText(work, "很久很久以前，月亮上住着一只兔子。") != null));

        showsWord(work.findViewById(R.id.vLike), "点赞");
        work.findViewById(R.id.vLike).performClick();
        // The wait is on the userLike flag; the star requests are counted only once it is set.
        assertTrue(runUntil(() -> SPUtils.getInstance().getBoolean("userLike")));
        List<StoryServer.Request> stars = sent("POST", "/api/v2/sdk/xwstory/aigc/user/state");
        assertEquals(1, stars.size());
        assertTrue(stars.get(0).body, stars.get(0).body.contains("\"liked\":true") && stars.get(0).body.contains("\"workId\":\"ugc-1\""));
        // A second tap on a starred work must not send again; the wait lets any late request land
        // before the count.
        work.findViewById(R.id.vLike).performClick();
        runUntil(() -> false, 500);
        assertEquals("a starred work is not sent again", 1, sent("POST", "/api/v2/sdk/xwstory/aigc/user/state").size());
    }
}
