/*
 * Shows a single-column list of story categories loaded from WatchAPI.queryCategory, and opens
 * LabelActivity with the category's labelName and showedLabelName when a row is tapped. Every
 * resume reloads the list through refresh(null). Pull-to-refresh and the state layout callback
 * call the same refresh with a Consumer that runs once the request ends, whether it succeeds or
 * fails. refresh alone picks the empty, content or error state and replaces the adapter's items,
 * and it does both on the UI thread.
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

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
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
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.CategoryBean;

import java.util.List;

@SuppressWarnings("all")
public class StoryCategoryActivity extends BaseActivity {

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

        tvTitle.setText("作品分类");
        ivBack.setOnClickListener(v -> finish());
        stateLayout.showView("");
        // onLoadmore below is empty, so the whole list comes from the single queryCategory
        // response.
        refreshLoadView.setLoadmoreEnabled(false);

        // Turning off splitting stops a multi-finger touch from reaching two rows at once, so two
        // category screens cannot be started together.
        recyclerView.setMotionEventSplittingEnabled(false);
        // A span count of 1 makes the grid behave as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1,  RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<CategoryBean>() {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_story_category;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, CategoryBean item, int position) {
                View viewRoot = holder.getView(R.id.viewRoot);
                TextView tvWorkName = holder.getTextView(R.id.tvWorkName);
                ImageView ivIcon = holder.getImageView(R.id.ivIcon);

                // Every bound row sets both the icon and the label, so a recycled holder never
                // keeps the previous category's values.
                ImageLoader.loadImage(getContext(), item.getIcon(), R.mipmap.icon_moren, ivIcon);
                tvWorkName.setText(item.getShowedLabelName());
                viewRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped item is captured per bind, so a recycled view opens the
                        // category it currently shows, not the one it was first bound to.
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", item.getLabelName())
                                .putString("showedLabelName", item.getShowedLabelName()).build(), LabelActivity.class);
                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume also performs the first load. No callback is passed because
        // there is no refresh indicator to stop here.
        refresh(null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // completeRefresh is called on both success and error, because refresh invokes the
                // consumer in both paths (with null on error).
                refresh(new Consumer<List<CategoryBean>>() {
                    @Override
                    public void accept(List<CategoryBean> categoryBeans) {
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
                // The click listener is set again only after the request has finished, whichever
                // way it ended.
                refresh(new Consumer<List<CategoryBean>>() {
                    @Override
                    public void accept(List<CategoryBean> categoryBeans) {
                        view.setOnClickListener(onClickListener);
                    }
                });
            }
        });
    }

    /**
     * Updates views only inside ThreadUtils.runOnUiThread. completeCallback may be null; when
     * present it runs after the adapter and state are updated.
     */
    private void refresh(Consumer<List<CategoryBean>> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCategory(new APICallback<List<CategoryBean>>() {
            @Override
            public void onSuccess(List<CategoryBean> categoryBeans) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null response shows the empty state. The list is still
                        // handed to the adapter below, which clears any old rows.
                        if (CollectionUtils.isEmpty(categoryBeans)) {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_empty));
                        }else {
                            stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                        }
                        CommonAdapter adapter = (CommonAdapter) recyclerView.getAdapter();
                        adapter.setItemList(categoryBeans);
                        if (completeCallback != null) {
                            completeCallback.accept(categoryBeans);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonAdapter adapter = (CommonAdapter) recyclerView.getAdapter();
                        // The error state appears only when nothing is loaded yet. A failed
                        // refresh over existing data keeps the old list and shows only the toast.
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
