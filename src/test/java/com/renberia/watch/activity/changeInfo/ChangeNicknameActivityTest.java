/*
 * Reaches the nickname screen through the "me" tab, the avatar and the profile's nickname row,
 * then checks the input filter and the save rules. One test saves a new name and checks the toast,
 * the closing screen and the exact POST body. The other feeds the field mixed input, then tries an
 * empty name and an unchanged name, and expects each to be refused with its toast and no request.
 */
package com.renberia.watch.activity.changeInfo;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.UserInfoActivity;
import com.renberia.watch.activity.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the nickname: the "me" page's avatar, the profile's nickname row, then this screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameActivityTest extends AppHarness {

    /**
     * The successful save and the check that nothing was saved both filter requests on this path.
     */
    private static final String USER_INFO = "/api/v2/sdk/xwstory/user/info";

    private Activity openChangeNickname() {
        HomeActivity home = startToHome();
        home.findViewById(R.id.vItemMe).performClick();
        // The avatar is built after the tab switch, so it can be missing right after the click.
        assertTrue(runUntil(() -> home.findViewById(R.id.vAvatar) != null));
        home.findViewById(R.id.vAvatar).performClick();
        Activity profile = followNextStartedActivity();
        assertEquals(UserInfoActivity.class, profile.getClass());
        // The nickname row is clicked only once the loaded name is shown.
        assertTrue(runUntil(() -> findText(profile, "小读者") != null));
        showsWord(profile.findViewById(R.id.ivGirl), "女孩");
        ((View) findText(profile, "昵称").getParent()).performClick();
        Activity change = followNextStartedActivity();
        assertEquals(ChangeNicknameActivity.class, change.getClass());
        return change;
    }

    @Test
    public void aNewNicknameIsSavedWithoutTheEmoji() {
        // Queued before the screen opens so that the save gets a success answer.
        server.answer("POST", USER_INFO, "{\"retcode\":0,\"message\":\"ok\",\"data\":\"\"}");
        Activity change = openChangeNickname();
        EditText field = change.findViewById(R.id.etNickname);
        assertEquals("小读者", field.getText().toString());

        // "小明😀" becomes "小明": the emoji is dropped before the text reaches the field.
        field.setText("小明😀");
        assertEquals("小明", field.getText().toString());
        showsWord(change.findViewById(R.id.tvSave), "保存");
        change.findViewById(R.id.tvSave).performClick();

        assertTrue(runUntil(change::isFinishing));
        assertEquals("昵称修改成功！", ShadowToast.getTextOfLatestToast());
        // The body is expected to hold only the filtered name, under the key nickName.
        String body = server.requests().stream().filter(r -> r.path.equals(USER_INFO)).findFirst().get().body;
        assertEquals("{\"nickName\":\"小明\"}", body);
    }

    @Test
    public void theFilterKeepsOnlyChineseSoAnEmojiOnlyNameIsRefused() {
        Activity change = openChangeNickname();
        EditText field = change.findViewById(R.id.etNickname);
        field.setText("");
        field.append("☀️🐱");
        field.append("Tom1!");
        field.append("，。");
        // Each append passes through the filter on its own, so emoji, Latin letters, digits, "!"
        // and Chinese punctuation all vanish, while Han characters such as 星星 and 月亮 stay.
        assertEquals("", field.getText().toString());
        field.append("星星");
        field.append("月亮");
        assertEquals("星星月亮", field.getText().toString());

        // "😀" filters down to an empty name, which triggers the empty-name toast.
        field.setText("😀");
        change.findViewById(R.id.tvSave).performClick();
        assertEquals("昵称不能为空哦！", ShadowToast.getTextOfLatestToast());
        // "小读者" is the name that was loaded, so saving it counts as no change.
        field.setText("小读者");
        change.findViewById(R.id.tvSave).performClick();
        assertEquals("新的昵称不能与旧的昵称相同哦！", ShadowToast.getTextOfLatestToast());
        // A condition that is never true just lets 300 ms of app time pass, so that a late close
        // or save request would still be caught.
        runUntil(() -> false, 300);
        assertFalse(change.isFinishing());
        assertFalse(server.requests().stream().anyMatch(r -> r.path.equals(USER_INFO)));
    }
}
