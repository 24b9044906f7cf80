/*
 * Shows a paged grid of stories that carry one label, passed in through the intent extras with a
 * separate title text. onSupportCreate sizes the page, sets the title, wires the adapter and
 * listeners in initView, then runs the first refresh. refresh asks for page 1 and replaces the
 * whole list, switching the state layout between empty, content and error. loadMore asks for the
 * page after mPage and appends it. The two share mPage, PAGE_SIZE and the adapter, and every
 * response is posted to the root view before it touches views. The completion consumers let each
 * caller end its own indicator or rewire its retry click.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity {
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;

    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;

    /**
     * Index of the last page merged into the list. refresh resets it to 1, and loadMore raises it
     * only after a full page arrives.
     */
    private int mPage = 1;
    /**
     * Overwritten in onSupportCreate: 15 on pad builds (3 columns) and 10 otherwise (2 columns),
     * so one page fills five grid rows either way.
     */
    private int PAGE_SIZE = 10;

    /**
     * Extra holding the label sent to the story query; SHOWED_LABEL_NAME holds the text shown as
     * the title.
     */
    public static final String LABEL_NAME = "labelName";
    public static final String SHOWED_LABEL_NAME = "showedLabelName";

    @Override
    public int getLayoutId() {
        return R.layout.activity_label;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        //pad端一排3个 手机端一排2个
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            PAGE_SIZE = 15;
        } else {
            PAGE_SIZE = 10;
        }
        // Both extras are expected here. getExtras() returns null when the intent has none, so the
        // launching code must supply them.
        Bundle bundle = getIntent().getExtras();
        String labelName = bundle.getString(LABEL_NAME);
        String showedLabelName = bundle.getString(SHOWED_LABEL_NAME);

        tvTitle.setText(showedLabelName);
        // initView must run before refresh because refresh's callbacks cast
        // recyclerView.getAdapter() to CommonAdapter, which only works once the adapter is set.
        initView(labelName);
        refresh(labelName, null);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(String labelName) {
        stateLayout.showView("");

        // Turning off motion-event splitting stops a touch from being sent to two children at
        // once, so two cards cannot be pressed together.
        recyclerView.setMotionEventSplittingEnabled(false);
        // The column count follows the same pad flag that picked PAGE_SIZE above.
        if (com.dravavio.tool.utils.ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        }
        recyclerView.setAdapter(new CommonAdapter<StoryListItem>() {

            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_home;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, StoryListItem itemData, int itemIndex) {
                View vRoot = holder.getView(R.id.vRoot);
                ImageView ivTips = (ImageView) holder.getView(R.id.ivTips);
                ImageView ivWorksImg = (ImageView) holder.getView(R.id.ivWorksImg);
                TextView tvWorksName = (TextView) holder.getView(R.id.tvWorksName);
                TextView tvIntro = (TextView) holder.getView(R.id.tvIntro);
                RecyclerView rvTags = (RecyclerView) holder.getView(R.id.rvTags);
                String tipUrl = itemData.getTipUrl();
                if (TextUtils.isEmpty(tipUrl)) {
                    ivTips.setVisibility(View.GONE);
                } else {
                    ivTips.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(App.getInstance(), tipUrl, ivTips);
                }
                ImageLoader.loadImage(ivWorksImg.getContext(),
                        itemData.getImage(),
                        ContextCompat.getColor(ivWorksImg.getContext(), R.color.color9498FB),
                        ivWorksImg);
                tvWorksName.setText(itemData.getWorkName());
                tvIntro.setText(itemData.getIntro());

                List<String> labels = new ArrayList<>();
                // Caps the tag chips at the first three labels: an item with 5 labels shows 3, and
                // one with 2 shows both.
                int showSize = Math.min(itemData.getLabels().size(), 3);
                for (int i = 0; i < showSize; i++) {
                    labels.add(itemData.getLabels().get(i));
                }
                // A horizontal grid with one span lays the chips out left to right in a single
                // row.
                rvTags.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, RecyclerView.HORIZONTAL, false));
                // A fresh tag adapter is built on every bind, so a recycled holder drops the chips
                // of the item it showed before.
                rvTags.setAdapter(new CommonAdapter<String>(labels) {
                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_home_label;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder holder, String itemData, int itemIndex) {
                        TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
                        tvLabel.setVisibility(View.VISIBLE);
                        tvLabel.setText(itemData);
                    }
                });

                // Tapping a card opens the chat for that story, keyed by its work name.
                vRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCallbackUtils.startChatActivity(itemData.getWorkName());
                    }
                });

                FastClickUtils.hookViewClick(holder.itemView, 300);
            }
        });

        // Pull-to-refresh reloads page 1, and load-more asks for the next page. The consumers only
        // stop the indicator. They run on both success and error because both paths call
        // completeCallback.
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                refresh(labelName, new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        refreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {
                loadMore(labelName, new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        refreshLoadView.completeLoadmore();
                    }
                });
            }
        });

        // The retry callback reruns refresh. Only when that answer comes back, success or error,
        // does it attach errorClickListener to contentView again.
        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View contentView, View.OnClickListener errorClickListener) {
                refresh(labelName, new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        contentView.setOnClickListener(errorClickListener);
                    }
                });
            }
        });
    }

    /**
     * newPage is worked out without touching mPage, so a failed or short request leaves mPage as
     * it was. For example, with mPage 2 and PAGE_SIZE 10, page 3 is requested. 10 items set mPage
     * to 3, while 7 items mark no more data and mPage stays 2.
     */
    private void loadMore(String labelName, Consumer<StoryList> completeCallback) {
        int newPage = this.mPage + 1;
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryStoryWithLabels(
                        PAGE_SIZE,
                        newPage,
                        CollectionUtils.newArrayList(labelName),
                        new APICallback<StoryList>() {
                            @Override
                            public void onSuccess(StoryList storyList) {
                                // View.post runs the block on the UI thread, where the adapter and
                                // refresh view can be changed.
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<StoryListItem> works = StringUtils.filterList(storyList.getWorks());
                                        // A page shorter than PAGE_SIZE is taken to be the last
                                        // one, so load-more is switched off.
                                        if (PAGE_SIZE <= works.size()) {
                                            mPage++;
                                        } else {
                                            refreshLoadView.setNoMoreData(true);
                                        }
                                        ((CommonAdapter<StoryListItem>) (recyclerView.getAdapter()))
                                                .addItemList(works);
                                        if (completeCallback != null) {
                                            completeCallback.accept(storyList);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The source code and the message are joined with no
                                        // separator.
                                        App.showToast(errorInfo.getSourceCode() + errorInfo.getInfo());
                                        if (completeCallback != null) {
                                            // Null tells the consumer the request failed. The
                                            // consumers above ignore the argument and only end the
                                            // indicator.
                                            completeCallback.accept(null);
                                        }
                                    }
                                });
                            }
                        }
                );
    }

    /**
     * Always asks for page 1 and replaces the list, unlike loadMore, which appends. It serves the
     * first load, pull-to-refresh and error retry.
     */
    private void refresh(String labelName, Consumer<StoryList> completeCallback) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryStoryWithLabels(
                        PAGE_SIZE,
                        1,
                        CollectionUtils.newArrayList(labelName),
                        new DelayDialogCallbackHelper<StoryList>(LabelActivity.this) {
                            @Override
                            public void onSuccess(StoryList storyList) {
                                super.onSuccess(storyList);
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Resetting here makes the next loadMore ask for page 2.
                                        mPage = 1;
                                        List<StoryListItem> works = StringUtils.filterList(storyList.getWorks());
                                        // An empty first page switches the state layout to its
                                        // empty view. Otherwise it shows the content view.
                                        if (CollectionUtils.isEmpty(works)) {
                                            stateLayout.showView(com.dravavio.tool.utils.ResourceUtils.getString(R.string.state_tag_empty));
                                        } else {
                                            stateLayout.showView(com.dravavio.tool.utils.ResourceUtils.getString(R.string.state_tag_content));
                                        }
                                        ((CommonAdapter<StoryListItem>) (recyclerView.getAdapter()))
                                                .setItemList(works);
                                        if (completeCallback != null) {
                                            completeCallback.accept(storyList);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                super.onError(errorInfo);
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        App.showToast(errorInfo.getSourceCode() + errorInfo.getInfo());
                                        // The error view appears only when nothing is listed yet.
                                        // After a failed pull-to-refresh, the items already shown
                                        // stay visible and only the toast appears.
                                        if (((CommonAdapter<StoryListItem>) (recyclerView.getAdapter()))
                                                .getItemList()
                                                .isEmpty()) {
                                            stateLayout.showView(com.dravavio.tool.utils.ResourceUtils.getString(R.string.state_tag_error));
                                        }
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
