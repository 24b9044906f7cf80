/*
 * Shows the user's favorite works in a one-column list, loads them from a remote service on resume
 * or on pull-to-refresh, and lets the user enter a manage mode to check rows and delete them in a
 * batch. Manage state is split across vManager's tag, the adapter's manager flag and each bean's
 * check flag, while tvSelect's tag records the select-all state. Entering manage mode first
 * animates the top bar open, and only its end callback turns on the adapter flag and disables
 * refresh. Deletion sends the checked names to the server, then on success removes those rows
 * locally and diffs the list into the adapter; a list emptied this way leaves manage mode and
 * shows the empty view.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FavoriteActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.refreshLoadView)
    private RefreshLoadView refreshLoadView;
    @AutoFindViewId(id = R.id.vManager)
    private View vManager;
    @AutoFindViewId(id = R.id.tvManager)
    private TextView tvManager;
    @AutoFindViewId(id = R.id.tvManagerMeasured)
    private TextView tvManagerMeasured;
    @AutoFindViewId(id = R.id.vTop)
    private View vTop;
    @AutoFindViewId(id = R.id.tvSelect)
    private TextView tvSelect;
    @AutoFindViewId(id = R.id.tvDelete)
    private TextView tvDelete;
    @AutoFindViewId(id = R.id.vEmpty)
    private View vEmpty;
    @AutoFindViewId(id = R.id.tvEnter)
    private TextView tvEnter;

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        ivBack.setOnClickListener(v -> {
            finish();
        });
        // Only pull-to-refresh is used; onLoadmore below is empty, so load-more stays off.
        refreshLoadView.setLoadmoreEnabled(false);
        // The click handler casts this tag to Boolean, so it must be set before the first click or
        // unboxing a null tag would throw; false means manage mode is off.
        vManager.setTag(false);
        // False means not all selected; the select button's handler reads this tag as its only
        // source for that state.
        tvSelect.setTag(false);
        // Touches are not split among children, so two rows cannot be tapped at the same time.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL,
                false));
        // The adapter is a field initializer, so it already exists when this runs.
        recyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside manage mode, the list is reloaded every time the screen comes back to the
        // front, so checked items are kept. No completion callback is needed.
        if (!mCommonAdapter.isManager()) {
            refresh(null);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The callback fires on both success and error, so the refresh indicator always
                // stops; its argument is ignored here.
                refresh(bool -> {
                    refreshLoadView.completeRefresh();
                });
            }

            @Override
            public void onLoadmore() {

            }
        });

        vManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the height animation's end callback re-enables
                // it, so a second tap cannot start opposing animations mid-run.
                v.setEnabled(false);
                // A true tag means manage mode is on, so this branch leaves it.
                if (((Boolean) vManager.getTag())) {
                    ViewCollapseExpandAnimator.createWidthAnimator(vManager, vManager.getWidth(),
                            DensityUtil.dpToPx(76), 300, null
                    ).start();
                    // The hidden measuring TextView gets the new label first; after post its
                    // layout has run, so its width is the target width for tvManager's animation.
                    tvManagerMeasured.setText("管理");
                    tvManagerMeasured.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewCollapseExpandAnimator.createWidthAnimator(tvManager,
                                    tvManager.getWidth(),
                                    tvManagerMeasured.getWidth(), 300, null
                            ).start();
                            tvManager.setText("管理");
                        }
                    });
                    // The bar closes over 500 ms, after both 300 ms width animations, and all
                    // state is reset only in its end callback.
                    ViewCollapseExpandAnimator.createHeightAnimator(vTop, DensityUtil.dpToPx(48), 0, 500, new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> aClass) {
                            v.setEnabled(true);
                            // Returns the select button to its unselected look and tag, so the
                            // next manage session starts with nothing selected.
                            tvSelect.setBackgroundResource(R.drawable.bg_line_purple_45);
                            tvSelect.setText("全选");
                            tvSelect.setTag(false);
                            refreshLoadView.setRefreshEnabled(true);
                            vManager.setTag(false);
                            // Clears every check so leftover flags cannot be deleted later; the
                            // full rebind then collapses each row's checkbox column.
                            List<WorkItemBean> list = mCommonAdapter.getList();
                            for (int i = 0; i < list.size(); i++) {
                                WorkItemBean bean = list.get(i);
                                bean.setCheck(false);
                            }
                            mCommonAdapter.setManager(false);
                            mCommonAdapter.notifyDataSetChanged();
                        }
                    }).start();
                } else {
                    // The button widens to 104 dp to fit the longer label, versus 76 dp in the
                    // other branch.
                    ViewCollapseExpandAnimator.createWidthAnimator(vManager, vManager.getWidth(),
                            DensityUtil.dpToPx(104), 300, null
                    ).start();
                    tvManagerMeasured.setText("退出管理");
                    tvManagerMeasured.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewCollapseExpandAnimator.createWidthAnimator(tvManager,
                                    tvManager.getWidth(),
                                    tvManagerMeasured.getWidth(), 300, null
                            ).start();
                            tvManager.setText("退出管理");
                        }
                    });
                    // Rows show their checkbox column only after the bar is open, because the
                    // adapter flag is set in this end callback.
                    ViewCollapseExpandAnimator.createHeightAnimator(vTop, 0, DensityUtil.dpToPx(48), 500,
                            new Consumer<Class<Void>>() {
                                @Override
                                public void accept(Class<Void> aClass) {
                                    v.setEnabled(true);
                                    // Refresh is disabled while managing so a reload cannot
                                    // replace the list under the user's checks.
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
                // The tag is not recomputed from the beans, so checking rows one by one through
                // their covers leaves it unchanged.
                final boolean isAllSelected = (boolean) tvSelect.getTag();
                if (isAllSelected) {
                    tvSelect.setText("全选");
                    // Text colour and background cross-fade over 400 ms back to the unselected
                    // look.
                    AnimationUtils.textColor(tvSelect,
                            ContextCompat.getColor(tvSelect.getContext(), R.color.colorWhite),
                            ContextCompat.getColor(tvSelect.getContext(), R.color.colorCCFFFFFF),
                            400);

                    AnimationUtils.textBackground(tvSelect,
                            R.drawable.radius_purple_45_9498fb, R.drawable.bg_line_purple_45,
                            400);
                    tvSelect.setTag(false);

                    // Clears every bean's flag; the full rebind makes each row's checkbox follow
                    // its bean.
                    List<WorkItemBean> list = mCommonAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        WorkItemBean bean = list.get(i);
                        bean.setCheck(false);
                    }

                    mCommonAdapter.notifyDataSetChanged();
                } else {
                    tvSelect.setText("取消全选");
                    AnimationUtils.textColor(tvSelect,
                            ContextCompat.getColor(tvSelect.getContext(), R.color.colorCCFFFFFF),
                            ContextCompat.getColor(tvSelect.getContext(), R.color.colorWhite),
                            400);

                    AnimationUtils.textBackground(tvSelect,
                            R.drawable.bg_line_purple_45, R.drawable.radius_purple_45_9498fb,
                            400);
                    tvSelect.setTag(true);

                    // Sets every bean's flag, then rebinds all rows so each checkbox animates to
                    // checked.
                    List<WorkItemBean> list = mCommonAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        WorkItemBean bean = list.get(i);
                        bean.setCheck(true);
                    }

                    mCommonAdapter.notifyDataSetChanged();
                }
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter's own data list, so the removals below change the adapter's
                // contents directly.
                List<WorkItemBean> list = mCommonAdapter.getList();
                List<String> wordNameList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    WorkItemBean workItemBean = list.get(i);
                    if (workItemBean.isCheck()) {
                        wordNameList.add(workItemBean.getWorkName());
                    }
                }
                // With nothing checked, a toast is shown and no request is sent.
                if (wordNameList.isEmpty()) {
                    App.showToast("请选择要删除的作品");
                    return;
                }
                // The callback runs on the UI thread; on false the list and checks stay as they
                // were.
                deleteFavorite(wordNameList, bool -> {
                    if (bool) {
                        // A snapshot taken before removal gives the diff its old list.
                        ArrayList<WorkItemBean> oldData = new ArrayList<>();
                        oldData.addAll(list);
                        // Walking backward keeps unvisited indices stable: for [A, B, C] with A
                        // and B checked, i = 2 keeps C, i = 1 removes B, i = 0 removes A, leaving
                        // [C]; a forward walk would skip B after removing A.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            WorkItemBean workItemBean = list.get(i);
                            if (workItemBean.isCheck()) {
                                list.remove(i);
                            }
                        }

                        // Diffing the snapshot against the trimmed list sends removal notices to
                        // the adapter instead of a full reload.
                        DiffUtil.calculateDiff(new MyDiffUtil(oldData, list), true).dispatchUpdatesTo(
                                mCommonAdapter);

                        if (list.isEmpty()) {
                            // Manage mode is still on here, so the click runs the leave branch of
                            // vManager's handler.
                            vManager.performClick();

                            if (list.isEmpty()) {
                                // Shows the empty view and hides the list and the manage button.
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
                });
            }
        });

        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen, as the back button does.
                finish();
            }
        });
    }

    /**
     * Fetches the favorite list and swaps it into the adapter; completeCallback, if given,
     * receives void.class on success and null on error, and callers use it only as a done signal.
     */
    private void refresh(Consumer<Class<Void>> completeCallback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryNewFavoriteStory(0, 0,
                new DelayDialogCallbackHelper<List<WorkItemBean>>(FavoriteActivity.this) {
                    @Override
                    public void onSuccess(List<WorkItemBean> list) {
                        super.onSuccess(list);

                        // View and adapter changes are moved onto the UI thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result shows the empty view and hides the list and the
                                // manage button; otherwise the reverse.
                                if (CollectionUtils.isEmpty(list)) {
                                    AnimationUtils.fadeIn(vEmpty);
                                    AnimationUtils.fadeOut(recyclerView);
                                    AnimationUtils.fadeOut(vManager);
                                } else {
                                    AnimationUtils.fadeIn(recyclerView);
                                    AnimationUtils.fadeIn(vManager);
                                    AnimationUtils.fadeOut(vEmpty);
                                }

                                // The diff is taken against the list the adapter still holds,
                                // before setItemList swaps in the fetched one.
                                DiffUtil.calculateDiff(new MyDiffUtil(mCommonAdapter.getList(),
                                        list), true).dispatchUpdatesTo(mCommonAdapter);

                                mCommonAdapter.setItemList(list);
                                if (completeCallback != null) {
                                    completeCallback.accept(void.class);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        if (completeCallback != null) {
                            completeCallback.accept(null);
                        }
                    }
                }
        );
    }

    /**
     * Sends the names to the delete request and reports true on success or false on error, posted
     * to the root view so the consumer runs on the UI thread; a null consumer is allowed.
     */
    private void deleteFavorite(List<String> list, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).deleteFavouriteStoryList(list,
                new DelayDialogCallbackHelper<Void>(FavoriteActivity.this) {
                    @Override
                    public void onSuccess(Void voidData) {
                        super.onSuccess(voidData);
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
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Binds each favorite to the item_story layout and, in manage mode, adds a checkbox column and
     * a cover that toggles checks.
     */
    private final DefaultAdapter<WorkItemBean> mCommonAdapter = new DefaultAdapter<WorkItemBean>() {
        @Override
        public void onViewRecycled(@NonNull CommonViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_story;
        }

        private final HashMap<Integer, View> mAnimaMap = new HashMap<>();


        // Re-run on every rebind, including each notifyDataSetChanged, so all per-row state below
        // is set again from the bean and the manager flag.
        @Override
        protected void onItemViewConvert(CommonViewHolder holder, WorkItemBean item, int position) {
            final View vEnding = holder.getView(R.id.vEnding);
            final TextView tvWorkName = holder.getView(R.id.tvWorkName);
            final TextView tvWorkDesc = holder.getView(R.id.tvWorkDesc);
            final ImageView ivImage = holder.getView(R.id.ivImage);
            final TextView tvUnlockEnding = holder.getView(R.id.tvUnlockEnding);
            final TextView tvTotalEnding = holder.getView(R.id.tvTotalEnding);
            final TextView tvTime = holder.getView(R.id.tvTime);
            tvWorkName.setText(item.getWorkName());
            tvWorkDesc.setText(item.getIntro());
            ImageLoader.loadImage(ivImage.getContext(), item.getImage(), ivImage);

            // The ending row is hidden when a work has no endings.
            if (item.getTotalEnding() == 0) {
                vEnding.setVisibility(View.GONE);
            } else {
                vEnding.setVisibility(View.VISIBLE);
            }
            // Appending an empty string makes the count a String, so setText shows the number
            // rather than taking it as a string resource id.
            tvUnlockEnding.setText(item.getUnlockEnding() + "");
            tvTotalEnding.setText(item.getTotalEnding() + "");
            tvTime.setText(DateUtils.getFormatTime(item.getGmtModified()));

            final View vCover = holder.getView(R.id.vCover);
            final View vViewMeasured = holder.getView(R.id.vViewMeasured);
            final View vViewGroup = holder.getView(R.id.vViewGroup);
            final ConstraintZoomAnimaLayout vParent =
                    holder.getView(R.id.vParent);
            final SmoothCheckBox vCheckBox = holder.getView(R.id.vCheckBox);

            // Tapping the row opens the chat screen for this work's name.
            vParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCallbackUtils.startChatActivity(item.getWorkName());
                }
            });

            // A zero width on vViewMeasured means the checkbox column is collapsed, so only then
            // is it widened; a column already open is left alone on rebind.
            if (this.isManager()) {
                if (vViewMeasured.getWidth() == 0) {
                    // A zero-width vViewGroup means the row has not been laid out yet, so the
                    // column is given 78 dp at once instead of being animated.
                    if (vViewGroup.getWidth() == 0) {
                        final ViewGroup.LayoutParams layoutParams = vViewMeasured.getLayoutParams();
                        layoutParams.width = DensityUtil.dpToPx(78);
                        vViewMeasured.setLayoutParams(layoutParams);
                    } else {
                        // Opens the column from 0 to 78 dp over 250 ms.
                        ViewCollapseExpandAnimator.createWidthAnimator(vViewMeasured, 0,
                                DensityUtil.dpToPx(78), 250, null).start();
                    }
                }
                vCheckBox.setVisibility(View.VISIBLE);
                vCover.setVisibility(View.VISIBLE);
            } else {
                vCover.setVisibility(View.GONE);
                // Only a fully open 78 dp column is collapsed; the checkbox becomes INVISIBLE once
                // the collapse ends.
                if (vViewMeasured.getWidth() == DensityUtil.dpToPx(78)) {
                    ViewCollapseExpandAnimator.createWidthAnimator(vViewMeasured,
                            vViewMeasured.getWidth(), 0, 250,
                            new Consumer<Class<Void>>() {
                                @Override
                                public void accept(Class<Void> aClass) {
                                    vCheckBox.setVisibility(View.INVISIBLE);
                                }
                            }).start();
                }
            }

            // The box is checked with the two-argument call only when it is not already checked,
            // so rebinding an already-checked row does not call it again; unchecking uses the
            // single-argument form.
            if (item.isCheck()) {
                if (vCheckBox.isChecked() == false) {
                    vCheckBox.setChecked(true, true);
                }
            } else {
                vCheckBox.setChecked(false);
            }

            // Toggles the bean's flag and the box together; the select-all tag and label are not
            // updated here.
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
     * Adds a manage-mode flag to the common adapter and exposes its data list to the screen.
     */
    abstract static class DefaultAdapter<T> extends CommonAdapter<T> {
        private volatile boolean isManager;
        private volatile boolean isAllSelected;

        public boolean isManager() {
            return isManager;
        }

        public void setManager(boolean manager) {
            this.isManager = manager;
        }

        public boolean isAllSelected() {
            return isAllSelected;
        }

        public void setAllSelected(boolean allSelected) {
            this.isAllSelected = allSelected;
        }

        /**
         * Returns the inherited data field itself, so callers that modify it change what the
         * adapter shows.
         */
        public List<T> getList() {
            return data;
        }
    }
}
