/*
 * One test primes the work-share answer, opens SharePopup over the home activity, taps WeChat, and
 * checks three things. The first is the toast "未接入分享平台". The second is the share request's query.
 * The third is the last ShareAction log line, which describes the web page built from the answer.
 * The log ends in "no share platform is available", which is also why the toast appears.
 */
package com.renberia.watch.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renberia.watch.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a work from its page: the share popup builds the web page to share and reports how it went. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupTest extends AppHarness {

    @Test
    public void sharingAWorkToWeChatSharesItsWebPageAndReportsTheResult() {
        server.answer("GET", "/api/v2/sdk/xwstory/aigc/work/share", "{\"retcode\":0,\"message\":\"ok\",\"data\":"
                + "{\"shareTitle\":\"月亮上的兔子\",\"shareContent\":\"来听我写的故事\",\"shareImg\":\"https://img.example/rabbit.png\","
                + "\"shareUrl\":\"https://share.example/work/work-55\"}}");
        Activity work = startToHome();
        // Constructing the popup is enough to show it; the reference is not kept.
        new SharePopup(work, "work-55"); // as a work's page opens it from its share button
        assertTrue(runUntil(() -> findText(work, "微信") != null));
        findText(work, "微信").performClick();

        assertTrue(runUntil(() -> "未接入分享平台".equals(ShadowToast.getTextOfLatestToast())));
        // The share request carries the work id as its only query parameter.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v2/sdk/xwstory/aigc/work/share")
                && "workId=work-55".equals(r.query)));
        // url, title, description and thumb come from shareUrl, shareTitle, shareContent and
        // shareImg of the primed answer.
        assertEquals("share UMWeb{url='https://share.example/work/work-55', title='月亮上的兔子', description='来听我写的故事', "
                + "thumb=UMImage{https://img.example/rabbit.png}} to WEIXIN: no share platform is available", lastShare());
    }

    /**
     * Returns the message of the last log entry under the ShareAction tag, or null when there is
     * none.
     */
    private static String lastShare() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            last = item.msg;
        }
        return last;
    }
}
