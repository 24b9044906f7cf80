/*
 * Shows the user's favorited radio series and works on two tabs and lets them delete favorites in
 * bulk. RadioViewModel fetches one combined list. The observer filters it by the "label" extra and
 * each item's web work type, splits it into a series list and a work list, and appends a null end
 * marker to each. It then gives the active tab's list to RadioCollectAdapter. In management mode
 * the adapter shows checkboxes whose state it keeps by position. Delete sends the checked ids to
 * the view model, and a successful delete triggers a refetch, so mType and both lists are shared
 * by tab clicks, observers and delete.
 */
package com.renberia.watch.activity.radioplay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioSeriesInfoActivity;
import com.renberia.watch.activity.radioplay.info.RadioSeriesInteractionInfoActivity;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.FavoriteSeriesOrWork;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.TimeUtils;
import com.renberia.watch.wight.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表（系列 / 作品）
 */
public class RadioCollectActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    protected View ivBack;
    @AutoFindViewId(id = R.id.emptyView)
    protected View emptyView;
    @AutoFindViewId(id = R.id.errorView)
    protected View errorView;
    @AutoFindViewId(id = R.id.rvAnimatedClassList)
    protected RecyclerView rvBroadcastList;

    @AutoFindViewId(id = R.id.refreshLoadView)
    protected RefreshLoadView refreshLoadView;

    @AutoFindViewId(id = R.id.vManager)
    protected View vManager;
    @AutoFindViewId(id = R.id.tvManager)
    protected TextView tvManager;

    @AutoFindViewId(id = R.id.tvTitle)
    TextView tvTitle;

    @AutoFindViewId(id = R.id.vTop)
    protected View vTop;
    @AutoFindViewId(id = R.id.tvSelect)
    protected TextView tvSelect;
    @AutoFindViewId(id = R.id.tvDelete)
    protected TextView tvDelete;
    @AutoFindViewId(id = R.id.tvEnter)
    protected TextView tvEnter;

    @AutoFindViewId(id = R.id.clCollectTab)
    View clCollectTab;
    @AutoFindViewId(id = R.id.llSeriesCollect)
    View llSeriesCollect;
    @AutoFindViewId(id = R.id.tvTabTitle)
    TextView tvTabTitle;
    @AutoFindViewId(id = R.id.viewTabLine)
    View viewTabLine;

    @AutoFindViewId(id = R.id.llWorkCollect)
    View llWorkCollect;
    @AutoFindViewId(id = R.id.tvTabTitle2)
    TextView tvTabTitle2;
    @AutoFindViewId(id = R.id.viewTabLine2)
    View viewTabLine2;

    /**
     * After each successful load, both lists end with one null entry that the adapter draws as an
     * end title. A size of 1 or less therefore means no favorites; before the first load a list is
     * empty, with size 0.
     */
    List<FavoriteSeriesOrWork> mFavoriteSeriesList = new ArrayList<>();
    List<FavoriteSeriesOrWork> mFavoriteWorkList = new ArrayList<>();
    /**
     * One adapter serves both tabs; setItemList swaps in the cached list of the tab being shown.
     */
    private RadioCollectAdapter radioDramaHomeAdapter;
    private RadioViewModel mRadioViewModel;
    /**
     * Taken from the intent extra and compared with two fixed values in the observer to decide
     * which favorites are kept.
     */
    private String mLabel;
    private int mType = 1;// 1系列 0 作品

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The view model must exist before initData, because initData starts the first fetch.
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        initView();
        initData();
        initEvent();
        initObserver();
    }

    protected void initView() {
        radioDramaHomeAdapter = new RadioCollectAdapter();
        rvBroadcastList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBroadcastList.setAdapter(radioDramaHomeAdapter);
        // Refresh and load-more are both off. The list comes in one request and is reloaded only
        // by the error-view retry or after a delete.
        refreshLoadView.setLoadmoreEnabled(false);
        refreshLoadView.setRefreshEnabled(false);
    }

    protected void initData() {
        mLabel = getIntent().getStringExtra("label");
        tvTitle.setText(mLabel);
        mRadioViewModel.getFavoriteBroadcastList();
        // The tag holds the Boolean select-all state. It must be set before the first tvSelect
        // click, because that listener unboxes it with a cast and a null tag would fail.
        tvSelect.setTag(false);
    }

    protected void initEvent() {

        llSeriesCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs only shows the cached list for that type. Nothing is fetched
                // again.
                mType = 1;
                tvTabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tvTabTitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.white_60));
                viewTabLine.setVisibility(View.VISIBLE);
                viewTabLine2.setVisibility(View.GONE);
                radioDramaHomeAdapter.setItemList(mFavoriteSeriesList);
                // The threshold is 1, not 0, because of the trailing null end marker.
                if (mFavoriteSeriesList.size() <= 1) {
                    showEmpty();
                } else {
                    showContent();
                }
            }
        });

        llWorkCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 0;
                tvTabTitle2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tvTabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white_60));
                viewTabLine2.setVisibility(View.VISIBLE);
                viewTabLine.setVisibility(View.GONE);
                radioDramaHomeAdapter.setItemList(mFavoriteWorkList);
                if (mFavoriteWorkList.size() <= 1) {
                    showEmpty();
                } else {
                    showContent();
                }
            }
        });

        // The confirm button and the back arrow both just leave the screen.
        tvEnter.setOnClickListener(v -> onBackPressed());

        // Tapping the error view repeats the same fetch. The result arrives through the same
        // observer.
        errorView.setOnClickListener(v -> mRadioViewModel.getFavoriteBroadcastList());

        ivBack.setOnClickListener(v -> onBackPressed());

        vManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering management hides the tab bar and shows vTop with the select and delete
                // controls; leaving reverses this. openManger and closeManger both clear the
                // checked map, so selections never carry over between sessions.
                if (radioDramaHomeAdapter.isOpenManger()) {
                    radioDramaHomeAdapter.closeManger();
                    tvSelect.setText("全选");
                    tvManager.setText("管理");
                    vTop.setVisibility(View.GONE);
                    clCollectTab.setVisibility(View.VISIBLE);
                } else {
                    radioDramaHomeAdapter.openManger();
                    tvSelect.setText("全选");
                    // The tag is reset so that the first tap after entering management selects
                    // all.
                    tvSelect.setTag(false);
                    vTop.setVisibility(View.VISIBLE);
                    clCollectTab.setVisibility(View.GONE);
                    tvManager.setText("退出管理");
                }
            }
        });

        tvSelect.setOnClickListener(v -> {
            // Select-all and cancel write every position, the end-marker position included.
            // getAllSelect skips null items, so the marker never adds an id.
            if ((boolean) tvSelect.getTag()) {
                radioDramaHomeAdapter.cancelAllSelected();
                tvSelect.setText("全选");
                tvSelect.setTag(false);
            } else {
                radioDramaHomeAdapter.allSelected();
                tvSelect.setText("取消全选");
                tvSelect.setTag(true);
            }
        });
        tvDelete.setOnClickListener(v -> {
            List<String> allSelect = radioDramaHomeAdapter.getAllSelect();
            Log.i("devlog", "initEventTT: " + allSelect.toString());
            if (allSelect.isEmpty()) {
                App.showToast("请选择要删除的作品");
            } else {
                // mType (1 series, 0 work) decides which type the server is told to delete.
                String type = mType == 0 ? "Work" : "Series";
                // The ids are joined with a trailing comma, for example ["12", "34"] becomes
                // "12,34,".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allSelect.size(); i++) {
                    stringBuilder.append(allSelect.get(i));
                    stringBuilder.append(",");
                }
                // The outcome is delivered to deleteFavoriteListLiveData, observed in
                // initObserver.
                mRadioViewModel.deleteFavoriteList(stringBuilder.toString(), type);
            }
        });
    }

    protected void initObserver() {
        mRadioViewModel.favoriteListLiveData.observe(this, favoriteSeriesOrWorkList -> {
            // A null state object is ignored and leaves the screen unchanged.
            if (null == favoriteSeriesOrWorkList) {
                return;
            }
            if (favoriteSeriesOrWorkList.getStatus() == StateData.DataStatus.SUCCESS) {
                if (favoriteSeriesOrWorkList.getData() != null && favoriteSeriesOrWorkList.getData().size() > 0) {
                    List<FavoriteSeriesOrWork> favoriteList = new ArrayList<>(favoriteSeriesOrWorkList.getData());
                    // Both caches are rebuilt from scratch on each successful non-empty load,
                    // whichever tab is active.
                    mFavoriteSeriesList.clear();
                    mFavoriteWorkList.clear();
                    for (int i = 0; i < favoriteList.size(); i++) {
                        FavoriteSeriesOrWork favoriteSeriesOrWork = favoriteList.get(i);
                        // Null entries are skipped. With the first label only story-type items are
                        // kept, with the second only items of any other type, and with any other
                        // label nothing is kept. Kept items whose type is "Series" go to the
                        // series list; all others go to the work list.
                        if (null == favoriteSeriesOrWork) {

                        } else if ("绘本收藏".equals(mLabel) && favoriteSeriesOrWork.getWebGalWorkType().equals(WorkDetailBean.WebGalWorkType.TYPE_STORY.toString())) {
                            if (favoriteSeriesOrWork.getType().equals("Series")) {
                                mFavoriteSeriesList.add(favoriteSeriesOrWork);
                            } else {
                                mFavoriteWorkList.add(favoriteSeriesOrWork);
                            }
                        } else if ("互动收藏".equals(mLabel) && !favoriteSeriesOrWork.getWebGalWorkType().equals(WorkDetailBean.WebGalWorkType.TYPE_STORY.toString())) {
                            if (favoriteSeriesOrWork.getType().equals("Series")) {
                                mFavoriteSeriesList.add(favoriteSeriesOrWork);
                            } else {
                                mFavoriteWorkList.add(favoriteSeriesOrWork);
                            }
                        }
                    }
                    // This appends the end marker that getItemViewType relies on.
                    mFavoriteSeriesList.add(null);
                    mFavoriteWorkList.add(null);
                    // Only the active tab's list is pushed to the adapter and checked for
                    // emptiness.
                    if (mType == 1) {
                        radioDramaHomeAdapter.setItemList(mFavoriteSeriesList);
                        if (mFavoriteSeriesList.size() <= 1) {
                            showEmpty();
                            // If the active tab is now empty, management mode is left in a posted
                            // runnable, so the reset runs after this callback returns. This
                            // happens only for the active tab.
                            vTop.post(new Runnable() {
                                @Override
                                public void run() {
                                    radioDramaHomeAdapter.closeManger();
                                    tvSelect.setText("全选");
                                    tvManager.setText("管理");
                                    vTop.setVisibility(View.GONE);
                                    clCollectTab.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            showContent();
                        }
                    } else {
                        radioDramaHomeAdapter.setItemList(mFavoriteWorkList);
                        if (mFavoriteWorkList.size() <= 1) {
                            showEmpty();
                            vTop.post(new Runnable() {
                                @Override
                                public void run() {
                                    radioDramaHomeAdapter.closeManger();
                                    tvSelect.setText("全选");
                                    tvManager.setText("管理");
                                    vTop.setVisibility(View.GONE);
                                    clCollectTab.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            showContent();
                        }
                    }
                } else {
                    // An empty server result empties both lists, leaves management mode and
                    // switches to the empty view.
                    mFavoriteSeriesList.clear();
                    mFavoriteWorkList.clear();
                    mFavoriteSeriesList.add(null);
                    mFavoriteWorkList.add(null);
                    radioDramaHomeAdapter.setItemList(mType == 1 ? mFavoriteSeriesList : mFavoriteWorkList);
                    radioDramaHomeAdapter.closeManger();
                    tvSelect.setText("全选");
                    tvManager.setText("管理");
                    vTop.setVisibility(View.GONE);
                    clCollectTab.setVisibility(View.VISIBLE);
                    showEmpty();
                }
            } else if (favoriteSeriesOrWorkList.getStatus() == StateData.DataStatus.ERROR) {
                // On error, only a toast and the error view appear. The cached lists and the
                // adapter keep their previous contents.
                App.showToast(favoriteSeriesOrWorkList.getError());
                showError();
            }
        });

        // Handles the result of deleteFavoriteList started from tvDelete.
        mRadioViewModel.deleteFavoriteListLiveData.observe(this, s -> {
            if (null == s) {
                return;
            }
            if (s.getStatus() == StateData.DataStatus.SUCCESS) {
                App.showToast("删除成功");
                // Checks are reset because positions will point at different items after the
                // reload. The refetch then rebuilds both tabs from the server. Management stays
                // open unless the reload leaves the active tab empty.
                radioDramaHomeAdapter.cancelAllSelected();
                tvSelect.setText("全选");
                tvSelect.setTag(false);
                mRadioViewModel.getFavoriteBroadcastList();
            } else if (s.getStatus() == StateData.DataStatus.ERROR) {
                App.showToast(s.getError());
            }
        });
    }


    /**
     * The manage button is hidden as well, so management cannot be entered with nothing to select.
     */
    protected void showEmpty() {
        errorView.setVisibility(View.GONE);
        rvBroadcastList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        vManager.setVisibility(View.GONE);
    }

    /**
     * Only the error view is revealed. The list and empty-view visibility stay as they were
     * beneath it.
     */
    protected void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        errorView.setVisibility(View.GONE);
        rvBroadcastList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        vManager.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_collect;
    }

    /**
     * Reads the inherited data list. It expects the activity's convention that the last element is
     * a null end marker.
     */
    public static class RadioCollectAdapter extends CommonAdapter<FavoriteSeriesOrWork> {
        /**
         * This flag is read on every bind and decides whether checkbox slots expand or collapse.
         */
        private boolean isOpenManger = false;// 是否开启管理
        /**
         * Checked state is keyed by adapter position, not by item id. It must therefore be cleared
         * or rewritten whenever the data or its order changes.
         */
        private Map<Integer, Boolean> mCheckMap = new HashMap<>();

        @Override
        public int getItemViewType(int position) {
            try {
                // The last position is the end marker and gets view type -1. For example, three
                // favorites plus the marker give size 4, so position 3 is -1.
                if (position == data.size() - 1) {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.getItemViewType(position);
        }

        @Override
        public Object getItemView(int viewType) {
            // Type -1 binds the end-title layout; every other row uses the collect-item layout.
            if (viewType == -1) {
                return R.layout.item_animated_end_title;
            }
            return R.layout.item_radio_drama_collect;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder viewHolder, FavoriteSeriesOrWork item, int position) {
            // A null item is the end marker, which has no fields to bind, so binding stops here.
            if (viewHolder == null || item == null) {
                return;
            }
            holderRadioData(viewHolder, item, position);
        }

        private void holderRadioData(CommonViewHolder holder, FavoriteSeriesOrWork radioData, int position) {

            ImageView ivCoverImage = holder.getImageView(R.id.ivCoverImage);
            ImageLoader.loadImage(getContext(), radioData.getCover(), ivCoverImage);

            holder.getTextView(R.id.tvTitle).setText(radioData.getName());
            holder.getTextView(R.id.tvContent).setText(radioData.getDesc());

            SmoothCheckBox smoothCheckBox = (SmoothCheckBox) holder.getView(R.id.vCheckBox);
            View vViewMeasured = holder.getView(R.id.vViewMeasured);
            View vViewGroup = holder.getView(R.id.vViewGroup);
            Log.i("devlog", "holderRadioDataTT: " + radioData.getName());
            if (isOpenManger) {
                // vViewMeasured is the checkbox slot. Its width is 78dp in management mode, and it
                // is expanded only when it is currently 0 wide.
                if (vViewMeasured.getWidth() == 0) {
                    // A parent width of 0 means the row has not been laid out yet, so the width is
                    // set directly. Otherwise it animates from 0 to 78dp over 250 ms.
                    if (vViewGroup.getWidth() == 0) {
                        ViewGroup.LayoutParams layoutParams = vViewMeasured.getLayoutParams();
                        layoutParams.width = DensityUtil.dpToPx(78);
                        vViewMeasured.setLayoutParams(layoutParams);
                    } else {
                        ViewCollapseExpandAnimator.createWidthAnimator(vViewMeasured, 0, DensityUtil.dpToPx(78), 250, null).start();
                    }
                }
                smoothCheckBox.setVisibility(View.VISIBLE);
                // A position with no map entry counts as unchecked.
                Boolean checked = mCheckMap.get(position);
                if (Boolean.TRUE.equals(checked)) {
                    smoothCheckBox.setChecked(true);
                } else {
                    smoothCheckBox.setChecked(false);
                }
                // The listener is replaced on every bind, so it always writes to the position of
                // the row currently bound.
                smoothCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        mCheckMap.put(position, isChecked);
                    }
                });
            } else {
                // The slot collapses only when it is exactly 78dp wide. The callback passed to the
                // animator hides the checkbox, and rows at any other width are left untouched.
                if (vViewMeasured.getWidth() == DensityUtil.dpToPx(78)) {
                    ViewCollapseExpandAnimator.createWidthAnimator(vViewMeasured, vViewMeasured.getWidth(), 0, 250, new Consumer() {
                        @Override
                        public void accept(Object animator) {
                            smoothCheckBox.setVisibility(View.INVISIBLE);
                        }
                    }).start();
                }
            }
            holder.getTextView(R.id.tvTime).setText(TimeUtils.getFormatTime(radioData.getDate()));

            // The click listener captures this bind's position and item, so rebinding a recycled
            // row replaces it.
            holder.itemView.setOnClickListener(v -> {
                // In management mode a tap flips the checkbox and stores the inverse of the
                // previous map value. A missing entry becomes true.
                if (isOpenManger) {
                    Boolean checked = mCheckMap.get(position);
                    if (Boolean.TRUE.equals(checked)) {
                        smoothCheckBox.setChecked(false);
                    } else {
                        smoothCheckBox.setChecked(true);
                    }
                    mCheckMap.put(position, !Boolean.TRUE.equals(checked));
                } else {
                    // Outside management the tap opens a detail screen, passing id, name and cover
                    // under "radioPlayParameter".
                    RadioPlayParameter radioPlayParameter = new RadioPlayParameter(radioData.getId(), radioData.getName(), radioData.getCover());
                    // Story-type series open RadioSeriesInfoActivity and other series open
                    // RadioSeriesInteractionInfoActivity through an explicit Intent. Every
                    // non-"Series" item opens RadioWorksInfoActivity.
                    if (radioData.getType().equals("Series")) {
                        if (WorkDetailBean.WebGalWorkType.TYPE_STORY.toString().equals(radioData.getWebGalWorkType())) {
                            ActivityUtils.startActivity(BundleUtil
                                    .newBuilder()
                                    .putSerializable("radioPlayParameter", radioPlayParameter)
                                    .build(), RadioSeriesInfoActivity.class);
                        } else {
                            Intent intent = new Intent(getContext(), RadioSeriesInteractionInfoActivity.class);
                            intent.putExtra("radioPlayParameter", radioPlayParameter);
                            getContext().startActivity(intent);
                        }
                    } else {
                        ActivityUtils.startActivity(BundleUtil
                                .newBuilder()
                                .putSerializable("radioPlayParameter", radioPlayParameter)
                                .build(), RadioWorksInfoActivity.class);
                    }
                }
            });
        }

        public boolean isOpenManger() {
            return isOpenManger;
        }

        /**
         * Both mode switches clear the checks and rebind every row, so each visible checkbox slot
         * expands or collapses.
         */
        public void openManger() {
            mCheckMap.clear();
            isOpenManger = true;
            notifyDataSetChanged();
        }

        public void closeManger() {
            mCheckMap.clear();
            isOpenManger = false;
            notifyDataSetChanged();
        }

        /**
         * Counts every position, the end marker included, so it returns true only when every
         * position is checked. An empty data list returns true.
         */
        public boolean isAllSelected() {
            for (int position = 0; position < data.size(); position++) {
                Boolean checked = mCheckMap.get(position);
                if (!Boolean.TRUE.equals(checked)) {
                    return false;
                }
            }
            return true;
        }

        public void setAllSelected() {
            // Toggles: if every position is checked all become unchecked, otherwise all become
            // checked.
            boolean isAll = !isAllSelected();
            for (int position = 0; position < data.size(); position++) {
                mCheckMap.put(position, isAll);
            }
            notifyDataSetChanged();
        }

        /**
         * Writes false for each position rather than clearing the map; bind and getAllSelect treat
         * both the same.
         */
        public void cancelAllSelected() {
            for (int position = 0; position < data.size(); position++) {
                mCheckMap.put(position, false);
            }
            notifyDataSetChanged();
        }

        public void allSelected() {
            for (int position = 0; position < data.size(); position++) {
                mCheckMap.put(position, true);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the ids of checked non-null items in position order. The null end marker is
         * skipped even when its position is checked.
         */
        public List<String> getAllSelect() {
            List<String> checks = new ArrayList<>();
            for (int position = 0; position < data.size(); position++) {
                Boolean checked = mCheckMap.get(position);
                if (Boolean.TRUE.equals(checked)) {
                    FavoriteSeriesOrWork favoriteSeriesOrWork = data.get(position);
                    if (null != favoriteSeriesOrWork) {
                        checks.add(favoriteSeriesOrWork.getId());
                    }
                }
            }
            return checks;
        }

    }

}
