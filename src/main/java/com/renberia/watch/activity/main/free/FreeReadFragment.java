/*
 * Shows a paged, two- or three-column grid of stories that carry one fixed label, each opening a
 * chat screen when tapped. refresh loads page 1 and replaces the list; loadMore asks for the page
 * after mPage and appends. A page shorter than PAGE_SIZE gets a null entry appended, which the
 * adapter draws as an end-title row, and marks that no more data remains. The completion consumers
 * passed in from the refresh listener and initData end refreshLoadView's refresh or load-more
 * state on both success and failure. Page size and column count depend on the isPadVersion boolean
 * resource.
 */
package com.renberia.watch.activity.main.free;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeReadFragment extends BaseFragment {

    // 错误布局
    private View mErrorView;

    private View emptyView;
    private RefreshLoadView refreshLoadView;
    private RecyclerView rvFree;
    /**
     * Number of the last page known to be loaded; refresh resets it to 1 and loadMore advances it
     * only on a full page.
     */
    private int mPage = 1;
    /**
     * Both the page size sent with each request and the threshold for deciding whether more pages
     * exist; initView overwrites it before any request is made.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return View.inflate(getContext(), R.layout.fragment_free, null);
    }

    @Override
    protected void initView(View view) {
        // A page of 15 fills five rows of three on pad, and 10 fills five rows of two otherwise.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)){
            PAGE_SIZE = 15;
        }else {
            PAGE_SIZE = 10;
        }
        mErrorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        refreshLoadView = view.findViewById(R.id.refreshLoadView);
        rvFree = view.findViewById(R.id.rvFree);

        if (ResourceUtils.getBoolean(R.bool.isPadVersion)){
            rvFree.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        }else {
            rvFree.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        }
        rvFree.setAdapter(new CommonAdapter<StoryListItem>() {
            @Override
            public int getItemViewType(int position) {
                // The null end-of-list entry gets view type -1 and the end-title layout;
                // onItemViewConvert then returns early for it, so that row is never bound.
                if (data.get(position) == null) {
                    return -1;
                }
                return super.getItemViewType(position);
            }

            @Override
            protected Object getItemView(int viewType) {
                if (viewType == -1) {
                    return R.layout.item_animated_end_title;
                } else {
                    return R.layout.item_home;
                }
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, StoryListItem item, int position) {
                if (holder == null || item == null) {
                    return;
                }
                View vRoot = holder.getView(R.id.vRoot);
                ImageView ivTips = holder.getView(R.id.ivTips);
                ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
                TextView tvWorksName = holder.getView(R.id.tvWorksName);
                TextView tvIntro = holder.getView(R.id.tvIntro);
                RecyclerView rvTags = holder.getView(R.id.rvTags);

                String tipUrl = item.getTipUrl();
                // Views are recycled, so both branches set visibility explicitly; otherwise a
                // hidden icon could stay hidden on a row that has a tip.
                if (TextUtils.isEmpty(tipUrl)) {
                    ivTips.setVisibility(View.GONE);
                }else {
                    ivTips.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(App.getInstance(),tipUrl,ivTips);
                }
                ImageLoader.loadImage(ivWorksImg.getContext(),
                        item.getImage(),
                        ContextCompat.getColor(ivWorksImg.getContext(), R.color.color9498FB),
                        ivWorksImg);
                tvWorksName.setText(item.getWorkName());
                tvIntro.setText(item.getIntro());

                // at most three labels are shown
                List<String> tags = new ArrayList<>();
                // For example, five labels give min 3 and two give 2. The cast requires every
                // label to be a String.
                int min = Math.min(item.getLabels().size(), 3);
                for (int i = 0; i < min; i++) {
                    tags.add((String) item.getLabels().get(i));
                }

                // A horizontal grid with a single row lays the tags side by side. A new adapter is
                // built on every bind, so recycled rows never keep old tags.
                rvTags.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, GridLayoutManager.HORIZONTAL, false));
                rvTags.setAdapter(new CommonAdapter<String>(tags) {
                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_home_label;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, String s, int position) {
                        TextView tvLabel = holder.getView(R.id.tvLabel);
                        tvLabel.setVisibility(View.VISIBLE);
                        tvLabel.setText(s);
                    }
                });

                vRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCallbackUtils.startChatActivity(item.getWorkName());
                    }
                });
                FastClickUtils.hookViewClick(holder.itemView, 300);
            }
        });

        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The consumer runs on both success and error, so the refresh indicator always
                // stops.
                refresh(new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        refreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {
                loadMore(new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The initial load goes through the same path as a pull, including the completion that
        // stops the refresh indicator.
        refresh(new Consumer<StoryList>() {
            @Override
            public void accept(StoryList storyList) {
                refreshLoadView.completeRefresh();
            }
        });
    }

    @Override
    protected void initListener() {


    }

    /**
     * Always requests page 1. The super calls in both callbacks let DelayDialogCallbackHelper do
     * its own handling before the list is updated.
     */
    private void refresh(@Nullable Consumer<StoryList> completeCallback) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).queryStoryWithLabels(
                PAGE_SIZE,
                1,
                CollectionUtils.newArrayList("免费"),
                new DelayDialogCallbackHelper<StoryList>(getContext()) {
                    @Override
                    public void onSuccess(StoryList storyList) {
                        super.onSuccess(storyList);
                        refreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting here makes the next loadMore ask for page 2, whatever
                                // was paged in before.
                                mPage = 1;
                                List<StoryListItem> itemList = StringUtils.filterList(storyList.getWorks());
                                // An empty result still reaches the sentinel step below, since 0
                                // is less than PAGE_SIZE, so the list holds just the end row.
                                if (CollectionUtils.isEmpty(itemList)) {
                                    refreshLoadView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    refreshLoadView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }

                                // a null item marks the end of the list
                                if (itemList.size() < PAGE_SIZE) {
                                    // With PAGE_SIZE 10 and 7 works, the list becomes 8 entries,
                                    // the last one null. With exactly 10 works no sentinel is
                                    // added and load-more stays enabled.
                                    itemList.add(null);
                                    refreshLoadView.setNoMoreData(true);
                                } else {
                                    refreshLoadView.setNoMoreData(false);
                                }
                                ((CommonAdapter) rvFree.getAdapter()).setItemList(itemList);

                                // Called after the list is replaced, so the indicator stops only
                                // once the new rows are in place.
                                if (completeCallback != null) {
                                    completeCallback.accept(storyList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        super.onError(error);
                        refreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                // On error the previous list stays as it was; only a toast and the
                                // completion run.
                                App.showToast(error.getInfo());
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                }
        );
    }

    private void loadMore(@Nullable Consumer<StoryList> completeCallback) {
        // The page to request is derived here, but mPage itself changes only after a full page
        // arrives, so a failed request is retried with the same page number.
        int nextPage = this.mPage + 1;
        // Unlike refresh, this uses a plain APICallback, so DelayDialogCallbackHelper plays no
        // part in load-more.
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).queryStoryWithLabels(
                PAGE_SIZE,
                nextPage,
                CollectionUtils.newArrayList("免费"),
                new APICallback<StoryList>() {
                    @Override
                    public void onSuccess(StoryList storyList) {
                        refreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                List<StoryListItem> itemList = StringUtils.filterList(storyList.getWorks());
                                // With PAGE_SIZE 10: 10 works move mPage from 2 to 3; 4 works
                                // append the null end row, mark no more data and leave mPage at 2.
                                if (PAGE_SIZE <= itemList.size()) {
                                    mPage++;
                                } else {
                                    itemList.add(null);
                                    refreshLoadView.setNoMoreData(true);
                                }
                                ((CommonAdapter) rvFree.getAdapter()).addItemList(itemList);
                                if (completeCallback != null) {
                                    completeCallback.accept(storyList);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        refreshLoadView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load-more appends nothing, not even the end row, so the
                                // user can pull again for the same page.
                                App.showToast(error.getInfo());
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                }
        );
    }
}
