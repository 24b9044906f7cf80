/*
 * Renders the stories of one label group inside LabelClassifyAdapter's nested grid. Each cell gets
 * a border chosen by its tip, an optional tip badge, a cover with a placeholder, the work name and
 * a click that opens the work by name. Cells of the first group are also added to the activity's
 * guideItems, so the guide flows and retain prompts can point at them by index.
 */
package com.renberia.watch.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.childphone.R;

import shared.watch.app.util.ActionHelper;
import shared.watch.app.util.ViewHelper;

import java.util.List;

public class LabelWorksAdapter extends CommonAdapter<StoryListItem> {
    final LabelClassifyAdapter adapter;
    /**
     * Index of the owning group row. Only 0 turns on guide recording.
     */
    private final int groupPosition;

    public LabelWorksAdapter(LabelClassifyAdapter a, List<StoryListItem> list, int x) {
        super(list);

        adapter = a;
        groupPosition = x;
    }

    @Override
    public void onItemViewConvert(CommonViewHolder holder, final StoryListItem item, int position) {

        // 记录新用户引导元素
        if (groupPosition == 0 && (position == 0 || position == 1 || position == 2 || position == 3)) {
            adapter.callback.activity.guideItems.add(new Pair<View, StoryListItem>(holder.itemView, item));
        }

        View view = holder.getView(R.id.vTop);
        // Only a tip of exactly "VIP" picks the yellow border. Any other tip, null included, picks
        // the azure one, because equals is called on the literal.
        view.setBackgroundResource("VIP".equals(item.getTip()) ? R.drawable.bg_line_yellow_ffd337_10 : R.drawable.bg_line_azure_53fbdd_10);

        ImageView tip = (ImageView) holder.getView(R.id.ivTips);
        // A null or empty tip URL hides the badge, so a recycled cell does not keep an earlier
        // cell's badge visible.
        if (TextUtils.isEmpty(item.getTipUrl())) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getContext(), item.getTipUrl(), tip);
        }
        ImageLoader.loadImage(getContext(), item.getImage(), R.mipmap.download, holder.getImageView(R.id.ivWorksImg));
        holder.getTextView(R.id.tvWorksName).setText(item.getWorkName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHelper.openWork(item.getWorkName());
            }
        });
        ViewHelper.debounceClick(holder.itemView, 500);
    }

    @Override
    public Object getItemView(int viewType) {
        return R.layout.item_main;
    }
}
