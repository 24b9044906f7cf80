/*
 * Receives the label-group query result and hands the display work to the UI thread by posting
 * LabelsShowTask or LabelsErrorTask onto labelStateLayout. It then reports to the optional
 * consumer. setupLabelList, which LabelsShowTask calls, fills the activity's one-column label list
 * and starts the new-user guide once, while the layout still carries the guide tag.
 */
package com.renberia.watch.activity.main;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;

import shared.watch.app.base.bean.LabelGroup;

import java.util.List;

public class LabelClassifyCallback implements APICallback<List<LabelGroup>> {

    final MainActivity activity;
    private final Consumer<Boolean> consumer;

    public LabelClassifyCallback(MainActivity activity, Consumer<Boolean> consumer) {
        this.activity = activity;
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(final List<LabelGroup> data) {
        activity.labelStateLayout.post(new LabelsShowTask(this, data));

        // This runs on the calling thread straight after the post, so the consumer fires before
        // the posted task has run. The retry binding in MainActivity uses it to put the click
        // listener back.
        if (consumer != null) {
            consumer.accept(true);
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        activity.labelStateLayout.post(new LabelsErrorTask(this));

        if (consumer != null) {
            consumer.accept(true);
        }
    }

    public final void setupLabelList(List<LabelGroup> data) {
        activity.ensureInitialized();
        // One column, because each row is a whole group with its own nested grid.
        activity.labelRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1, RecyclerView.VERTICAL, false));
        activity.labelRecyclerView.setMotionEventSplittingEnabled(false);
        activity.labelRecyclerView.setAdapter(new LabelClassifyAdapter(this, data));

        // 新用户，显示引导
        String tag = (String) activity.labelStateLayout.getTag();
        // MainActivity.initData sets this tag. Setting it to an empty string before showGuide
        // means only the first successful load starts the guide, and later refreshes do not.
        if (tag != null && tag.equals(MainActivity.KEY_USER_GUIDE)) {
            activity.labelStateLayout.setTag("");

            activity.showGuide(true);
        }
    }
}
