/*
 * Runs on the UI thread after a successful label query. A non-empty list shows labelStateLayout in
 * its content state and builds the list through setupLabelList.
 */
package com.renberia.watch.activity.main;

import android.view.View;

import com.dravavio.tool.utils.ResourceUtils;
import com.renberia.childphone.R;

import java.util.List;

public class LabelsShowTask implements Runnable {
    final LabelClassifyCallback callback;
    private final List labels;

    public LabelsShowTask(LabelClassifyCallback cb, List data) {
        this.callback = cb;
        this.labels = data;
    }

    @Override
    public void run() {
        // An empty result hides the whole section and skips setupLabelList, so the guide tag stays
        // in place for a later load.
        if (!labels.isEmpty()) {
            callback.activity.labelStateLayout.setVisibility(View.VISIBLE);
            callback.activity.labelStateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
            callback.setupLabelList(labels);
        } else {
            callback.activity.labelStateLayout.setVisibility(View.GONE);
        }
    }
}
