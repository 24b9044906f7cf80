/*
 * Checks that the older audio screens pass data on: a label tapped on RadioHomeActivity opens
 * RadioListActivity showing that label, and RadioWorksInfoActivityV2, given a WorkInfo, starts
 * GalWorkActivity with the same work.
 */
package com.renberia.watch.activity.radioplay;

import static com.renberia.watch.activity.radioplay.RadioStand.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravavio.tool.json.JsonConverter;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.galwork.GalWorkActivity;
import com.renberia.watch.activity.radioplay.old.RadioHomeActivity;
import com.renberia.watch.activity.radioplay.old.RadioListActivity;
import com.renberia.watch.activity.radioplay.old.RadioWorksInfoActivityV2;
import com.renberia.watch.bean.radio.newradio.WorkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older audio screens hand on what the next one reads: a label to its list, a work to the player. */
@RunWith(RobolectricTestRunner.class)
public class OldRadioScreensTest extends AppHarness {

    @Test
    public void aLabelOpensItsListAndAWorkStartsInThePlayer() {
        Activity home = launch(RadioHomeActivity.class);
        runUntil(() -> findText(home, "童话故事") != null);
        View label = findText(home, "童话故事");
        // The label text may sit inside a row whose ancestor holds the click listener, so the loop
        // climbs parents until one has a listener.
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        Activity list = followNextStartedActivity();
        assertEquals(RadioListActivity.class, list.getClass());
        assertNotNull("the list shows its label", findText(list, "童话故事"));

        // The WorkInfo is parsed from RadioStand's work JSON with an empty workTagIds added by
        // replacing the final brace, so {...} becomes {...,"workTagIds":[]}.
        WorkInfo workInfo = JsonConverter.fromJson(work("w1", "小熊过河", "TYPE_INTERACTION", "free")
                .replaceFirst("}$", ",\"workTagIds\":[]}"), WorkInfo.class);
        // The info screen is launched directly with the work in its "workInfo" extra, not reached
        // through the list.
        Activity info = launch(RadioWorksInfoActivityV2.class,
                new Intent().setClass(home, RadioWorksInfoActivityV2.class).putExtra("workInfo", workInfo));
        info.findViewById(R.id.tvNext).performClick();
        Activity player = followNextStartedActivity();
        assertEquals(GalWorkActivity.class, player.getClass());
        WorkInfo handed = player.getIntent().getParcelableExtra("workInfo");
        // RadioStand gives work w1 the resource id res-w1, so a match shows the player got the
        // same work.
        assertEquals("res-w1", handed.getResourceId());
    }
}
