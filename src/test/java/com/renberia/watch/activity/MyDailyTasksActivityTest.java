/*
 * Tests the daily task screen and the new-achievement announcement on ExploreHarness's stub data,
 * where the score starts at 120. After the claim, the test scripts new answers for the task list
 * and the score, so the screen must re-read both to show 130. A second tap on the claimed task
 * must only toast, not send again. The second test creates the app service that home binds and
 * waits for its achievement dialog.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.renberia.watch.ExploreHarness;
import com.renberia.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily tasks: a finished task's reward is claimed and the score grows (stubs/data: task 7 is ready to claim). */
@RunWith(RobolectricTestRunner.class)
public class MyDailyTasksActivityTest extends ExploreHarness {
    private static final String TASKS = "/api/v2/sdk/jiaoyou/achievement/tasks";

    @Test
    public void claimingAFinishedTasksRewardAddsItToTheScore() {
        Activity tasks = openFromExplore(TASKS_TILE);
        assertEquals(MyDailyTasksActivity.class, tasks.getClass());
        assertEquals("阅读3个故事", ((TextView) item(tasks, R.id.recyclerView, 0).findViewById(R.id.tvTaskName)).getText().toString());
        // The score arrives separately from the list, so the test waits before asserting it.
        runUntil(() -> "120".equals(text(tasks, R.id.tvAchievementNum)));
        assertEquals("120", text(tasks, R.id.tvAchievementNum));
        // what the service says once the reward is handed out
        server.answer("GET", TASKS, "{\"retcode\":0,\"message\":\"ok\",\"data\":[{\"task_id\":\"7\",\"task_name\":\"阅读3个故事\","
                + "\"progress\":3,\"target\":3,\"finish_times\":1,\"reward\":10,\"status\":3,\"jump\":1}]}");
        // The task answer's status 3 is what makes the second tap below toast instead of claiming,
        // and the score answer of 130 is what the header must show after the claim.
        server.answer("GET", "/api/v2/sdk/jiaoyou/achievement/user", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"score\":130}}");

        item(tasks, R.id.recyclerView, 0).findViewById(R.id.ivTaskStatus).performClick();

        runUntil(() -> "130".equals(text(tasks, R.id.tvAchievementNum)));
        assertEquals("130", text(tasks, R.id.tvAchievementNum));
        // The claim body carries the task id as a number, while the list served it as a string.
        assertEquals("{\"taskId\":7}", sent("POST", "/api/v2/sdk/jiaoyou/achievement/receiveRewards").get(0).body);
        runUntil(() -> ((androidx.recyclerview.widget.RecyclerView) tasks.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        // The tap comes after the list has reloaded; the single logged claim request afterwards
        // proves that no second POST was sent.
        item(tasks, R.id.recyclerView, 0).findViewById(R.id.ivTaskStatus).performClick();
        runUntil(() -> "已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("POST", "/api/v2/sdk/jiaoyou/achievement/receiveRewards").size());
    }

    @Test
    public void aNewAchievementIsAnnouncedOverTheScreen() {
        server.answer("GET", "/api/v2/sdk/jiaoyou/achievement/newAchievement",
                "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"task_name\":\"阅读3个故事\",\"video_url\":\"\"}}");
        startToHome();
        assertTrue("home binds the app service",
                !shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        com.dravavio.tool.utils.SPUtils.getInstance().put("isNeedGuide", false);
        // Android creates the service that home binds.
        org.robolectric.android.controller.ServiceController<com.renberia.watch.service.AppService> service =
                org.robolectric.Robolectric.buildService(com.renberia.watch.service.AppService.class).create();
        try {
            // The dialog appears only after the service has fetched the new-achievement answer,
            // and its text is built from that answer's task name.
            assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            assertEquals("恭喜达成阅读3个故事成就，要去看看吗？",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString());
            com.renberia.watch.OnScreen.showsWord(ShadowDialog.getLatestDialog().findViewById(R.id.vRight), "去看看");
        } finally {
            service.destroy();
        }
    }
}
