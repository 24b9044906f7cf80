/*
 * Robolectric tests of the home page and the pages it opens, run against the default stub data.
 * Before each test, newProcess resets the VIP and subscription helpers through
 * Screens.forgetVipState. homeWithSections then waits for a section title to arrive before the
 * test acts. lastBody reads the last request body sent to a path. currentPage finds the ViewPager
 * page at the current scroll position.
 */
package com.renberia.watch.activity.main;

import static com.renberia.watch.activity.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.dravavio.tool.utils.SPUtils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.LabelActivity;
import com.renberia.watch.activity.StoryCategoryActivity;
import com.renberia.watch.activity.StorySearchActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page: its sections and banners, browsing by label, search and the VIP badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppHarness {

    @Before
    public void newProcess() {
        Screens.forgetVipState();
    }

    private HomeActivity homeWithSections() {
        HomeActivity home = startToHome();
        assertTrue("the sections arrive", runUntil(() -> findText(home, "热门作品") != null, 30_000));
        return home;
    }

    @Test
    public void homeShowsTheServedSectionsAndBanners() {
        HomeActivity home = homeWithSections();
        // texts gathers the strings shown under vRefresh, the container holding the sections and
        // banners.
        List<String> shown = texts(home.findViewById(R.id.vRefresh));

        // -1, -4 and -5 are story sections (-5 is empty, so left out), 4 goes below, 9 is disabled
        assertTrue(shown.containsAll(java.util.Arrays.asList("新人专属", "小狐狸的森林", "热门作品", "月亮船",
                "勇敢的小兔", "动画绘本", "星星信箱")));
        // "最新作品" belongs to section 4, placed below, and "停用的作品" to the disabled section 9, so
        // neither is among the story sections shown here.
        assertFalse(shown.contains("最新作品"));
        assertFalse(shown.contains("停用的作品"));
        // at most three labels a card
        assertFalse(shown.contains("友情"));
        // not a VIP: no days left on the badge
        assertEquals(View.GONE, home.findViewById(R.id.tvVip).getVisibility());
        // six swiper banners, and the mid banner among the story sections
        RollPagerView roll = home.findViewById(R.id.vRollPagerView);
        // getRealCount counts the banners themselves, not the looping positions the adapter
        // offers.
        assertEquals(6, ((LoopPagerAdapter) roll.getViewPager().getAdapter()).getRealCount());
        // a banner whose picture can't load shows the placeholder
        android.widget.ImageView banner = roll.getViewPager().getChildAt(0).findViewById(R.id.ivImage);
        // Any drawable on the first banner page passes, since a picture that fails to load leaves
        // the placeholder.
        assertTrue(runUntil(() -> banner.getDrawable() != null));
        assertTrue(home.findViewById(R.id.vCardBanner).getHeight() > 0);
        // Counts the visible ivBanner views with height in the story list. Exactly one means the
        // mid banner appears once among the sections.
        assertEquals(1, Screens.visibleById(home.findViewById(R.id.vRecyclerStory), R.id.ivBanner).stream()
                .filter(v -> v.getHeight() > 0).count());
    }

    @Test
    public void aBannerOpensThePageThatToPageNames() {
        HomeActivity home = homeWithSections();
        ViewPager pager = ((RollPagerView) home.findViewById(R.id.vRollPagerView)).getViewPager();
        LoopPagerAdapter adapter = (LoopPagerAdapter) pager.getAdapter();
        // turned to the first banner, page id 14: the story categories
        pager.setCurrentItem(adapter.getStartPosition(), false);
        runUntil(() -> false, 200);
        // A looping pager keeps neighbouring pages as children too, so the tapped page is picked
        // by its position.
        tap(currentPage(pager).findViewById(R.id.ivImage));

        Activity page = followNextStartedActivity();
        assertEquals(StoryCategoryActivity.class, page.getClass());
        assertTrue(runUntil(() -> findText(page, "童话故事") != null && findText(page, "冒险故事") != null));
    }

    /**
     * Returns the child whose left edge equals the pager's scroll offset, which is the page
     * filling the view. It fails when no child lines up, as in the middle of a scroll.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void aLabelOpensItsStories() {
        HomeActivity home = homeWithSections();
        // The vMore in the section titled "热门作品" opens that label's story list.
        tap(Screens.near(findText(home, "热门作品"), R.id.vMore));

        Activity label = followNextStartedActivity();
        assertEquals(LabelActivity.class, label.getClass());
        assertTrue(runUntil(() -> findText(label, "勇敢的小兔") != null));
        assertNotNull(findText(label, "月亮船"));
        assertEquals("热门作品", ((android.widget.TextView) label.findViewById(R.id.tvTitle)).getText().toString());
        String body = lastBody("/api/v2/sdk/xwstory/works/labels");
        // The label list is requested for the section's label, starting at page 1.
        assertTrue(body, body.contains("\"labels\":[\"热门作品\"]") && body.contains("\"page\":1"));
    }

    /**
     * Returns the body of the last request to the path, and fails the test when there was none.
     */
    private String lastBody(String path) {
        String body = null;
        for (com.renberia.stubserver.StoryServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                body = r.body;
            }
        }
        assertNotNull("no request to " + path, body);
        return body;
    }

    @Test
    public void searchShowsResultsAndRefusesAnEmptyQuery() {
        HomeActivity home = homeWithSections();
        com.renberia.watch.OnScreen.showsWord(home.findViewById(R.id.vSearch), "搜索");
        tap(home.findViewById(R.id.vSearch));
        Activity search = followNextStartedActivity();
        assertEquals(StorySearchActivity.class, search.getClass());
        assertTrue("the recommendation shows", runUntil(() -> findText(search, "星星信箱") != null));
        // The request count before searching; the blank query below must leave it unchanged.
        int before = server.requests().size();

        EditText field = search.findViewById(R.id.etSearch);
        // A query of spaces only counts as blank, so it sends no request and adds no history
        // entry.
        field.setText("   ");
        tap(search.findViewById(R.id.tvSearch));
        // A 300 ms wait on a condition that never holds gives any stray request time to go out.
        runUntil(() -> false, 300);
        assertEquals("a blank query is not sent", before, server.requests().size());
        assertTrue(SPUtils.getInstance().getString("historyLabel").isEmpty());

        field.setText("小兔");
        tap(search.findViewById(R.id.tvSearch));
        assertTrue(runUntil(() -> findText(search, "勇敢的小兔") != null));
        String body = lastBody("/api/v2/sdk/xwstory/works/labels");
        assertTrue(body, body.contains("\"keyword\":\"小兔\""));
        // The keyword is saved to historyLabel followed by a comma.
        assertEquals("小兔,", SPUtils.getInstance().getString("historyLabel"));
    }

    @Test
    public void vipStateFromTheServerChangesTheBadge() {
        // 90000 s left: a started day counts whole
        server.answer("GET", "/api/v2/sdk/user/info/vip",
                "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"storyVip\":90000,\"broadcastVip\":0}}");
        HomeActivity home = homeWithSections();
        // Waits until VipHelper has read the stubbed VIP state.
        assertTrue(runUntil(() -> com.renberia.watch.helper.VipHelper.INSTANCE.isStoryVIP()));

        // the pages read it when they show again
        tap(home.findViewById(R.id.vItemMe));
        assertTrue(runUntil(() -> findText(home, "小悟会员") != null));
        // 90 000 s is 25 hours, one whole day plus 3 600 s of a started one, so 2 days are shown.
        assertNotNull(findText(home, "剩余天数：2天"));
        tap(home.findViewById(R.id.vItemHome));
        assertTrue(runUntil(() -> findText(home, "剩余：2天") != null));
        // Home shows the VIP badge once the state is known.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivVip).getVisibility());
    }

    @Test
    public void theWatchMainScreenListsTheLabelsAndTheRecommendedStories() {
        startToHome();
        // Nothing in this build opens the watch's main screen; Android starts it as declared.
        MainActivity main = launch(MainActivity.class);
        androidx.recyclerview.widget.RecyclerView labels = main.findViewById(R.id.rvLabelClassify);
        // The label list fills with two entries from the stub data.
        assertTrue(runUntil(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() == 2));
        assertTrue(runUntil(() -> findText(main, "勇敢的小兔") != null && findText(main, "动物故事") != null));
        // The retry text is absent, so loading did not fail.
        assertNull(findText(main, "加载失败，点击重试"));

        // A recommendation that the session hands on lists its stories.
        com.dravavio.chatapi.Dialogue line = new com.dravavio.chatapi.Dialogue();
        // The dialogue text holds two comma-separated work ids, which the search body later lists
        // as a JSON array.
        line.setText("w1001,w1002");
        // giveNewIntentToActivity hands the bundle to the running MainActivity, with the chat
        // message under the key "chatMessage".
        com.renberia.watch.SessionGlobal.giveNewIntentToActivity(MainActivity.class, com.dravavio.tool.utils.BundleUtil.newBuilder()
                .putSerializable("chatMessage", new com.dravavio.chatapi.ChatMessage("", java.util.Collections.singletonList(line))).build());
        androidx.recyclerview.widget.RecyclerView stories = main.findViewById(R.id.rvMain);
        // The story list shows one entry for each of the two ids.
        assertTrue(runUntil(() -> stories.getAdapter().getItemCount() == 2));
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("search_by_id/page") && r.body.contains("[\"w1001\",\"w1002\"]")));
    }
}
