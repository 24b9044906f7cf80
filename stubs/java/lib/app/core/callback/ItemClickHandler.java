// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.callback;

import android.app.Activity;
import android.app.AlertDialog;

import com.dravavio.tool.utils.ActivityUtils;

import lib.app.core.model.RankingResponse;

/**
 * Handles a tap on a ranking row: shows the friend's place and achievement points.
 */
public class ItemClickHandler {
    public void handleClick(RankingResponse.RankingItem item) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(item.getNickname())
                .setMessage("第" + item.getRanking() + "名，历练点" + item.getAchievement())
                .setPositiveButton("确定", null)
                .show();
    }
}
