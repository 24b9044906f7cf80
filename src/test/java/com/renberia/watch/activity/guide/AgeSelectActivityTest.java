/*
 * Robolectric test of the guide's age step. It stubs three answers: the user info with a gender,
 * the guide settings with two age items, and the profile post. It then opens the step from the me
 * page, picks the second age, and checks the posted body, the stored step count and the next
 * screen. The stubs are set before startToHome so that they are in place when the step's requests
 * are sent.
 */
package com.renberia.watch.activity.guide;

import static com.renberia.watch.OnScreen.showsWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.AppHarness;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide's age step, reached from the "me" page's add-info entry once a gender is known. */
@RunWith(RobolectricTestRunner.class)
public class AgeSelectActivityTest extends AppHarness {

    @Test
    public void theChosenAgeIsSentAndTheNextStepOpens() {
        // The user info carries userSexType, which the class comment names as the condition for
        // reaching this step.
        server.answer("GET", "/api/v2/sdk/user/info", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"infoId\":\"10001\",\"nickName\":\"小读者\",\"userSexType\":\"WOMAN\"}}");
        // The settings list two ageItems. The test picks the one shown as "6-8岁", so AGE_PERIOD_2
        // is the ageType expected in the posted body.
        server.answer("GET", "/api/v2/sdk/jiaoyou/newuser-guide/setting", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"enabledSteps\":[1,2],\"ageItems\":[{\"ageType\":\"AGE_PERIOD_1\",\"ageShowedName\":\"3-5岁\"},"
                + "{\"ageType\":\"AGE_PERIOD_2\",\"ageShowedName\":\"6-8岁\"}]}}");
        server.answer("POST", "/api/v2/sdk/jiaoyou/newuser-guide/profile", "{\"retcode\":0,\"message\":\"ok\",\"data\":\"true\"}");
        HomeActivity home = startToHome();
        home.findViewById(R.id.vItemMe).performClick();
        assertTrue(runUntil(() -> home.findViewById(R.id.vAddInfo) != null));
        home.findViewById(R.id.vAddInfo).performClick();
        Activity age = followNextStartedActivity();
        assertEquals(AgeSelectActivity.class, age.getClass());
        showsWord(age.findViewById(R.id.tvJump), "跳过");

        // The items arrive from the settings request after the screen opens, hence the wait. The
        // click goes to the text's parent, the row that takes the tap.
        assertTrue(runUntil(() -> findText(age, "6-8岁") != null));
        ((View) findText(age, "6-8岁").getParent()).performClick();

        Activity next = followNextStartedActivity();
        assertEquals(HomeActivity.class, next.getClass());
        assertTrue(age.isFinishing());
        // After the choice, the stored guideSteps value is expected to be 4.
        assertEquals(4, SPUtils.getInstance().getInt("guideSteps"));
        String body = server.requests().stream().filter(r -> r.path.equals("/api/v2/sdk/jiaoyou/newuser-guide/profile"))
                .findFirst().get().body;
        // The body is the assertion message, so a failure shows what was posted. Only the age is
        // sent, with no sexType field.
        assertTrue(body, body.contains("\"educationAgeType\":\"AGE_PERIOD_2\"") && !body.contains("sexType"));
    }
}
