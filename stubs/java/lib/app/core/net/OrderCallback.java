// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.net;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;

/**
 * A request callback that shows a spinner over activity from its creation until the answer comes;
 * subclasses call super.onSuccess / super.onError to close it.
 */
public class OrderCallback<T> implements APICallback<T> {
    private final Activity activity;
    private final Dialog loading;

    public OrderCallback(Activity activity) {
        this.activity = activity;
        loading = new Dialog(activity);
        loading.setContentView(new ProgressBar(activity));
        loading.setCancelable(false);
        if (!activity.isFinishing()) {
            loading.show();
        }
    }

    @Override
    public void onSuccess(T result) {
        closeLoading();
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        closeLoading();
    }

    private void closeLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });
    }
}
