/*
 * Binds each label group to a row with its title, an alternating background, a "more" marker and a
 * nested two-column grid of the group's stories, which LabelWorksAdapter renders. The marker
 * appears only when the group's total is larger than the stories it carries. The same test decides
 * whether a tap on the title row opens LabelActivity. The callback is kept so the nested adapters
 * can reach the owning activity through it.
 */
package com.renberia.watch.activity.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.childphone.R;
import com.renberia.watch.activity.LabelActivity;

import shared.watch.app.base.bean.LabelGroup;

import java.util.List;

public class LabelClassifyAdapter extends CommonAdapter<LabelGroup> {

    /**
     * Read by LabelWorksAdapter as adapter.callback.activity to record guide cells on
     * MainActivity.
     */
    final LabelClassifyCallback callback;

    public LabelClassifyAdapter(LabelClassifyCallback cb, List<LabelGroup> list) {
        super(list);

        callback = cb;
    }

    @Override
    public void onItemViewConvert(CommonViewHolder holder, final LabelGroup group, int position) {
        View view = holder.getView(R.id.viewRoot);
        View label = holder.getView(R.id.rlLabelName);
        TextView moreView = (TextView) holder.getView(R.id.tvMore);
        TextView nameView = (TextView) holder.getView(R.id.tvLabelName);
        RecyclerView rv = (RecyclerView) holder.getView(R.id.recyclerView);

        final String title = group.getTitle();
        nameView.setText(title);
        // Even positions get the first drawable and odd ones the second, so rows 0, 2, 4 share one
        // colour and rows 1, 3 the other.
        view.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_label_item_color_one : R.drawable.bg_label_item_color_two);

        final List stories = group.getStories();
        // Example: a total of 12 with 4 stories carried shows the marker, while a total of 4 with
        // 4 stories hides it.
        if (group.getTotal() > stories.size()) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap repeats the marker test, so tapping a group with nothing beyond its
                // shown stories does nothing.
                if (group.getTotal() > stories.size()) {
                    ActivityUtils.startActivity(BundleUtil.newBuilder()
                            .putString("labelName", group.getName())
                            .putString("showedLabelName", title)
                            .build(), LabelActivity.class);
                }
            }
        });

        rv.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        rv.setMotionEventSplittingEnabled(false);
        // A new nested adapter is built on every bind. Passing position lets it recognise the
        // first group, at position 0, for guide recording.
        rv.setAdapter(new LabelWorksAdapter(this, stories, position));
    }

    @Override
    public Object getItemView(int viewType) {
        return R.layout.item_label_classify;
    }
}
