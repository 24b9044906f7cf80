// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ActivityUtils;

/**
 * The guide's prompts when a new user leaves it, shown over the top screen. Each prompt must be
 * answered (it cannot be dismissed), so the consumer always hears back once.
 */
public class ItemClickHandler {
    /**
     * Asks whether to stay: true to stay, false to leave.
     */
    public void confirmRetain(final Consumer<Boolean> answer) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            answer.accept(false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("故事马上开始，再玩一会儿吧？")
                .setCancelable(false)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.accept(true);
                    }
                })
                .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.accept(false);
                    }
                })
                .show();
    }

    /**
     * Offers the ways on from guide step type ("4" or "5"; both offer the same): "1" go on with the
     * guide, "2" play the suggested story now, "3" leave.
     */
    public void choose(String type, final Consumer<String> answer) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            answer.accept("3");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("还有免费故事等你哦")
                .setCancelable(false)
                .setItems(new String[]{"继续引导", "直接玩故事", "离开"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer.accept(String.valueOf(which + 1));
                    }
                })
                .show();
    }
}
