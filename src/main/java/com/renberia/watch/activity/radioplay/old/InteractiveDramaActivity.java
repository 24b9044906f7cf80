/*
 * Lists interactive drama series in a two-column grid. It requests the series list from
 * RadioViewModel and renders the SeriesInfo results through InteractiveDramaAdapter. A loading
 * dialog follows the LiveData status, and tapping a series name opens InteractiveDramaListActivity
 * with that series as a serializable extra.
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
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;

import java.util.List;

/**
 * 点选互动
 */
@Deprecated
public class InteractiveDramaActivity extends BaseActivity {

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

    private InteractiveDramaAdapter mInteractiveDramaAdapter;
    private RadioViewModel mRadioViewModel;


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        // A fixed title set in code, replacing whatever the layout shows.
        tvTitle.setText("点选互动");

        mRadioViewModel = (new ViewModelProvider(this)).get(RadioViewModel.class);

        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
        // Created here, before initObserver registers, so setItemList always has an adapter to
        // fill.
        mInteractiveDramaAdapter = new InteractiveDramaAdapter();

        rvInteractiveDrama.setLayoutManager(new GridLayoutManager(this, 2));
        rvInteractiveDrama.setAdapter(mInteractiveDramaAdapter);
    }

    private void initData() {
        // The result arrives through seriesListData, which initObserver watches for LOADING,
        // SUCCESS and ERROR statuses.
        mRadioViewModel.getSeriesList();
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> onBackPressed());
    }

    private void initObserver() {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        // With this activity as the lifecycle owner, updates are delivered only while it is active
        // and stop once it is destroyed.
        mRadioViewModel.seriesListData.observe(this, new Observer<StateData<List<SeriesInfo>>>() {
            @Override
            public void onChanged(StateData<List<SeriesInfo>> listStateData) {

                // Unlike the category screen, the dialog is shown only when a LOADING status
                // arrives.
                if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                    loadingDialog.show();
                } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    showContent();
                    loadingDialog.dismiss();
                    List<SeriesInfo> seriesInfoList = listStateData.getData();
                    // A non-null but empty list still goes to the adapter and leaves the grid
                    // blank; only a null list shows the empty view.
                    if (seriesInfoList != null) {
                        mInteractiveDramaAdapter.setItemList(seriesInfoList);
                    } else {
                        showEmpty();
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    loadingDialog.dismiss();
                    // Only the error view is made visible; the grid and the empty view keep their
                    // current visibility.
                    showError();
                }
            }
        });
    }

    protected void showEmpty() {
        // Clears the error view so that only the empty view shows.
        errorView.setVisibility(View.GONE);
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
        return R.layout.activity_interactive_drama;
    }

    /**
     * Binds each SeriesInfo to an item_interactive_drama cell that shows the series name.
     */
    private static class InteractiveDramaAdapter extends CommonAdapter<SeriesInfo> {

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_interactive_drama;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, SeriesInfo seriesInfo, int position) {
            holder.getTextView(R.id.rvInteractiveDramaName).setText(seriesInfo.getSeriesName());
            // The click target is the name view only, and a new listener capturing the current
            // series is set on every bind, so a recycled holder opens the right series.
            holder.getView(R.id.rvInteractiveDramaName).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), InteractiveDramaListActivity.class);
                    // The key must match the one InteractiveDramaListActivity reads with
                    // getSerializableExtra.
                    intent.putExtra("seriesInfo", seriesInfo);
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
