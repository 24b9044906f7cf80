/*
 * Robolectric tests of the bookshelf and reading history against the stub StoryServer. home waits
 * for the home sections to load. bookshelf also switches to the bookshelf tab and waits for the
 * two stubbed favourites. body reads back what the app sent. Each test checks both what the screen
 * shows and the exact JSON body of the add or delete request.
 */
package com.renberia.watch.activity.main;

import static org.junit.Assert.assertNotEquals;
import static com.renberia.watch.activity.main.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renberia.stubserver.StoryServer;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.HistoryStoryActivity;
import com.renberia.watch.activity.WorksInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The bookshelf: adding and deleting favourites, and deleting reading history. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndHistoryTest extends AppHarness {

    /**
     * JSON for one favourite entry, with %s filled by the work name. It is used to build the
     * favourites list answered after an add.
     */
    private static final String WORK = "{\"workName\":\"%s\",\"image\":\"\",\"intro\":\"\",\"totalEnding\":1,\"unlockEnding\":0,\"gmtModified\":0}";

    private HomeActivity home() {
        HomeActivity home = startToHome();
        // Waits up to 30 000 ms for a story name from the stubbed sections before any test acts.
        assertTrue("the sections arrive", runUntil(() -> findText(home, "小狐狸的森林") != null, 30_000));
        return home;
    }

    private HomeActivity bookshelf() {
        HomeActivity home = home();
        tap(home.findViewById(R.id.vItemBookShelf));
        // Both default favourites must be listed first, so later checks for a removed or added
        // name start from a known list.
        assertTrue(runUntil(() -> texts(home.findViewById(R.id.vContentRecycler)).containsAll(
                java.util.Arrays.asList("月亮船", "星星信箱"))));
        return home;
    }

    /**
     * Returns the body of the last request to the path, or null when none was sent, which lets a
     * test assert that no request went out.
     */
    private String body(String path) {
        StoryServer.Request last = null;
        for (StoryServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last == null ? null : last.body;
    }

    @Test
    public void addingAFavouritePutsTheStoryOnTheBookshelf() {
        // The work's info has favorite false, so the page offers "加入书架". It also has two labels,
        // and the test checks that the second one shows.
        server.answer("GET", "/api/jiaoyou/v1/work/infoAndMiniRecommend", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"workInfo\":{\"workName\":\"小狐狸的森林\",\"intro\":\"和小狐狸一起找回森林的声音\",\"authorName\":\"小悟\","
                + "\"applyTime\":1735689600000,\"favorite\":false,\"labels\":[\"冒险\",\"童话\"]},\"recommendWorks\":[]}}");
        server.answer("POST", "/api/sdk/statcenter/work/checkLove", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"num\":3,\"exists\":false}}");
        HomeActivity home = home();
        tap(findText(home, "小狐狸的森林"));
        Activity info = followNextStartedActivity();
        assertEquals(WorksInfoActivity.class, info.getClass());
        assertTrue(runUntil(() -> findText(info, "加入书架") != null));
        assertTrue("every label shows", runUntil(() -> findText(info, "童话") != null));

        // once added, the service lists it among the favourites
        server.answer("GET", "/api/v2/sdk/xwstory/works/fav", "{\"retcode\":0,\"message\":\"ok\",\"data\":["
                + String.format(WORK, "小狐狸的森林") + "," + String.format(WORK, "月亮船") + "]}");
        // The favourites answer is swapped before the tap, so the bookshelf's reload after adding
        // returns the new entry.
        tap(findText(info, "加入书架"));
        assertTrue(runUntil(() -> findText(info, "移除书架") != null));
        // The add request sends the name inside a workNames array.
        assertEquals("{\"workNames\":[\"小狐狸的森林\"]}", body("/api/v2/sdk/xwstory/works/fav/add"));

        // Closing the info page returns to home, and tapping the tab again reloads the bookshelf
        // list.
        info.finish();
        tap(home.findViewById(R.id.vItemBookShelf));
        assertTrue(runUntil(() -> texts(home.findViewById(R.id.vContentRecycler)).contains("小狐狸的森林")));
    }

    @Test
    public void deletingSelectedFavouritesTakesThemOffTheBookshelf() {
        HomeActivity home = bookshelf();
        // vManager turns on manage mode, and its label changes to "退出管理".
        tap(home.findViewById(R.id.vManager));
        assertTrue(runUntil(() -> "退出管理".contentEquals(((TextView) home.findViewById(R.id.tvManager)).getText())));

        // nothing chosen: refused without a request
        tap(home.findViewById(R.id.ivDelete));
        assertEquals("请选择要删除的作品", ShadowToast.getTextOfLatestToast());
        assertNull(body("/api/v2/sdk/xwstory/works/fav/delete"));

        // near climbs from the item's text to the nearest ancestor holding a vCover, so this is
        // that item's cover.
        View cover = Screens.near(findIn(home.findViewById(R.id.vContentRecycler), "月亮船"), R.id.vCover);
        // The cover's background must not be opaque.
        assertNotEquals("the names show through the cover", android.graphics.PixelFormat.OPAQUE, cover.getBackground().getOpacity());
        tap(cover);
        tap(home.findViewById(R.id.ivDelete));
        // Only the chosen item leaves the list; the delete body names it alone, and the other
        // favourite stays.
        assertTrue(runUntil(() -> !texts(home.findViewById(R.id.vContentRecycler)).contains("月亮船")));
        assertEquals("{\"workNames\":[\"月亮船\"]}", body("/api/v2/sdk/xwstory/works/fav/delete"));
        assertTrue(texts(home.findViewById(R.id.vContentRecycler)).contains("星星信箱"));
    }

    @Test
    public void deletingAllHistoryLeavesItEmpty() {
        HomeActivity home = home();
        tap(home.findViewById(R.id.ivHistory));
        Activity history = followNextStartedActivity();
        assertEquals(HistoryStoryActivity.class, history.getClass());
        assertTrue(runUntil(() -> findText(history, "勇敢的小兔") != null && findText(history, "月亮船") != null));

        tap(history.findViewById(R.id.vManager));
        // Manage mode shows the cover over the history list.
        assertTrue(runUntil(() -> history.findViewById(R.id.vCover).getVisibility() == View.VISIBLE));
        // tvSelect selects every item, so the delete body lists both stubbed history works in list
        // order.
        tap(history.findViewById(R.id.tvSelect));
        tap(history.findViewById(R.id.tvDelete));

        assertTrue(runUntil(() -> history.findViewById(R.id.vEmpty).getVisibility() == View.VISIBLE));
        assertEquals("{\"workNames\":[\"勇敢的小兔\",\"月亮船\"]}", body("/api/v2/sdk/xwstory/works/history/delete"));
        // Once all history is deleted, the empty view shows its message.
        assertNotNull(findText(history, "还没有读过的作品"));
    }
}
