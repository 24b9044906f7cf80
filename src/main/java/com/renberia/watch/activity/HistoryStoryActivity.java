/*
 * Shows the user's story history as a list that can be refreshed and switched into a manage mode
 * for batch deletion. Each resume and each pull-to-refresh fetches the list through refresh(),
 * which toggles between the empty view and the list and hands the new data to the adapter. Manage
 * mode is kept as a Boolean tag on vManager and mirrored into the adapter's flag, which each row
 * reads on bind to expand or collapse its checkbox column. Check state lives on each WorkItemBean;
 * the select-all and delete buttons read and write those flags directly on the adapter's backing
 * list.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.WorkItemBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.MyDiffUtil;
import com.renberia.watch.wight.ConstraintZoomAnimaLayout;
import com.renberia.watch.wight.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryStoryActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvEnter)
    private TextView tvEnter;

    @AutoFindViewId(id = R.id.vEmpty)
    private View vEmpty;

    @AutoFindViewId(id = R.id.vTop)
    private View vTop;
    @AutoFindViewId(id = R.id.tvManagerMeasured)
    private TextView tvManagerMeasured;
    @AutoFindViewId(id = R.id.tvManager)
    private TextView tvManager;
    @AutoFindViewId(id = R.id.vManager)
    private View vManager;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @AutoFindViewId(id = R.id.tvSelect)
    private TextView tvSelect;
    @AutoFindViewId(id = R.id.tvDelete)
    private TextView tvDelete;

    /**
     * Row adapter shared by every bind; rows read isManager() on each bind, so changing mode needs
     * notifyDataSetChanged to reach rows already on screen.
     */
    private final DefaultAdapter<WorkItemBean> mCommonAdapter = new DefaultAdapter<WorkItemBean>() {

        private final HashMap<Integer, View> mAnimaMap = new HashMap<>();

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        protected Object getItemView(int type) {
            return R.layout.item_story;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, WorkItemBean item, int position) {
            View vEnding = holder.getView(R.id.vEnding);
            TextView tvWorkName = holder.getView(R.id.tvWorkName);
            TextView tvWorkDesc = holder.getView(R.id.tvWorkDesc);
            ImageView ivImage = holder.getView(R.id.ivImage);
            TextView tvUnlockEnding = holder.getView(R.id.tvUnlockEnding);
            TextView tvTotalEnding = holder.getView(R.id.tvTotalEnding);
            TextView tvTime = holder.getView(R.id.tvTime);

            tvWorkName.setText(item.getWorkName());
            tvWorkDesc.setText(item.getIntro());
            ImageLoader.loadImage(ivImage.getContext(), item.getImage(), ivImage);

            // The ending counters are hidden only when the total is zero; the unlocked count is
            // still set below even when hidden.
            if (item.getTotalEnding() == 0) {
                vEnding.setVisibility(View.GONE);
            } else {
                vEnding.setVisibility(View.VISIBLE);
            }

            tvUnlockEnding.setText(item.getUnlockEnding() + "");
            tvTotalEnding.setText(item.getTotalEnding() + "");
            // The time shown comes from the item's last-modified timestamp, formatted by
            // DateUtils.
            tvTime.setText(DateUtils.getFormatTime(item.getGmtModified()));

            View vCover = holder.getView(R.id.vCover);
            View vViewMeasured = holder.getView(R.id.vViewMeasured);
            View vViewGroup = holder.getView(R.id.vViewGroup);
            ConstraintZoomAnimaLayout vParent = holder.getView(R.id.vParent);
            final SmoothCheckBox vCheckBox = holder.getView(R.id.vCheckBox);

            // Tapping a row opens the chat screen keyed by the work name, not by position, so the
            // listener stays correct after the list is reordered or trimmed.
            vParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCallbackUtils.startChatActivity(item.getWorkName());
                }
            });

            // vViewMeasured is the checkbox column, 78dp wide when expanded and 0 when collapsed;
            // its current width tells whether this recycled row still needs to change.
            if (isManager()) {
                // A zero-width row group means the row has not been laid out yet, so the width is
                // set directly instead of animated; an animation there would run on a row that is
                // not yet on screen.
                if (vViewMeasured.getWidth() == 0) {
                    if (vViewGroup.getWidth() == 0) {
                        ViewGroup.LayoutParams layoutParams = vViewMeasured.getLayoutParams();
                        layoutParams.width = DensityUtil.dpToPx(78);
                        vViewMeasured.setLayoutParams(layoutParams);
                    } else {
                        // Already laid-out rows grow the column from 0 to 78dp over 250ms, which
                        // is what the user sees on entering manage mode.
                        ViewCollapseExpandAnimator.createWidthAnimator(vViewMeasured,
                                0, DensityUtil.dpToPx(78), 250, null).start();
                    }
                }
                vCheckBox.setVisibility(View.VISIBLE);
                vCover.setVisibility(View.VISIBLE);
            } else {
                vCover.setVisibility(View.GONE);
                // Collapse only rows sitting at the full 78dp; a row that is already 0 skips the
                // animation.
                if (vViewMeasured.getWidth() == DensityUtil.dpToPx(78)) {
                    ViewCollapseExpandAnimator.createWidthAnimator(vViewMeasured,
                            vViewMeasured.getWidth(), 0, 250, new Consumer<Class<Void>>() {
                                @Override
                                public void accept(Class<Void> aClass) {
                                    vCheckBox.setVisibility(View.INVISIBLE);
                                }
                            }).start();
                }
            }

            // An already-checked box is left alone so a rebind does not replay the check
            // animation; unchecking is applied without animation.
            if (item.isCheck()) {
                if (!vCheckBox.isChecked()) {
                    vCheckBox.setChecked(true, true);
                }
            } else {
                vCheckBox.setChecked(false);
            }

            // The cover view toggles the bean's own flag, which is what select-all and delete
            // read, and animates the box to match.
            vCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isCheck()) {
                        item.setCheck(false);
                        vCheckBox.setChecked(false, true);
                    } else {
                        item.setCheck(true);
                        vCheckBox.setChecked(true, true);
                    }
                }
            });
        }
    };

    /**
     * Runs the base setup, then wires back navigation and seeds the state tags before any listener
     * can read them.
     */
    @Override
    public void onSupportCreate(Bundle extra) {
        super.onSupportCreate(extra);

        ivBack.setOnClickListener(view -> finish());

        refreshLoadView.setLoadmoreEnabled(false);
        // Both tags must hold a Boolean before the first click, because the click handlers unbox
        // them and a missing tag would throw.
        vManager.setTag(false);
        tvSelect.setTag(false);
        // With splitting off, touches go to one child only, so two fingers cannot press two rows
        // or two covers at once.
        recyclerView.setMotionEventSplittingEnabled(false);
        // A one-column vertical grid lays the rows out as a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume with no completion callback, so returning from a
        // story shows fresh progress.
        refresh(null);
    }

    @Override
    protected void initListener() {
        super.initListener();

        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh spinner is stopped in the callback, which refresh() calls on
                // both success and error.
                refresh(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> aClass) {
                        refreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {

            }
        });

        vManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays disabled until the 500ms height animation ends, the longest of
                // the three, so a second tap cannot start a toggle while one is still running.
                v.setEnabled(false);
                // true means manage mode is on, so this branch leaves it.
                if ((Boolean) vManager.getTag()) {
                    // The button shrinks back to 60dp; entering manage mode widens it to 90dp for
                    // the longer label.
                    ViewCollapseExpandAnimator.createWidthAnimator(vManager,
                            vManager.getWidth(), DensityUtil.dpToPx(60), 300, null).start();
                    tvManagerMeasured.setText("管理");
                    // The hidden measuring text is given the new label first; posting waits until
                    // it has been laid out so its width is the target for tvManager's animation.
                    tvManagerMeasured.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewCollapseExpandAnimator.createWidthAnimator(tvManager,
                                    tvManager.getWidth(), tvManagerMeasured.getWidth(), 300, null).start();
                            tvManager.setText("管理");
                        }
                    });

                    // The top action bar collapses from 48dp to 0 over 500ms, and all state reset
                    // happens in its end callback.
                    ViewCollapseExpandAnimator.createHeightAnimator(vTop,
                            DensityUtil.dpToPx(48), 0, 500, new Consumer<Class<Void>>() {
                                @Override
                                public void accept(Class<Void> aClass) {
                                    v.setEnabled(true);
                                    tvSelect.setBackgroundResource(R.drawable.bg_line_purple_45);
                                    tvSelect.setText("全选");
                                    tvSelect.setTextColor(ContextCompat.getColor(tvSelect.getContext(), R.color.color1E1D1F));
                                    tvSelect.setTag(false);
                                    // Pull-to-refresh is turned back on, having been disabled for
                                    // the whole of manage mode.
                                    refreshLoadView.setRefreshEnabled(true);
                                    vManager.setTag(false);
                                    // Every check flag is cleared so stale selections do not
                                    // return the next time manage mode opens.
                                    List<WorkItemBean> list = mCommonAdapter.getList();
                                    for (int i = 0; i < list.size(); i++) {
                                        WorkItemBean workItemBean = list.get(i);
                                        workItemBean.setCheck(false);
                                    }
                                    mCommonAdapter.setManager(false);
                                    // Rebinding every row runs the collapse branch of
                                    // onItemViewConvert for rows still at 78dp.
                                    mCommonAdapter.notifyDataSetChanged();
                                }
                            }).start();
                } else {
                    ViewCollapseExpandAnimator.createWidthAnimator(vManager,
                            vManager.getWidth(), DensityUtil.dpToPx(90), 300, null).start();
                    tvManagerMeasured.setText("退出管理");
                    tvManagerMeasured.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewCollapseExpandAnimator.createWidthAnimator(tvManager,
                                    tvManager.getWidth(), tvManagerMeasured.getWidth(), 300, null).start();
                            tvManager.setText("退出管理");
                        }
                    });

                    // The top bar expands from 0 to 48dp; mode state flips only when the animation
                    // ends, so rows expand after the bar is shown.
                    ViewCollapseExpandAnimator.createHeightAnimator(vTop, 0,
                            DensityUtil.dpToPx(48), 500, new Consumer<Class<Void>>() {
                                @Override
                                public void accept(Class<Void> aClass) {
                                    v.setEnabled(true);
                                    // Refresh is disabled in manage mode so a reload cannot
                                    // replace the list while items are selected.
                                    refreshLoadView.setRefreshEnabled(false);
                                    vManager.setTag(true);
                                    mCommonAdapter.setManager(true);
                                    mCommonAdapter.notifyDataSetChanged();
                                }
                            }).start();
                }
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the current all-selected state; each click flips it and sets every
                // item's flag to match.
                boolean isAllSelect = (boolean) tvSelect.getTag();
                if (isAllSelect) {
                    tvSelect.setText("全选");
                    AnimationUtils.textColor(tvSelect,
                            ContextCompat.getColor(tvSelect.getContext(), R.color.colorWhite),
                            ContextCompat.getColor(tvSelect.getContext(), R.color.color1E1D1F), 400);
                    // Text colour and background fade over 400ms to the unselected style, the
                    // reverse of the select branch.
                    AnimationUtils.textBackground(tvSelect, R.drawable.radius_purple_45_9498fb, R.drawable.bg_line_purple_45, 400);
                    tvSelect.setTag(false);

                    List<WorkItemBean> list = mCommonAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        WorkItemBean workItemBean = list.get(i);
                        workItemBean.setCheck(false);
                    }
                    // Rows are rebound so each one picks up its new check flag.
                    mCommonAdapter.notifyDataSetChanged();
                } else {
                    tvSelect.setText("取消全选");
                    AnimationUtils.textColor(tvSelect,
                            ContextCompat.getColor(tvSelect.getContext(), R.color.color1E1D1F),
                            ContextCompat.getColor(tvSelect.getContext(), R.color.colorWhite), 400);
                    AnimationUtils.textBackground(tvSelect, R.drawable.bg_line_purple_45, R.drawable.radius_purple_45_9498fb, 400);
                    tvSelect.setTag(true);

                    // Select-all marks every item in the backing list, including rows not on
                    // screen.
                    List<WorkItemBean> list = mCommonAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        WorkItemBean workItemBean = list.get(i);
                        workItemBean.setCheck(true);
                    }
                    mCommonAdapter.notifyDataSetChanged();
                }
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter's own backing list, so removals below change the adapter's
                // data directly.
                final List<WorkItemBean> list = mCommonAdapter.getList();
                final ArrayList<String> deleteNames = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    WorkItemBean workItemBean = list.get(i);
                    if (workItemBean.isCheck()) {
                        deleteNames.add(workItemBean.getWorkName());
                    }
                }
                // An empty selection shows a toast and sends no request.
                if (deleteNames.isEmpty()) {
                    App.showToast("请选择要删除的作品");
                    return;
                }

                deleteHistory(deleteNames, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) {
                        if (isSuccess) {
                            // A snapshot taken before removal is needed for DiffUtil to compare
                            // the list before and after deletion.
                            ArrayList<WorkItemBean> oldList = new ArrayList<>();
                            oldList.addAll(list);
                            // Removing from the end keeps the indexes still to be visited valid;
                            // with five items and indexes 1 and 3 checked, index 3 goes first and
                            // index 1 is still the right item.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i).isCheck()) {
                                    list.remove(i);
                                }
                            }
                            // Dispatching the diff animates only the removed rows instead of
                            // rebinding the whole list.
                            DiffUtil.calculateDiff(new MyDiffUtil(oldList, list),
                                    true).dispatchUpdatesTo(HistoryStoryActivity.this.mCommonAdapter);
                            if (list.isEmpty()) {
                                // When the list is empty, the manage button's own click handler is
                                // run, which from manage mode takes the exit branch and resets the
                                // bar and tags.
                                vManager.performClick();
                                if (list.isEmpty()) {
                                    AnimationUtils.fadeIn(vEmpty);
                                    AnimationUtils.fadeOut(recyclerView);
                                    AnimationUtils.fadeOut(vManager);
                                } else {
                                    AnimationUtils.fadeIn(recyclerView);
                                    AnimationUtils.fadeIn(vManager);
                                    AnimationUtils.fadeOut(vEmpty);
                                }
                            }
                        }
                    }
                });
            }
        });

        // Confirming simply closes the screen; deletions have already been sent to the server.
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the history list and replaces the adapter data; the callback gets void.class on
     * success and null on error, so callers can tell the cases apart or ignore the argument.
     */
    private void refresh(final Consumer<Class<Void>> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryNewHistoryStory(0, 0,
                        new DelayDialogCallbackHelper<List<WorkItemBean>>(this) {

                            @Override
                            public void onSuccess(final List<WorkItemBean> list) {
                                super.onSuccess(list);
                                // View and adapter changes are moved onto the UI thread before
                                // they run.
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null or empty result shows the empty view and hides
                                        // the list and manage button; otherwise the reverse.
                                        if (CollectionUtils.isEmpty(list)) {
                                            AnimationUtils.fadeIn(vEmpty);
                                            AnimationUtils.fadeOut(recyclerView);
                                            AnimationUtils.fadeOut(vManager);
                                        } else {
                                            AnimationUtils.fadeIn(recyclerView);
                                            AnimationUtils.fadeIn(vManager);
                                            AnimationUtils.fadeOut(vEmpty);
                                        }

                                        // The diff compares the adapter's current list with the
                                        // new one, dispatches the change notifications, and then
                                        // swaps in the new list.
                                        DiffUtil.calculateDiff(new MyDiffUtil(mCommonAdapter.getList(), list),
                                                true).dispatchUpdatesTo(HistoryStoryActivity.this.mCommonAdapter);
                                        mCommonAdapter.setItemList(list);
                                        if (completeCallback != null) {
                                            completeCallback.accept(void.class);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                // Only the callback is run on error; the current list and views
                                // stay as they were.
                                super.onError(error);
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
    }

    /**
     * Sends the names to delete and reports the outcome as true or false, posted to the root view
     * so the consumer runs on the main thread and can touch views.
     */
    private void deleteHistory(final List<String> workNames, final Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .deleteHistoryStoryList(workNames, new DelayDialogCallbackHelper<Void>(this) {

                    @Override
                    public void onSuccess(Void aVoid) {
                        super.onSuccess(aVoid);
                        // The root view is used only to post back onto the main thread.
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        super.onError(error);
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_story;
    }

    /**
     * Base adapter holding the manage-mode flag that rows read on bind; getList returns the
     * adapter's data list itself, so callers that change it must notify the adapter afterwards.
     */
    static abstract class DefaultAdapter<T> extends CommonAdapter<T> {

        /**
         * The flag is volatile, so a write from any thread is visible to the bind path on the main
         * thread.
         */
        private volatile boolean isManager;
        private volatile boolean isAllSelected;

        public boolean isManager() {
            return isManager;
        }

        public void setManager(boolean manager) {
            isManager = manager;
        }

        public boolean isAllSelected() {
            return isAllSelected;
        }

        public void setAllSelected(boolean allSelected) {
            isAllSelected = allSelected;
        }

        public List<T> getList() {
            return data;
        }
    }
}
