/*
 * Opens two older achievement screens directly after reaching home and checks what they show and
 * send. The game achievement list must show the ready task with its score and post the claim when
 * the row's tap target is used. The ranking centre must show its title and the national board
 * entry, hide its back and explain controls, and open the national board when tapped.
 */
package com.renberia.watch.activity;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renberia.watch.ExploreHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.ranking.NationalRankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older achievement screens that nothing in the running program starts, opened as Android would
 * (they read no extras): the game achievements (stubs/data: task 7 is ready to claim) and the older
 * ranking centre that FriendsRankingActivity and MyAchievementActivity open.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGameAchievementActivityTest extends ExploreHarness {

    @Test
    public void theGameAchievementsListTheTasksAndClaimAReadyReward() {
        startToHome();
        Activity achievements = launch(MyGameAchievementActivity.class);
        View ready = item(achievements, R.id.recyclerView, 0);
        assertEquals("阅读3个故事", ((TextView) ready.findViewById(R.id.tvTaskName)).getText().toString());
        showsWord(ready.findViewById(R.id.tvTaskStatus), "达成");
        runUntil(() -> "120".equals(text(achievements, R.id.tvAchievementNum)));
        assertEquals("120", text(achievements, R.id.tvAchievementNum));

        // The claim is triggered by the row's R.id.sa view, not by the status text, and it is
        // posted asynchronously, hence the wait below.
        ready.findViewById(R.id.sa).performClick();

        runUntil(() -> !sent("POST", "/api/v2/sdk/jiaoyou/achievement/receiveRewards").isEmpty());
        assertEquals("{\"taskId\":7}", sent("POST", "/api/v2/sdk/jiaoyou/achievement/receiveRewards").get(0).body);
    }

    @Test
    public void theOlderRankingCentreOpensTheNationalBoard() {
        startToHome();
        Activity centre = launch(RankingCenterActivity.class);
        assertEquals("历练榜", text(centre, R.id.tvTitle));
        showsWord(centre.findViewById(R.id.vNationalRanking), "全国榜");
        // Neither the back arrow nor the explain control may be visible on this screen.
        assertFalse(centre.findViewById(R.id.ivBack).isShown() || centre.findViewById(R.id.vExplain).isShown());

        centre.findViewById(R.id.vNationalRanking).performClick();

        assertEquals(NationalRankingActivity.class, followNextStartedActivity().getClass());
    }
}
