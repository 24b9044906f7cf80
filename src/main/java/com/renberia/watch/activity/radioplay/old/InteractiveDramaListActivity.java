/*
 * Shows the works of one series in a two-column grid. The SeriesInfo extra supplies the title and
 * the id used for the work-list request, and results from workListData fill
 * InteractiveRadioListAdapter. Each non-empty result gets a null entry appended, so the last cell
 * becomes a full-width end title; the span lookup and the adapter's view type both find it by its
 * position. Tapping a work opens RadioWorksInfoActivityV2 with that WorkInfo.
 */
package com.renberia.watch.activity.radioplay.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class InteractiveDramaListActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private ImageView ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.rvInteractiveDrama)
    private RecyclerView rvInteractiveDrama;
    @AutoFindViewId(id = R.id.errorView)
    protected View errorView;
    @AutoFindViewId(id = R.id.emptyView)
    protected View emptyView;

    RadioViewModel mRadioViewModel;
    private SeriesInfo mSeriesInfo;
    private InteractiveRadioListAdapter mInteractiveRadioListAdapter;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        tvTitle.setText("点选互动");

        mRadioViewModel = (new ViewModelProvider(this)).get(RadioViewModel.class);

        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
        mInteractiveRadioListAdapter = new InteractiveRadioListAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvInteractiveDrama.setLayoutManager(gridLayoutManager);
        rvInteractiveDrama.setAdapter(mInteractiveRadioListAdapter);
        // The lookup asks the adapter for the view type, so the span choice and the layout choice
        // always agree.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 结尾标题项占满两列
                if (mInteractiveRadioListAdapter.getItemViewType(position) == -10)
                    return 2;
                // Ordinary works take one column; for example, with 3 works, positions 0 and 1
                // share a row, position 2 sits alone, and position 3 (the end title) spans both
                // columns.
                return 1;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no seriesInfo extra, no request is made and the title stays at its
            // fixed text.
            mSeriesInfo = (SeriesInfo) intent.getSerializableExtra("seriesInfo");
            if (mSeriesInfo != null) {
                tvTitle.setText(mSeriesInfo.getSeriesName());
                mRadioViewModel.getWorkList(mSeriesInfo.getId());
            }
        }
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void initObserver() {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        mRadioViewModel.workListData.observe(this, new Observer<StateData<List<WorkInfo>>>() {
            @Override
            public void onChanged(StateData<List<WorkInfo>> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                    loadingDialog.show();
                } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    loadingDialog.dismiss();
                    List<WorkInfo> workInfoList = listStateData.getData();
                    // A null or empty result shows the empty view, so the end title is never added
                    // without at least one work before it.
                    if (workInfoList != null && workInfoList.size() > 0) {
                        // 末尾追加空项，作为结尾标题
                        workInfoList = new ArrayList<>(workInfoList);
                        // The null is the end-title marker: as the last item, getItemViewType
                        // gives it -10, and onItemViewConvert skips it.
                        workInfoList.add(null);
                        showContent();
                        mInteractiveRadioListAdapter.setItemList(workInfoList);
                    } else {
                        showEmpty();
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    loadingDialog.dismiss();
                    showError();
                }
            }
        });
    }

    protected void showEmpty() {
        errorView.setVisibility(View.GONE);
        // Hides the grid along with the error view, so only the empty view remains.
        rvInteractiveDrama.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interactive_drama_list;
    }

    public static class InteractiveRadioListAdapter extends CommonAdapter<WorkInfo> {

        @Override
        protected Object getItemView(int viewType) {
            if (viewType == -10) {
                return R.layout.item_animated_end_title;
            } else {
                return R.layout.item_animated_picture_book;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // 最后一项为结尾标题
            if (position == data.size() - 1) {
                return -10;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, WorkInfo workInfo, int position) {
            if (holder == null) {
                return;
            }
            // The end-title item has no work to show, so its item_animated_end_title layout is
            // left as inflated.
            if (workInfo == null) {
                return;
            }

            holder.getTextView(R.id.tvWorksName).setText(workInfo.getWorkName());
            holder.getTextView(R.id.tvIntro).setText(workInfo.getWorkDesc());
            ImageView ivWorksImg = holder.getImageView(R.id.ivWorksImg);
            ImageLoader.loadImage(getContext(), workInfo.getWorkCover(), ivWorksImg);
            // Tags are always hidden in this list.
            holder.getView(R.id.rvTags).setVisibility(View.GONE);

            holder.getView(R.id.vRoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 作品详情页

                    Intent intent = new Intent(getContext(), RadioWorksInfoActivityV2.class);
                    // The whole work object is passed under the key "workInfo" to the work detail
                    // screen.
                    intent.putExtra("workInfo", workInfo);
                    getContext().startActivity(intent);
                }
            });
        }
    }

}
