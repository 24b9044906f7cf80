package com.renberia.watch.activity.main;

import android.view.View;

import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.childphone.R;

/**
 * Runs on the UI thread after a failed label query. It makes labelStateLayout visible and switches
 * it to its error state, where MainActivity binds the retry click.
 */
public class LabelsErrorTask implements Runnable {
    final LabelClassifyCallback callback;

    public LabelsErrorTask(LabelClassifyCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        callback.activity.labelStateLayout.setVisibility(View.VISIBLE);
        callback.activity.labelStateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
    }
}
