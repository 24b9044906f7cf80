/*
 * Robolectric tests of the invite screen's reward claim, run against ExploreHarness's stubs with
 * one invited friend. openInvites is the shared setup: it reaches home, starts the screen directly
 * and checks that it opened. One test follows a successful claim to the reward popup and the row
 * marked as claimed. The other overrides the reward answer with a nonzero retcode and checks that
 * the popup never shows and the claim button stays.
 */
package com.renberia.watch.activity.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravavio.tool.utils.ActivityUtils;
import com.renberia.watch.ExploreHarness;
import com.renberia.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Invite friends: the reward for a friend who joined (stubs/data: one invited friend, reward not yet
 * claimed). No screen of the running program starts this one (only the unreached MyAchievementActivity
 * and the older MainActivity do), so the test starts it from home as they do.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest extends ExploreHarness {
    /**
     * Path of the reward request, which is a GET with the invited user's id in its query.
     */
    private static final String REWARD = "/api/v2/sdk/jiaoyou/invite-activity/reward";

    private Activity openInvites() {
        startToHome();
        // startToHome runs first so the screen starts on top of home; followNextStartedActivity
        // then picks up the started screen.
        ActivityUtils.startActivity(InviteFriendsActivity.class);
        Activity invites = followNextStartedActivity();
        assertEquals(InviteFriendsActivity.class, invites.getClass());
        return invites;
    }

    @Test
    public void claimingTheRewardForAnInvitedFriendMarksItClaimed() {
        Activity invites = openInvites();
        View friend = item(invites, R.id.vRecycler, 0);
        // The invited friend's phone is shown masked, and the count line reports one invite.
        assertEquals("138****5678", ((TextView) friend.findViewById(R.id.tvName)).getText().toString());
        assertEquals("累计邀请：1人", text(invites, R.id.tvInviteNum));

        friend.findViewById(R.id.ivInvite).performClick();

        // The popup sits in the window's decor view rather than the activity's content, so it is
        // looked up from there. The wait's result is not asserted here because the next line
        // asserts the same condition with a message.
        runUntil(() -> invites.getWindow().getDecorView().findViewById(R.id.ivInviteReceive) != null);
        assertNotNull("the reward popup shows", invites.getWindow().getDecorView().findViewById(R.id.ivInviteReceive));
        com.renberia.watch.OnScreen.showsWord(invites.getWindow().getDecorView().findViewById(R.id.ivClose), "关闭");
        // The claim names the invited friend, u2002, in the query string.
        assertEquals("invitedUserId=u2002", sent("GET", REWARD).get(0).query);
        // The row is looked up again so the checks read it as it is after the claim, not the view
        // held from before.
        View claimed = item(invites, R.id.vRecycler, 0);
        assertEquals(View.VISIBLE, claimed.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("已领取", ((TextView) claimed.findViewById(R.id.tvEmpty)).getText().toString());
        assertEquals(View.GONE, claimed.findViewById(R.id.ivInvite).getVisibility());
    }

    @Test
    public void aRefusedClaimLeavesTheRewardToClaim() {
        // Set before openInvites so the refusal answers the claim. A nonzero retcode marks the
        // answer as refused.
        server.answer("GET", REWARD, "{\"retcode\":40003,\"message\":\"奖励已达上限\"}");
        Activity invites = openInvites();
        View friend = item(invites, R.id.vRecycler, 0);

        friend.findViewById(R.id.ivInvite).performClick();

        // Waits until the claim has gone out and the button is enabled again. It then waits
        // another 300 ms on a condition that never holds, which gives a late popup time to appear
        // before its absence is checked.
        runUntil(() -> !sent("GET", REWARD).isEmpty() && friend.findViewById(R.id.ivInvite).isEnabled());
        runUntil(() -> false, 300);
        assertNull(invites.getWindow().getDecorView().findViewById(R.id.ivInviteReceive));
        // The fresh row still shows its claim button.
        assertEquals(View.VISIBLE, item(invites, R.id.vRecycler, 0).findViewById(R.id.ivInvite).getVisibility());
    }
}
