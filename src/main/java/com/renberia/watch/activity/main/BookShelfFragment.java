/*
 * Shows the user's favourite works as a two-column grid under a horizontal row of tabs, and lets
 * the user select and delete works in a management mode. The grid is loaded from the service on
 * first resume, on a tab switch, on pull-to-refresh and whenever the service reports a work status
 * change. The selected tab index selPosition decides which API refresh() calls. Each row's
 * selection and management flags live on its WorkItemBean, so recycled rows rebind correctly. View
 * tags hold three shared booleans: first show pending on vRoot, management mode active on
 * vManager, and all selected on tvSelect.
 */
package com.renberia.watch.activity.main;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.FavBean;
import com.renberia.watch.bean.WorkItemBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.MyDiffUtil;
import com.renberia.watch.wight.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookShelfFragment extends BaseFragment {


    private TextView tvTitle;
    private TextView tvSelect;
    private TextView tvManagerMeasured;
    private View vManager;
    private TextView tvManager;
    private RecyclerView vTitleRecycler;
    private RefreshLoadView vRefreshLoadView;
    private RecyclerView vContentRecycler;
    /**
     * Tab labels, filled once in onResume; an index here equals a tab position, so selPosition
     * indexes straight into it when refresh() needs a node name.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private View vEmpty;
    private View vEnter;
    private View ivDelete;
    private View vRoot;

    /**
     * Registered in initData and removed in onDestroy; any non-null status change reloads the tab
     * that is currently selected.
     */
    QiWuService.OnWorkStatusChangedListener onWorkStatusChangedListener = new QiWuService.OnWorkStatusChangedListener() {
        @Override
        public void onWorkStatusChanged(QiWuService.WorksStatus workStatus) {
            if (workStatus != null) {
                refresh(null);
            }
        }
    };

    @Override
    protected void initView(View view) {
        vRoot = view.findViewById(R.id.vRoot);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvSelect = view.findViewById(R.id.tvSelect);
        tvManagerMeasured = view.findViewById(R.id.tvManagerMeasured);
        vManager = view.findViewById(R.id.vManager);
        tvManager = view.findViewById(R.id.tvManager);
        vTitleRecycler = view.findViewById(R.id.vTitleRecycler);
        vRefreshLoadView = view.findViewById(R.id.vRefreshLoadView);
        vContentRecycler = view.findViewById(R.id.vContentRecycler);
        vEmpty = view.findViewById(R.id.vEmpty);
        vEnter = view.findViewById(R.id.vEnter);
        ivDelete = view.findViewById(R.id.ivDelete);

        // The tags act as state flags: true on vRoot means the first onResume has not yet built
        // the tabs; false on vManager means not in management mode; false on tvSelect means not
        // all selected.
        vRoot.setTag(true);
        vManager.setTag(false);
        tvSelect.setTag(false);

        // Load-more is switched off, so the grid has no paging and onLoadmore in initListener
        // stays empty.
        vRefreshLoadView.setLoadmoreEnabled(false);
        // With splitting off, a second finger cannot touch a different grid cell at the same time,
        // so two cells cannot react to one gesture.
        vContentRecycler.setMotionEventSplittingEnabled(false);
        vContentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        vContentRecycler.setAdapter(mCommonAdapter);
    }

    /**
     * 首次显示时初始化栏目并加载数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume: the tag is cleared at once, so later resumes neither add
        // the tabs again nor reload. titleList starts empty, so the result is all at 0, VIP at 1
        // and free at 2.
        if (vRoot != null && vRoot.getTag() != null && (boolean) vRoot.getTag()) {
            vRoot.setTag(false);
            titleList.add(0, "全部");
            titleList.add("VIP");
            titleList.add("免费");
            setTitleList(titleList);
            refresh(null);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /*接受作品状态变化通知*/
        QiWuService.getInstance().registerOnWorkStatusChangedListener(onWorkStatusChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QiWuService.getInstance().unregisterOnWorkStatusChangedListener(onWorkStatusChangedListener);
    }

    /**
     * Adapter for the works grid; the fragment reads and changes its backing list through
     * getList() for select-all, delete and the management switches.
     */
    private final DefaultAdapter<WorkItemBean> mCommonAdapter = new DefaultAdapter<WorkItemBean>() {
        private final HashMap<Integer, View> mAnimaMap = new HashMap<>();

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_bookshelf_content;
        }

        @Override
        public void onViewRecycled(@NonNull CommonViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, WorkItemBean workItemBean, int position) {
            View vParent = holder.getView(R.id.vParent);
            ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
            TextView tvWorksName = holder.getView(R.id.tvWorksName);
            SmoothCheckBox vCheckBox = holder.getView(R.id.vCheckBox);
            View vCover = holder.getView(R.id.vCover);
            ImageLoader.loadImage(mActivity, workItemBean.getImage(), ivWorksImg);
            tvWorksName.setText(workItemBean.getWorkName());
            vParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCallbackUtils.startChatActivity(workItemBean.getWorkName());
                }
            });
            // The management flag on the bean, set for every item by exitManager and cleared by
            // manager, shows the tap-catching cover and fades the checkbox in.
            if (workItemBean.isManager()) {
                vCover.setVisibility(View.VISIBLE);
                AnimationUtils.fadeIn(vCheckBox);
            } else {
                vCover.setVisibility(View.GONE);
                AnimationUtils.fadeOut(vCheckBox);
            }


            /*都需要做判断和判断动画，不然复用会导致动画叠加和选择则中*/
            if (workItemBean.isCheck()) {
                // Animates into checked only when this holder's box is not already checked, so
                // rebinding a checked row after notifyItemRangeChanged does not replay the tick.
                if (!vCheckBox.isChecked()) {
                    vCheckBox.setChecked(true,true);
                }
            } else {
                vCheckBox.setChecked(false);
            }


            // A tap on the cover flips the bean's own check flag. Because the flag lives on the
            // bean and not on the view, the delete handler can read it and recycled rows keep it.
            vCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (workItemBean.isCheck()) {
                        workItemBean.setCheck(false);
                        vCheckBox.setChecked(false,true);
                    } else {
                        workItemBean.setCheck(true);
                        vCheckBox.setChecked(true,true);
                    }
                }
            });
        }
    };


    /**
     * Builds the tab strip as a one-row horizontal grid. Styling depends on selPosition, so
     * notifying a position rebinds it into the selected or unselected style.
     */
    private void setTitleList(List<String> titleList) {
        vTitleRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        vTitleRecycler.setMotionEventSplittingEnabled(false);
        vTitleRecycler.setAdapter(new CommonAdapter<String>(titleList) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_bookshelf_title;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, String s, int position) {
                View vTitleRoot = holder.getView(R.id.vRoot);
                TextView tvText = holder.getView(R.id.tvText);
                tvText.setText(s);
                View vLine = holder.getView(R.id.vLine);
                // The selected tab animates to bold, the darker colour, 14 to 15 sp text and a 0
                // to 24 dp underline. Every other tab runs the reverse, so a tab that loses
                // selection eases back.
                if (holder.getLayoutPosition() == selPosition) {
                    tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    vLine.setVisibility(View.VISIBLE);

                    AnimationUtils.textColor(tvText, ContextCompat.getColor(tvText.getContext(), R.color.color646266), ContextCompat.getColor(tvText.getContext(), R.color.color1E1D1F), 400);
                    changeTextSize(tvText, 14, 15);

                    ViewCollapseExpandAnimator.createWidthAnimator(vLine, 0, DensityUtil.dpToPx(24), 300, null).start();
                } else {
                    tvText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    vLine.setVisibility(View.INVISIBLE);

                    AnimationUtils.textColor(tvText, ContextCompat.getColor(tvText.getContext(), R.color.color1E1D1F), ContextCompat.getColor(tvText.getContext(), R.color.color646266), 400);
                    changeTextSize(tvText, 15, 14);

                    ViewCollapseExpandAnimator.createWidthAnimator(vLine, DensityUtil.dpToPx(24), 0, 300, null).start();
                }
                vTitleRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        /*点击当前选中的栏目不做处理*/
                        if (selPosition == position) {
                            return;
                        }

                        // The tapped tab animates itself here and is never notified, so it keeps
                        // this running animation instead of being rebound.
                        tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        AnimationUtils.textColor(tvText, ContextCompat.getColor(tvText.getContext(), R.color.color646266), ContextCompat.getColor(tvText.getContext(), R.color.color1E1D1F), 400);

                        vLine.setVisibility(View.VISIBLE);

                        changeTextSize(tvText, 14, 15);

                        ViewCollapseExpandAnimator.createWidthAnimator(vLine, 0, DensityUtil.dpToPx(24), 300, null).start();

                        // The old index is kept in temp so that only the tab losing selection is
                        // rebound. For example, moving from all (0) to VIP (1) sets selPosition to
                        // 1 and notifies position 0, which animates back to normal.
                        temp = selPosition;
                        selPosition = holder.getLayoutPosition();
                        notifyItemChanged(temp);

                        // Switching tabs while in management mode leaves it first; null is passed
                        // because there is no button to re-enable.
                        if ((boolean) vManager.getTag()) {
                            manager(null);
                        }

                        /*切换栏目后重新加载*/
                        refresh(null);
                    }
                });
            }
        });
    }


    @Override
    protected void initListener() {
        vRefreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The callback stops the refresh indicator on success and on failure alike;
                // refresh() passes void.class or null, and the value is ignored here.
                refresh(new Consumer<Class<Void>>() {
                    @Override
                    public void accept(Class<Void> aClass) {
                        vRefreshLoadView.completeRefresh();
                    }
                });
            }

            @Override
            public void onLoadmore() {
            }
        });

        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity with the extra position set to 0.
                ActivityUtils.startActivity(BundleUtil.newBuilder().putInt("position", 0).build(), HomeActivity.class);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getList() returns the adapter's backing list, so the removals below change what
                // the adapter shows, not a copy.
                List<WorkItemBean> list = mCommonAdapter.getList();
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    WorkItemBean workItemBean = list.get(i);
                    if (workItemBean.isCheck()) {
                        arrayList.add(workItemBean.getWorkName());
                    }
                }
                // If nothing is checked, only a toast is shown and no request is sent.
                if (arrayList.isEmpty()) {
                    App.showToast("请选择要删除的作品");
                    return;
                }

                deleteFavorite(arrayList, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // The copy keeps the list as it was before removal, because DiffUtil
                            // needs both the old and the new contents to work out which rows to
                            // remove with animation.
                            ArrayList<WorkItemBean> oldList = new ArrayList<>();
                            oldList.addAll(list);
                            // Walks backwards so that removing an item does not shift the indices
                            // still to be visited. For example, with checked items at 1 and 3,
                            // index 3 is removed first and index 1 is still valid.
                            for (int index = list.size() - 1; index >= 0; index--) {
                                WorkItemBean workItemBean = list.get(index);
                                if (workItemBean.isCheck()) {
                                    list.remove(index);
                                }
                            }
                            DiffUtil.calculateDiff(new MyDiffUtil(oldList, list), true).dispatchUpdatesTo(mCommonAdapter);

                            // When the deletion empties the tab, a programmatic click on the
                            // management button leaves management mode, and the empty placeholder
                            // then replaces the grid.
                            if (list.isEmpty()) {
                                vManager.performClick();
                                if (list.isEmpty()) {
                                    AnimationUtils.fadeIn(vEmpty);
                                    AnimationUtils.fadeOut(vContentRecycler);
                                } else {
                                    AnimationUtils.fadeIn(vContentRecycler);
                                    AnimationUtils.fadeIn(vManager);
                                }
                            }
                        }
                    }
                });
            }
        });

        vManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the step posted by manager or exitManager
                // re-enables it, so repeated taps cannot start overlapping switches.
                v.setEnabled(false);
                // A true tag means management mode is active: manager() leaves it, and
                // exitManager() enters it.
                if ((boolean) vManager.getTag()) {
                    manager(v);
                } else {
                    exitManager(v);
                }
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true tag means everything is selected, so this tap clears every check flag.
                // The other branch sets every flag. In both branches the button style is animated
                // to match.
                if ((boolean) tvSelect.getTag()) {
                    tvSelect.setText("全选");
                    AnimationUtils.textColor(tvSelect, ContextCompat.getColor(tvSelect.getContext(), R.color.colorWhite), ContextCompat.getColor(tvSelect.getContext(), R.color.color1E1D1F), 400);
                    AnimationUtils.textBackground(tvSelect, R.drawable.radius_purple_45_9498fb, R.drawable.bg_line_purple_45, 400);
                    tvSelect.setTag(false);

                    List<WorkItemBean> list = mCommonAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        WorkItemBean itemBean = list.get(i);
                        itemBean.setCheck(false);
                    }
                    // Change animations are turned off so the range rebind below redraws rows in
                    // place instead of cross-fading them. Each row then applies its own checkbox
                    // animation in onItemViewConvert.
                    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) vContentRecycler.getItemAnimator();
                    itemAnimator.setSupportsChangeAnimations(false);
                    mCommonAdapter.notifyItemRangeChanged(0, list.size());
                } else {
                    tvSelect.setText("取消全选");
                    AnimationUtils.textColor(tvSelect, ContextCompat.getColor(tvSelect.getContext(), R.color.color1E1D1F), ContextCompat.getColor(tvSelect.getContext(), R.color.colorWhite), 400);
                    AnimationUtils.textBackground(tvSelect, R.drawable.bg_line_purple_45, R.drawable.radius_purple_45_9498fb, 400);
                    tvSelect.setTag(true);

                    List<WorkItemBean> list = mCommonAdapter.getList();
                    for (int i = 0; i < list.size(); i++) {
                        WorkItemBean itemBean = list.get(i);
                        itemBean.setCheck(true);
                    }
                    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) vContentRecycler.getItemAnimator();
                    itemAnimator.setSupportsChangeAnimations(false);
                    mCommonAdapter.notifyItemRangeChanged(0, list.size());
                }
            }
        });


    }

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_book_shelf, null);
    }


    /**
     * selPosition is the selected tab index; 0 means the all tab, which refresh() loads through a
     * different API. temp only holds the previous index during a tab click.
     */
    private int temp = -1;
    private int selPosition = 0;

    /**
     * 退出管理
     */
    private void manager(View v) {
        // Shrinks the button to 60 dp. tvManagerMeasured is given the label so its width can be
        // read in the posted step, after setText has requested a new layout. tvManager then
        // animates to that width.
        ViewCollapseExpandAnimator.createWidthAnimator(vManager, vManager.getWidth(), DensityUtil.dpToPx(60), 300, null).start();
        tvManagerMeasured.setText("管理");
        tvManagerMeasured.post(new Runnable() {
            @Override
            public void run() {
                // The label text is only swapped in the callback given to the width animator,
                // unlike exitManager, which sets its longer text right away.
                ViewCollapseExpandAnimator.createWidthAnimator(tvManager, tvManager.getWidth(), tvManagerMeasured.getWidth(), 300, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        tvManager.setText("管理");
                    }
                }).start();
                vManager.setTag(false);

                /*更改tv 1:处理动画  2:处理顺序*/
                AnimationUtils.fadeIn(tvTitle);
                AnimationUtils.fadeOut(tvSelect);
                AnimationUtils.fadeOut(ivDelete);


                /*允许下拉刷新*/
                vRefreshLoadView.setRefreshEnabled(true);

                if (v != null) {
                    v.setEnabled(true);
                }

                // Resets the select-all button to its unselected look directly, without animation,
                // so the next time management mode is entered it starts from the "select all"
                // state.
                tvSelect.setText("全选");
                tvSelect.setBackgroundResource(R.drawable.bg_line_purple_45);
                tvSelect.setTextColor(ContextCompat.getColor(tvSelect.getContext(), R.color.color1E1D1F));
                tvSelect.setTag(false);

                /*全部恢复未选中，避免recycler复用取回先前状态*/
                List<WorkItemBean> list = mCommonAdapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    WorkItemBean itemBean = list.get(i);
                    itemBean.setCheck(false);
                    itemBean.setManager(false);
                }
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) vContentRecycler.getItemAnimator();
                itemAnimator.setSupportsChangeAnimations(false);
                mCommonAdapter.notifyItemRangeChanged(0, list.size());
            }
        });
    }

    /**
     * 进入管理
     */
    private void exitManager(View v) {
        // Widens the button to 90 dp for the longer label, measured the same way as in manager().
        ViewCollapseExpandAnimator.createWidthAnimator(vManager, vManager.getWidth(), DensityUtil.dpToPx(90), 300, null).start();
        tvManagerMeasured.setText("退出管理");
        tvManagerMeasured.post(new Runnable() {
            @Override
            public void run() {
                // The new text is set straight after the width animation starts.
                ViewCollapseExpandAnimator.createWidthAnimator(tvManager, tvManager.getWidth(), tvManagerMeasured.getWidth(), 300, null).start();
                tvManager.setText("退出管理");
                vManager.setTag(true);

                if (v != null) {
                    v.setEnabled(true);
                }

                /*更改tv 1:处理动画  2:处理顺序*/
                AnimationUtils.fadeOut(tvTitle);
                AnimationUtils.fadeIn(tvSelect);
                AnimationUtils.fadeIn(ivDelete);

                /*禁止下拉刷新*/
                vRefreshLoadView.setRefreshEnabled(false);

                /*设置一致状态，避免复用取回旧状态*/
                List<WorkItemBean> list = mCommonAdapter.getList();
                // Only the management flag is set; check flags stay as they are, and manager()
                // clears them when the mode ends.
                for (int i = 0; i < list.size(); i++) {
                    WorkItemBean itemBean = list.get(i);
                    itemBean.setManager(true);
                }
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) vContentRecycler.getItemAnimator();
                itemAnimator.setSupportsChangeAnimations(false);
                mCommonAdapter.notifyItemRangeChanged(0, list.size());
            }
        });
    }


    /**
     * Loads the currently selected tab into the grid and toggles the empty placeholder. The
     * consumer, if given, receives void.class when a list was applied and null when the request
     * failed or returned no nodes. All view work is moved to the main thread, whichever thread
     * delivers the callback.
     */
    private void refresh(Consumer<Class<Void>> consumer) {
        // The all tab uses the favourite-story query. Every other tab is looked up by its label;
        // for example, selPosition 2 sends "免费" as the node name.
        if (selPosition == 0) {
            /*全部收藏作品*/
            QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryNewFavoriteStory(0, 0, new DelayDialogCallbackHelper<List<WorkItemBean>>(mActivity) {
                @Override
                public void onSuccess(List<WorkItemBean> nodeListBeans) {
                    super.onSuccess(nodeListBeans);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result shows the placeholder and hides the grid. The
                            // result is still handed to the adapter, so stale rows from the
                            // previous tab are replaced.
                            if (CollectionUtils.isEmpty(nodeListBeans)) {
                                AnimationUtils.fadeIn(vEmpty);
                                AnimationUtils.fadeOut(vContentRecycler);
                            } else {
                                AnimationUtils.fadeIn(vContentRecycler);
                                AnimationUtils.fadeOut(vEmpty);
                            }
                            mCommonAdapter.setItemList(nodeListBeans);
                            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) vContentRecycler.getItemAnimator();
                            itemAnimator.setSupportsChangeAnimations(false);
                            if (consumer != null) {
                                consumer.accept(void.class);
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorInfo error) {
                    super.onError(error);
                    // On failure, the grid keeps its current contents; only the consumer is told,
                    // so that a pull-to-refresh can finish.
                    vRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            if (consumer != null) {
                                consumer.accept(null);
                            }
                        }
                    });
                }
            });
        } else {
            /*vip和免费通过nodeName的api去获取*/
            final String nodeName = titleList.get(selPosition);
            QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryFavPackages(false, nodeName, new APICallback<FavBean>() {
                @Override
                public void onSuccess(FavBean favBean) {
                    vRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first node's works are shown. A response with no nodes
                            // shows the placeholder and reports null to the consumer without
                            // replacing the adapter list.
                            List<FavBean.NodeDTO> nodeDTOS = favBean.getNodes();
                            if (!nodeDTOS.isEmpty()) {
                                List<WorkItemBean> workItemBeans = nodeDTOS.get(0).getFavWorks();
                                if (CollectionUtils.isEmpty(workItemBeans)) {
                                    AnimationUtils.fadeIn(vEmpty);
                                    AnimationUtils.fadeOut(vContentRecycler);
                                } else {
                                    AnimationUtils.fadeIn(vContentRecycler);
                                    AnimationUtils.fadeOut(vEmpty);
                                }
                                mCommonAdapter.setItemList(workItemBeans);
                                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) vContentRecycler.getItemAnimator();
                                itemAnimator.setSupportsChangeAnimations(false);
                                if (consumer != null) {
                                    consumer.accept(void.class);
                                }
                            } else {
                                AnimationUtils.fadeIn(vEmpty);
                                AnimationUtils.fadeOut(vContentRecycler);
                                if (consumer != null) {
                                    consumer.accept(null);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorInfo error) {
                    // This callback is a plain APICallback, so the error path only releases the
                    // consumer and leaves the current list on screen.
                    vRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            if (consumer != null) {
                                consumer.accept(null);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the names to the story API and reports true on success or false on error, posted to
     * the main thread. The caller changes the local list only on true, so a failed request leaves
     * the grid as it was.
     */
    private void deleteFavorite(List<String> workNames, Consumer<Boolean> callback) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).deleteFavouriteStoryList(workNames, new DelayDialogCallbackHelper<Void>(mActivity) {
            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                vRefreshLoadView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.accept(true);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                vRefreshLoadView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Base for the works adapter that exposes the inherited data list. Callers that change the
     * list through getList() must notify the adapter themselves, as the delete and select-all
     * handlers do.
     */
    abstract static class DefaultAdapter<T> extends CommonAdapter<T> {
        //管理
        private volatile boolean isManager;
        //是否点击了全选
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


        /**
         * Replaces the contents with the given list and reports all of it as inserted from
         * position 0.
         */
        public void resetList(List<T> list) {
            data.clear();
            data.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }

        public List<T> getList() {
            return data;
        }
    }


    /**
     * Animates the text size from one value to another over 300 ms. TextView.setTextSize(float)
     * takes scaled pixels, so 14 to 15 grows the label by one sp a step at a time on each frame.
     */
    private void changeTextSize(TextView textView, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                textView.setTextSize(value);
            }
        });
        animator.start();
    }

}
