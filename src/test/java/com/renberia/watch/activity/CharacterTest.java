/*
 * Drives the celebrity page, opened from home by page id "12". It creates a role through its form
 * and popup, checks the request that creation sends and what the app shows next, changes the
 * virtual friend's look, and recovers a role list that failed to load. Tests queue answers on the
 * stub server before the step that sends the request, then read the recorded requests to check
 * their bodies.
 */
package com.renberia.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renberia.watch.OnScreen.showsWord;

import android.app.Activity;
import android.view.View;

import com.renberia.stubserver.StoryServer;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.helper.ActivityTransferHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Characters: the celebrity page (home page id "12") and creating a role. */
@RunWith(RobolectricTestRunner.class)
public class CharacterTest extends AppHarness {

    /** From the start to the role form, with the role picked in the popup. */
    private Activity openCreateRoleAndPick(String role) {
        // Each tap waits first for what it needs: the role list before the create button, the
        // popup entry before picking it, the enter button before the gender, and the trait text
        // before its row.
        startToHome();
        ActivityTransferHelper.toPage("12");
        Activity celebrity = followNextStartedActivity();
        assertEquals(CelebrityActivity.class, celebrity.getClass());
        runUntil(() -> findText(celebrity, "李白") != null);
        showsWord(celebrity.findViewById(R.id.llCreateRole), "创建角色");
        celebrity.findViewById(R.id.llCreateRole).performClick();
        Activity create = followNextStartedActivity();
        assertEquals(CreateRoleActivity.class, create.getClass());
        assertTrue("the role popup shows", runUntil(() -> findText(create, role) != null));
        ((View) findText(create, role).getParent()).performClick();
        runUntil(() -> create.findViewById(R.id.tvEnter).getVisibility() == View.VISIBLE);
        create.findViewById(R.id.vGirl).performClick();
        runUntil(() -> findText(create, "聪明") != null);
        ((View) findText(create, "聪明").getParent()).performClick();
        showsWord(create.findViewById(R.id.tvEnter), "创建角色");
        create.findViewById(R.id.tvEnter).performClick();
        return create;
    }

    private StoryServer.Request createRequest() {
        // Waits up to 20 s for the role POST, then returns the first one, or null if it never
        // came.
        runUntil(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.equals("/api/v2/sdk/xwstory/role")));
        return server.requests().stream()
                .filter(r -> r.method.equals("POST") && r.path.equals("/api/v2/sdk/xwstory/role")).findFirst().orElse(null);
    }

    @Test
    public void creatingACharacterSendsTheChosenRoleAndOpensItsDetail() {
        openCreateRoleAndPick("巫师");
        StoryServer.Request sent = createRequest();
        assertNotNull(sent);
        // The body carries the picked role's id rather than its shown text, and a nickname that
        // contains that shown text.
        assertTrue(sent.body, sent.body.contains("\"roleNameId\":\"rn-wizard\""));
        assertTrue(sent.body, sent.body.contains("\"gender\":\"女\""));
        assertTrue(sent.body, sent.body.contains("\"appearance\":\"聪明\""));
        assertTrue(sent.body, sent.body.contains("\"nickname\":\"小巫师\""));
        Activity detail = followNextStartedActivity();
        assertEquals(RoleDetailActivity.class, detail.getClass());
        assertTrue(runUntil(() -> findText(detail, "看我的魔法！") != null));
    }

    @Test
    public void theVoucherErrorShowsTheVipPopup() {
        // Queued before the walk, so the create request gets this error code instead of the
        // default answer.
        server.answer("POST", "/api/v2/sdk/xwstory/role", "{\"retcode\":1002000,\"message\":\"阅读券不足\"}");
        Activity create = openCreateRoleAndPick("骑士");
        assertNotNull(createRequest());
        assertTrue(runUntil(() -> findText(create, "你的阅读券不足，成为VIP获取大量阅读券") != null));
        assertNotNull(findText(create, "成为会员"));
    }

    @Test
    public void changingTheVirtualFriendSavesTheChosenLook() {
        startToHome();
        ActivityTransferHelper.toPage("12");
        Activity celebrity = followNextStartedActivity();
        runUntil(() -> findText(celebrity, "李白") != null);
        celebrity.findViewById(R.id.llChange).performClick();
        Activity change = followNextStartedActivity();
        assertTrue("the genders of the config show", runUntil(() -> findText(change, "女孩") != null));
        ((View) findText(change, "女孩").getParent()).performClick();
        // tvNickname's tag is taken as the sign that the ticket count has arrived, and only then
        // is enter tapped.
        assertTrue("the ticket count", runUntil(() -> change.findViewById(R.id.tvNickname).getTag() != null));
        change.findViewById(R.id.tvEnter).performClick();
        assertTrue(runUntil(() -> findText(change, "需要使用1张阅读券") != null));
        View popup = findText(change, "需要使用1张阅读券");
        // Climbs from the confirmation text to its first ancestor holding vEnter, so the button
        // that gets tapped is the popup's own.
        while (popup.findViewById(R.id.vEnter) == null) {
            popup = (View) popup.getParent();
        }
        popup.findViewById(R.id.vEnter).performClick();
        // The message lists every recorded request, so a failure shows what was sent instead.
        assertTrue(server.requests().toString(), runUntil(() -> server.requests().stream().anyMatch(r -> r.method.equals("POST")
                && r.path.endsWith("/virtual/partner") && r.body.contains("\"sex\":\"女孩\"") && r.body.contains("\"type\":\"小画家\""))));
    }
    /** A role list that fails loads on the next resume; a view made again resumes without a crash. */
    @Test
    public void theCelebrityPageLoadsItsRolesOnTheNextResumeAfterAFailureAndKeepsWorkingWithANewView() throws Exception {
        String roles = "/api/v2/sdk/xwstory/role/star";
        // The star role list gets a server error on its first load.
        server.answer("GET", roles, "{\"retcode\":500,\"message\":\"服务繁忙\"}");
        startToHome();
        ActivityTransferHelper.toPage("12");
        Activity celebrity = followNextStartedActivity();
        assertTrue(runUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals(roles))));
        // Lets the failed response be handled before the good answer is queued, so the first load
        // cannot pick it up.
        runUntil(() -> false, 500);
        // The good answer is read from the stubs/data file for this method and path.
        server.answer("GET", roles, new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/data/GET" + roles + ".json")), java.nio.charset.StandardCharsets.UTF_8));
        // Only a pause and a resume happen between the failure and the check, so the list has to
        // be requested again on resume.
        pauseAndResume(celebrity);
        assertTrue(runUntil(() -> findText(celebrity, "李白") != null));

        // the character is loaded, then the page's view is made again and resumes
        assertTrue(runUntil(() -> celebrity.findViewById(R.id.tvNickname).getVisibility() == View.VISIBLE));
        // By now tvNickname is visible, so the character has loaded before the page's view is
        // rebuilt.
        pauseAndResume(celebrity);
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) celebrity).getSupportFragmentManager();
        androidx.fragment.app.Fragment page = fragments.findFragmentById(R.id.fragment_container);
        // Detaching and reattaching with commitNow destroys and remakes the fragment's view at
        // once while keeping the fragment, so its code then runs against a new view.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertTrue(runUntil(() -> findText(celebrity, "李白") != null));
    }
}
