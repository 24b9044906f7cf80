/*
 * Tests open the reading-ranking centre from its explore tile, tap boards by their position in the
 * centre's recycler list, and check what each opened screen shows once the service's answers have
 * arrived. Each test primes the server with an answer for a method and path where it needs one,
 * and waits with runUntil before asserting, since loading is asynchronous. Afterwards sent reads
 * back the recorded requests, which shows what the app uploaded. The private helpers supply input
 * the harness lacks: a tap beside a popup, turning a NumberPicker wheel with its listener fired,
 * and collecting the visible wheels of a view tree.
 */
package com.renberia.watch.activity.ranking;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renberia.watch.ExploreHarness;
import com.renberia.watch.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reading ranking: the boards of the ranking centre, the user's own rank, the region for the area board. */
@RunWith(RobolectricTestRunner.class)
public class RankingCenterActivityTest extends ExploreHarness {
    /**
     * The centre loads this on opening; the region test counts its GET requests to see the centre
     * reload after an upload.
     */
    private static final String INDEX = "/api/v2/sdk/jiaoyou/achievement/rank/index";
    private static final String AREA = "/api/v2/sdk/jiaoyou/achievement/user/area";
    /**
     * Zero-based positions in the board list, in the order of the button codes 0, 1 and 2 of
     * INDEX_WITH_AREA; position 1 is never tapped here.
     */
    private static final int NATIONAL = 0;
    private static final int AREA_BOARD = 2;

    /**
     * With "area":true primed, tapping AREA_BOARD opens the area board at once; the two region
     * tests leave the index unprimed, and the same tap brings up the region picker instead.
     */
    private static final String INDEX_WITH_AREA = "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"area\":true,"
            + "\"button\":[{\"code\":0},{\"code\":1},{\"code\":2}],\"help_title\":\"排行榜说明\",\"help_infos\":[]}}";

    /**
     * The class is checked here, so a wrong tile fails at once rather than in a later view lookup.
     */
    private Activity openRankingCentre() {
        Activity centre = openFromExplore(RANKING_TILE);
        assertEquals(RankingCenterActivity.class, centre.getClass());
        return centre;
    }

    /**
     * The click is performed on the row's vScaleAnimaLayout child, not on the row view itself.
     */
    private void tapBoard(Activity centre, int position) {
        item(centre, R.id.recyclerView, position).findViewById(R.id.vScaleAnimaLayout).performClick();
    }

