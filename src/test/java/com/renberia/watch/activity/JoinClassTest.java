/*
 * Drives the class screens end to end against the stub story server: each test scripts answers,
 * clicks through real activities and then checks the JSON bodies the app sent. The first test goes
 * from an empty class fragment through the nearby-school search to joining a class. The second
 * starts at the class list and creates a missing class through a confirmation dialog. The third
 * checks that the school share list adds a second day on load-more. body finds the earliest logged
 * request for a method and path, and firstWheel finds the class number picker by walking the view
 * tree depth-first.
 */
package com.renberia.watch.activity;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dravavio.tool.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renberia.stubserver.StoryServer;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.ClassFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Joining a class of a school nearby, or creating one that nobody has created yet. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest extends AppHarness {
    /**
     * Shared by the join check (PUT) and the create check (POST), which differ only by HTTP method
     * on this path.
     */
    private static final String CLASS_PATH = "/api/v2/sdk/xwstory/class";

    @Test
    public void aPupilWithoutAClassJoinsOneOfASchoolNearby() {
        // Answering hasJoinClass false makes the fragment offer the add-class entry instead of
        // showing a class.
        server.answer("GET", "/api/v2/sdk/xwstory/user/classinfo",
                "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"hasJoinClass\":false}}");
        Activity home = startToHome();
        // The fragment is added to home's content view with commitNow, so its view exists before
        // findViewById is called on it below.
        ClassFragment page = new ClassFragment();
        ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        View join = page.getView().findViewById(R.id.tvAddClass);
        assertTrue(runUntil(join::isShown));
        join.performClick();

        Activity nearby = followNextStartedActivity();
        assertEquals(NearbySchoolsActivity.class, nearby.getClass());
        nearby.findViewById(R.id.tvSubmit).performClick(); // the area picker opens at once
        assertTrue(runUntil(() -> findText(nearby, "阳光小学") != null));
        // The search body carries the area the picker chose, as province, city and district joined
        // by hyphens.
        assertEquals("北京市-北京市-东城区", body("POST", "/api/v2/sdk/xwstory/class/schools/search").get("formattedAddress").getAsString());
        findText(nearby, "阳光小学").performClick();

        Activity classes = followNextStartedActivity();
        assertEquals(SelectClassActivity.class, classes.getClass());
        assertTrue(runUntil(() -> findText(classes, "三年级 1班") != null));
        showsWord(classes.findViewById(R.id.tvJoin), "加入");
        classes.findViewById(R.id.tvJoin).performClick();

        // Joining finishes the class list, and the PUT body must name the listed class with state
        // "1".
        assertTrue(runUntil(classes::isFinishing));
        JsonObject sent = body("PUT", CLASS_PATH);
        assertEquals("class-301", sent.get("classId").getAsString());
        assertEquals("1", sent.get("state").getAsString());
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // Both screens of the flow close together, and the resetClassFragment flag is what makes
        // the class page reload.
        assertTrue(nearby.isFinishing());
        assertTrue("the class page reloads", SPUtils.getInstance().getBoolean("resetClassFragment"));
    }

    @Test
    public void aClassNobodyHasCreatedYetIsCreated() {
        startToHome();
        // Starting straight at the class list needs the school id and name extras that the
        // nearby-school screen would otherwise pass.
        Activity classes = launch(SelectClassActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SelectClassActivity.class).putExtra("schoolsId", "school-8").putExtra("schoolsName", "阳光小学"));
        classes.findViewById(R.id.tvCreateClass).performClick();
        Activity create = followNextStartedActivity();
        assertEquals(CreateClassActivity.class, create.getClass());
        assertTrue(runUntil(() -> findText(create, "三年级") != null));
        findText(create, "三年级").performClick();
        // The class wheel is the first NumberPicker in the window's view tree; value 1 is its
        // second entry, which the POST must send as 2班.
        NumberPicker classWheel = firstWheel(create.getWindow().getDecorView());
        classWheel.setValue(1); // 2班
        create.findViewById(R.id.tvSubmit).performClick();

        // A grade and class the server does not know lead to a dialog offering creation, and its
        // button is what sends the create request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findIn(dialog.getWindow().getDecorView(), "暂无该班级信息，您可以选择创建班级"));
        showsWord(dialog.findViewById(R.id.tvSubmit), "创建班级");
        dialog.findViewById(R.id.tvSubmit).performClick();

        assertTrue(runUntil(create::isFinishing));
        JsonObject sent = body("POST", CLASS_PATH);
        assertEquals("school-8", sent.get("schoolId").getAsString());
        assertEquals("三年级", sent.get("grade").getAsString());
        assertEquals("2班", sent.get("classNo").getAsString());
        assertTrue(classes.isFinishing());
    }

    @Test
    public void theSchoolPageListsItsSharesByDay() {
        // One day holding two shares gives the outer list one row, whose inner list must have two
        // items.
        server.answer("GET", "/api/v2/sdk/xwstory/school/share", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"schoolShares\":"
                + "[{\"date\":1700000000000,\"shares\":[{\"id\":\"s1\",\"sourceTitle\":\"小熊的一天\"},"
                + "{\"id\":\"s2\",\"sourceTitle\":\"月亮上的兔子\"}]}]}}");
        startToHome();
        // Nothing in this build opens the school page; Android starts it as declared.
        Activity school = launch(com.renberia.watch.activity.school.SchoolActivity.class);
        androidx.recyclerview.widget.RecyclerView days = school.findViewById(R.id.vRecycler);
        // Waiting for a laid-out child as well as the adapter count makes sure getChildAt(0) below
        // is not null.
        assertTrue(runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 1 && days.getChildCount() == 1));
        androidx.recyclerview.widget.RecyclerView shares = days.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(2, shares.getAdapter().getItemCount());
        // The date label is compared with DateUtils' own formatting of the same millisecond value,
        // so the test does not fix a text format.
        assertEquals(com.renberia.watch.utils.DateUtils.getFormatTime(1700000000000L),
                ((android.widget.TextView) days.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());

        // Load-more asks for page 2 and adds its day below the first.
        server.answer("GET", "/api/v2/sdk/xwstory/school/share", "{\"retcode\":0,\"message\":\"ok\",\"data\":{\"schoolShares\":"
                + "[{\"date\":1600000000000,\"shares\":[{\"id\":\"s3\",\"sourceTitle\":\"森林音乐会\"}]}]}}");
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) school.findViewById(R.id.vRefresh)).autoLoadMore();
        // Load-more appends: two days must show, rather than the new page replacing the first.
        assertTrue(runUntil(() -> days.getAdapter().getItemCount() == 2));
        // The last logged request is the load-more, and its query must ask for the second page.
        assertTrue(server.requests().get(server.requests().size() - 1).query.contains("page=2"));
    }

    /**
     * Returns the body of the earliest matching request as a JSON object. With no match it fails
     * with the whole request log in the message, which shows a wrong path or method at once. A
     * body that is not a JSON object makes the parse throw.
     */
    private JsonObject body(String method, String path) {
        for (StoryServer.Request r : server.requests()) {
            if (r.method.equals(method) && r.path.equals(path)) {
                return JsonParser.parseString(r.body).getAsJsonObject();
            }
        }
        throw new AssertionError("no " + method + " " + path + " in " + server.requests());
    }

    /**
     * Searches depth-first with children in order, so the first picker in layout order wins. It
     * returns null when the tree has no picker, and the setValue call in the create test would
     * then throw a NullPointerException.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
