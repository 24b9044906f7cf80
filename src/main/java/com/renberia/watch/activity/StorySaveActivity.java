/*
 * Lists the works returned by StoryAPI.queryHistoryStory as numbered rows, each with an optional
 * tip icon, and opens the chat screen for a work when its row is tapped. Tip icon URLs come from a
 * map requested once in onSupportCreate through DispatchManager.getIconMap. The adapter reads that
 * shared map on every bind, so rows rebound after it fills show their icons. refresh runs on every
 * resume, on pull-to-refresh and from the state layout callback. It filters the works with
 * StringUtils.filterList, swaps them into the adapter and sets the empty, content or error state.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryList;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.dravavio.widget.statelayout.StateLayout;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.manager.DispatchManager;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("all")
public class StorySaveActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        tvTitle.setText("存档");
        ivBack.setOnClickListener(v -> finish());
        stateLayout.showView("");
        // onLoadmore is empty, so the list holds only what one queryHistoryStory response returns.
        refreshLoadView.setLoadmoreEnabled(false);

        // The adapter and the getIconMap callback share this map. It stays empty until the
        // callback fills it, and until then every tip icon is hidden.
        HashMap<String, String> iconMap = new HashMap<>();
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1,  RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<StoryListItem>() {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_story_save;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, StoryListItem item, int position) {
                TextView tvRankPosition = holder.getTextView(R.id.tvRankPosition);
                TextView tvWorkName = holder.getTextView(R.id.tvWorkName);
                ImageView ivTip = holder.getImageView(R.id.ivTip);

                // Positions are zero-based, so the first row shows "1" and the tenth shows "10".
                tvRankPosition.setText((position + 1) + "");
                tvWorkName.setText(item.getWorkName());
                // Visibility is set in every branch because holders are recycled. A row reused
                // from an item with a tip would otherwise keep showing it. For example, with map
                // {"a": url}, an item whose tip is "a" loads url, and an item whose tip is "b" is
                // hidden.
                if (iconMap.isEmpty()) {
                    ivTip.setVisibility(View.GONE);
                }else {
                    if (iconMap.get(item.getTip()) != null) {
                        ivTip.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(getContext(), iconMap.get(item.getTip()), ivTip);
                    }else {
                        ivTip.setVisibility(View.GONE);
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event CHECKP_02_WORK_CLICK is sent before the chat is opened for the
                        // work name.
                        UmengUtils.onEvent("CHECKP_02_WORK_CLICK");
                        ActivityCallbackUtils.startChatActivity(item.getWorkName());
                    }
                });
            }
        });

        // 获取icon映射后刷新列表
        DispatchManager.getInstance().getIconMap(false, new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(HashMap<String, String> stringStringHashMap) {
                iconMap.putAll(stringStringHashMap);
                // Rebinds all rows so icons appear for items that were bound while the map was
                // still empty. Calling it before any list has loaded is harmless.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also covers the first display. There is no refresh
        // indicator to stop, so no callback is passed.
        refresh(null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The consumer ignores its argument and always stops the refresh animation, since
                // both success and error invoke it.
                refresh(new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        refreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {

            }
        });

        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View view, View.OnClickListener onClickListener) {
                // The state view gets its click listener back only after this request has
                // finished, on success or error.
                refresh(new Consumer<StoryList>() {
                    @Override
                    public void accept(StoryList storyList) {
                        view.setOnClickListener(onClickListener);
                    }
                });
            }
        });
    }

    private void refresh(Consumer<StoryList> completeCallback) {
        // The super calls in onSuccess and onError let DelayDialogCallbackHelper run its own
        // handling before the list is updated.
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).queryHistoryStory(0, 0, new DelayDialogCallbackHelper<StoryList>(this) {
            @Override
            public void onSuccess(StoryList storyList) {
                super.onSuccess(storyList);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The filtered list decides the empty or content state and is what the
                        // adapter shows. completeCallback still receives the unfiltered StoryList.
                        List<StoryListItem> listItems = StringUtils.filterList(storyList.getWorks());
                        if (CollectionUtils.isEmpty(listItems)) {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_empty));
                        }else {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                        }
                        CommonAdapter adapter = (CommonAdapter) recyclerView.getAdapter();
                        adapter.setItemList(listItems);
                        if (completeCallback != null) {
                            completeCallback.accept(storyList);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonAdapter adapter = (CommonAdapter) recyclerView.getAdapter();
                        // The error state is shown only when the adapter holds no items, so a
                        // failed refresh leaves earlier results visible alongside the toast.
                        if (adapter.getItemList().isEmpty()) {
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_save;
    }

}