    @Test
    public void theFriendsRankingShowsTheFriendsUnderTheOwnPlace() {
        // The own entry is rank 2 with a difference of 5, which the header text "离上一名还差5历练点" must
        // show, and two ranked friends follow it.
        server.answer("POST", "/api/jiaoyou/v2/okii/ranking/friends/top", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"info\":{\"nickName\":\"小读者\",\"rank\":2,\"score\":80,\"difference\":5},\"ranks\":["
                + "{\"nickName\":\"阅读之星\",\"rank\":1,\"score\":85},{\"nickName\":\"小读者\",\"rank\":2,\"score\":80}]}}");
        startToHome();
        // Nothing in this build opens it; Android starts it as declared.
        Activity friends = launch(com.renberia.watch.activity.FriendsRankingActivity.class);
        // runUntil's result is asserted, so a page that never loads fails here instead of in a
        // null lookup.
        assertTrue(runUntil(() -> findText(friends, "阅读之星") != null));
        assertTrue("the header row shows the own place", findText(friends, "离上一名还差5历练点") != null);
        // Three items: the header row with the own place plus the two friends of the answer.
        assertEquals(3, ((RecyclerView) friends.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theRankingCentreListsTheBoardsAndOpensNationalAndAreaBoardsWithTheOwnRank() {
        server.answer("GET", INDEX, INDEX_WITH_AREA);
        Activity centre = openRankingCentre();
        assertEquals("阅读榜", text(centre, R.id.tvTitle));
        assertEquals("说明", text(centre, R.id.vExplain));
        item(centre, R.id.recyclerView, AREA_BOARD);
        assertEquals(3, ((RecyclerView) centre.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Popups are recorded from this call on, so it must come before the click that opens the
        // explanation.
        List<View> explanation = recordPopups(centre);
        centre.findViewById(R.id.vExplain).performClick();
        assertEquals("排行榜说明", ((TextView) explanation.get(0).findViewById(R.id.tvTitle)).getText().toString());
        // Down and up land at (1, 1), near the popup's top-left corner; a null parent afterwards
        // means the popup was removed from its window.
        tapOutside(explanation.get(0));
        assertNull("a tap beside it closes the explanation", explanation.get(0).getParent());

        // The centre stays usable after the national board starts, so the area board is later
        // opened from the same centre.
        tapBoard(centre, NATIONAL);
        Activity national = followNextStartedActivity();
        assertEquals(NationalRankingActivity.class, national.getClass());
        // The wait's result is not asserted, because the next line reports the actual rank if it
        // times out.
        runUntil(() -> "128".equals(text(national, R.id.tvRankingNum)));
        assertEquals("128", text(national, R.id.tvRankingNum));
        assertEquals("小读者", text(national, R.id.tvNickname));
        // Rank 128, the nickname and the 15-point gap come from the default answers, since this
        // test primes only the index.
        assertEquals("离上一名还差15历练点", text(national, R.id.tvText));
        showsWord(national.findViewById(R.id.ivBack), "返回");
        assertEquals("阅读之星", ((TextView) item(national, R.id.recyclerView, 0)
                .findViewById(R.id.tvTitle)).getText().toString());
        // Tapping a ranked row opens a card popup labelled with the national board's type and that
        // reader's name.
        List<View> cards = recordPopups(national);
        item(national, R.id.recyclerView, 0).performClick();
        assertEquals("全国排名：", ((TextView) cards.get(0).findViewById(R.id.tvRankingType)).getText().toString());
        assertEquals("阅读之星", ((TextView) cards.get(0).findViewById(R.id.tvName)).getText().toString());

        tapBoard(centre, AREA_BOARD);
        Activity area = followNextStartedActivity();
        assertEquals(AreaRankingActivity.class, area.getClass());
        runUntil(() -> "12".equals(text(area, R.id.tvRankingNum)));
        assertEquals("12", text(area, R.id.tvRankingNum));
        assertEquals("地区榜", text(area, R.id.tvTitle));
        // The area board lists two entries from the default answers.
        assertEquals(2, ((RecyclerView) area.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pickingARegionUploadsItAndOpensTheAreaBoard() {
        Activity centre = openRankingCentre();
        tapBoard(centre, AREA_BOARD);
        // The wheels are searched in the centre's own window, so the picker appears over the
        // centre and not in a new activity.
        List<NumberPicker> wheels = wheels(centre.getWindow().getDecorView());
        assertEquals("the picker shows a province and a city wheel", 2, wheels.size());
        turn(wheels.get(0), 2);   // 广东省
        turn(wheels.get(1), 1);   // 深圳市
        assertEquals("深圳市", wheels.get(1).getDisplayedValues()[wheels.get(1).getValue()]);
        centre.findViewById(R.id.tvSubmit).performClick();

        Activity area = followNextStartedActivity();
        assertEquals(AreaRankingActivity.class, area.getClass());
        // The upload joins the province and city shown on the two wheels with a hyphen.
        assertEquals("{\"area\":\"广东省-深圳市\"}", sent("POST", AREA).get(0).body);
        // At least two GETs, because the first was made when the centre opened.
        assertTrue("the centre reloads the region flag", runUntil(() -> sent("GET", INDEX).size() >= 2));
        assertTrue("the picker is gone", wheels(centre.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void aFailedRegionUploadKeepsTheUserOnTheCentre() {
        // A non-zero retcode makes the upload fail.
        server.answer("POST", AREA, "{\"retcode\":50001,\"message\":\"地区无效\"}");
        Activity centre = openRankingCentre();
        tapBoard(centre, AREA_BOARD);
        // No wheel is turned, so the default rows are submitted; the body check below shows them
        // as 北京市-北京市.
        centre.findViewById(R.id.tvSubmit).performClick();

        runUntil(() -> "位置上传失败，请重新选择地区".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("位置上传失败，请重新选择地区", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"area\":\"北京市-北京市\"}", sent("POST", AREA).get(0).body);
        // No activity is started, so the user stays on the centre.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    private static void tapOutside(View popup) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the events
        // go straight to the popup's view, not through the activity.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Turns a wheel to the row, as a swipe does: the value changes and the wheel tells its listener. */
    private static void turn(NumberPicker wheel, int row) {
        // NumberPicker.setValue does not notify the OnValueChangeListener, so the listener is
        // called by hand with the old and new rows, as a swipe would call it.
        int old = wheel.getValue();
        wheel.setValue(row);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, row);
    }

    /**
     * A depth-first walk that keeps only visible pickers and does not search inside a picker; it
     * returns an empty list once the picker is hidden or removed, which the region test checks.
     */
    private static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new ArrayList<>();
        if (view instanceof NumberPicker) {
            if (view.getVisibility() == View.VISIBLE) {
                out.add((NumberPicker) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
