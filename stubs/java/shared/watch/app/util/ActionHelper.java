// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ActivityUtils;
import com.renberia.watch.activity.StorySearchActivity;
import com.renberia.watch.utils.ActivityCallbackUtils;

/**
 * Opens the app's pages for the watch screens.
 */
public class ActionHelper {
    /**
     * Opens a work's page by its name.
     */
    public static void openWork(String workName) {
        ActivityCallbackUtils.startChatActivity(workName);
    }

    /**
     * Opens the story search page with keyword as extra "keyword" (and autoSearch as
     * "autoSearch").
     */
    public static void openSearch(String keyword, boolean autoSearch) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StorySearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("autoSearch", autoSearch);
        activity.startActivity(intent);
    }

    /**
     * Asks the user to log in first; answer is true if they agree.
     */
    public static void requestLogin(final Consumer<Boolean> answer) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            answer.accept(false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请先登录")
                .setCancelable(false)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.accept(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.accept(false);
                    }
                })
                .show();
    }

    /**
     * Opens the app's own login or bind page for this kind of device; loggedIn tells how it ended.
     */
    public static void openLogin(Consumer<Boolean> loggedIn) {
        ActivityCallbackUtils.openBind(loggedIn);
    }
}
