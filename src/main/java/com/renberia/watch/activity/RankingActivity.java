/*
 * Shows a ranking of works as a paged list, using queryStoryWithLabels with an empty label list
 * and pages of 15. refresh loads page 1 behind the delayed-dialog helper and replaces the list,
 * while loadMore requests page mPage + 1 and appends. While a load-more request is pending, a
 * cover view takes all clicks. Both paths pass the works through StringUtils.filterList before
 * display. An icon map, filled later from DispatchManager, decides each row's tip image. Tapping a
 * row logs an event and opens a chat for that work's name.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryList;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.manager.DispatchManager;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingActivity extends BaseActivity {

    /**
     * Number of the last page loaded; refresh resets it to 1 and loadMore raises it only after a
     * full page.
     */
    private int mPage = 1;
    /**
     * Used both as the requested page size and as the full-page threshold in loadMore.
     */
    private final int PAGE_SIZE = 15;

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.viewCover)
    private View viewCover;


    /**
     * Medal images indexed by adapter position, so entries 0 to 2 match the first three rows.
     */
    private final int[] mImageAll = new int[]{
            R.mipmap.img_paiming_1,
            R.mipmap.img_paiming_2,
            R.mipmap.img_paiming_3,
    };

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("作品排行榜");
        stateLayout.showView("");
        refresh(null);

        // Shared by the adapter and the icon callback below. It stays empty until getIconMap
        // delivers, and maps a work's tip value to an image source handed to ImageLoader.
        final HashMap<String, String> hashMap = new HashMap<>();
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<StoryListItem>() {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_ranking;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, StoryListItem item, int position) {
                TextView tvWorkName = holder.getTextView(R.id.tvWorkName);
                TextView tvRankPosition = holder.getTextView(R.id.tvRankPosition);
                ImageView ivRanking = holder.getImageView(R.id.ivRanking);
                ImageView ivTip = holder.getImageView(R.id.ivTip);

                tvWorkName.setText(item.getWorkName());
                // Rank comes from the row position, not from the data: position 0 gets the first
                // medal and position 5 shows "6".
                if (position < 3) {
                    ivRanking.setVisibility(View.VISIBLE);
                    tvRankPosition.setVisibility(View.GONE);
                    ivRanking.setImageResource(mImageAll[position]);
                } else {
                    tvRankPosition.setVisibility(View.VISIBLE);
                    ivRanking.setVisibility(View.GONE);
                    tvRankPosition.setText(String.valueOf(position + 1));
                }

                // A tip image is shown only when the map has an entry for the item's tip. Rows
                // bound before the map arrives hide the tip until the notifyDataSetChanged below
                // rebinds them.
                if (!hashMap.isEmpty()) {
                    if (hashMap.get(item.getTip()) != null) {
                        ivTip.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(getContext(), hashMap.get(item.getTip()), ivTip);
                    } else {
                        ivTip.setVisibility(View.GONE);
                    }
                } else {
                    ivTip.setVisibility(View.GONE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengUtils.onEvent("RANK_02_WORK_CLICK");
                        // Opens a chat for this work, keyed by its name, after logging the click
                        // event.
                        ActivityCallbackUtils.startChatActivity(item.getWorkName());
                    }
                });
            }
        });
        // When the icon map arrives, it is merged into the shared map and every row is rebound, so
        // tip images appear on rows that are already shown.
        DispatchManager.getInstance().getIconMap(false, new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(HashMap<String, String> iconMap) {
                hashMap.putAll(iconMap);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // refresh calls back in both outcomes (with null on error), so the refresh
                // indicator is always stopped.
                refresh(storyList -> {
                    refreshLoadView.completeRefresh();
                });
            }

            @Override
            public void onLoadmore() {
                // loadMore calls back in both outcomes, which ends the load-more indicator.
                loadMore(storyList -> {
                    refreshLoadView.completeLoadmore();
                });
            }
        });
        // The lambda given here runs refresh and, once it finishes with either outcome, sets the
        // supplied listener back on the supplied view.
        setUniverseView(stateLayout, (view, listener) -> refresh(storyList -> {
            view.setOnClickListener(listener);
        }));

        // Consumes clicks while the cover is shown during loading
        viewCover.setOnClickListener(view -> {
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking;
    }

    /**
     * Requests page 1 through the delayed-dialog helper, whose own onSuccess or onError runs
     * first. On success it resets paging, enables load-more, shows content and replaces the list.
     * On error it shows a toast, and the error state appears only when no rows are loaded, so
     * earlier rows stay visible.
     */
    private void refresh(Consumer<StoryList> completeCallback) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryStoryWithLabels(PAGE_SIZE, 1, new ArrayList<>(), new DelayDialogCallbackHelper<StoryList>(this) {
                    @Override
                    public void onSuccess(StoryList storyList) {
                        super.onSuccess(storyList);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPage = 1;
                                refreshLoadView.setLoadmoreEnabled(true);
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                // Works are filtered before display, so the list can hold fewer
                                // rows than the server returned.
                                List<StoryListItem> list = StringUtils.filterList(storyList.getWorks());
                                ((CommonAdapter<StoryListItem>) recyclerView.getAdapter()).setItemList(list);
                                if (completeCallback != null) {
                                    completeCallback.accept(storyList);
                                }

                            }
                        });

                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                        ToastUtils.showLong(info.getCode() + info.getInfo());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (((CommonAdapter<StoryListItem>) recyclerView.getAdapter()).getItemList().isEmpty()) {
                                    stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                                }
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * completeCallback is called without a null check in both outcomes, so it must be non-null.
     * The cover shown first is hidden again on success and on error.
     */
    private void loadMore(Consumer<StoryList> completeCallback) {
        viewCover.setVisibility(View.VISIBLE);
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryStoryWithLabels(PAGE_SIZE, mPage + 1, new ArrayList<>(), new APICallback<StoryList>() {
                    @Override
                    public void onSuccess(StoryList storyList) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewCover.setVisibility(View.GONE);
                                // The full-page test counts works before filtering, so a page of
                                // 15 that loses some rows to the filter still advances mPage; a
                                // page of 9 disables load-more.
                                if (PAGE_SIZE <= storyList.getWorks().size()) {
                                    mPage++;
                                } else {
                                    refreshLoadView.setLoadmoreEnabled(false);
                                }
                                List<StoryListItem> list = StringUtils.filterList(storyList.getWorks());
                                ((CommonAdapter<StoryListItem>) recyclerView.getAdapter()).addItemList(list);
                                completeCallback.accept(storyList);
                            }
                        });

                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        // On failure mPage is unchanged, so the next load-more requests the same
                        // page again.
                        ToastUtils.showLong(info.getCode() + info.getInfo());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewCover.setVisibility(View.GONE);
                                completeCallback.accept(null);
                            }
                        });
                    }
                });
    }
}
