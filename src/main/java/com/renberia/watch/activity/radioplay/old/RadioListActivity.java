/*
 * Shows the broadcasts for one label as a single-column list, reusing the parent's layout, view
 * fields, view model and state views. The label and an optional icon URL come from the launching
 * intent, and the same label feeds the first search, the retry and each load-more. Every init step
 * is overridden, so the parent's grid, private adapter and icon click are never set up. This class
 * binds its own adapter and repeats the parent's observers against it, including the trailing
 * footer null and the 20-entry load-more rule.
 */
package com.renberia.watch.activity.radioplay.old;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.bean.radio.RadioCommBean;

import java.util.List;

@Deprecated
public class RadioListActivity extends RadioHomeActivity {

    @AutoFindViewId(id = R.id.tvBroadcastTitle)         protected TextView tvBroadcastTitle;
    /**
     * Redeclared as ImageView for setImageResource and image loading, with the same id as the
     * parent's View field.
     */
    @AutoFindViewId(id = R.id.ivBroadcastIcon)          protected ImageView ivBroadcastIcon;

    /**
     * Hides the parent's private adapter, which is never created here because the parent's
     * initView does not run.
     */
    private RadioHomeActivity.RadioDramaHomeAdapter radioDramaHomeAdapter;





    @Override
    protected void initView() {
        radioDramaHomeAdapter = new RadioHomeActivity.RadioDramaHomeAdapter();

        // One column, so section titles and items each take a full row and no span lookup is
        // needed.
        rvBroadcastList.setLayoutManager(new LinearLayoutManager(getContext()));

        rvBroadcastList.setAdapter(radioDramaHomeAdapter);

        refreshLoadView.setLoadmoreEnabled(false);
        refreshLoadView.setRefreshEnabled(false);
    }

    @Override
    protected void initData() {
        // A missing extra yields null, which sets an empty title and matches no special label.
        String label = getIntent().getStringExtra("label");
        String labelUlr = getIntent().getStringExtra("labelUlr");

        tvBroadcastTitle.setText(label);

        // Only this exact label switches to the hot-category icon; a non-empty icon URL below is
        // loaded into the same view afterwards.
        if ("热门绘本".equals(label)) {
            ivBroadcastIcon.setImageResource(R.mipmap.icon_classify_hot);
        }

        if (!TextUtils.isEmpty(labelUlr)) {
            ImageLoader.loadImage(getContext(), labelUlr, R.mipmap.icon_radio, ivBroadcastIcon);
        }

        // Results arrive on radioDataBeanLiveData, the same LiveData the home page uses for its
        // first page.
        mOldRadioViewModel.searchBroadcastByLabels(label);
    }


    @Override
    protected void initEvent() {
        // Read again because the value in initData is a local; the retry and load-more lambdas
        // capture this one.
        String label = getIntent().getStringExtra("label");
        errorView.setOnClickListener(v -> {
            mOldRadioViewModel.searchBroadcastByLabels(label);
        });

        refreshLoadView.setOnLoadMoreListener(refreshLayout -> {
            mOldRadioViewModel.searchBroadcastByLabelsMore(label);
        });
    }

    @Override
    protected void initObserver() {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        // Same handling as the parent's observer, written again so it fills this class's adapter
        // instead of the parent's, which is never created here.
        mOldRadioViewModel.radioDataBeanLiveData.observe(this, radioDataBean -> {
            if (radioDataBean.getStatus() == StateData.DataStatus.LOADING) {
                loadingDialog.show();
            } else if (radioDataBean.getStatus() == StateData.DataStatus.SUCCESS) {
                loadingDialog.dismiss();
                showContent();
                List<RadioCommBean> radioDataBeans = radioDataBean.getData();
                if (radioDataBeans != null && radioDataBeans.size() > 0) {
                    if (radioDataBeans.size() >= 20) {
                        refreshLoadView.setLoadmoreEnabled(true);
                    }
                    if (radioDataBeans.get(radioDataBeans.size() - 1) != null) {
                        radioDataBeans.add(null);
                    }
                    radioDramaHomeAdapter.setItemList(radioDataBeans);
                } else {
                    showEmpty();
                }
            } else if (radioDataBean.getStatus() == StateData.DataStatus.ERROR) {
                loadingDialog.dismiss();
                radioDataBean.getError();
                showError();
            }
        });



        // Like the parent, drops the previous footer, then appends the page with a new footer;
        // pages under 20 entries turn load-more off.
        mOldRadioViewModel.radioDataBeanLiveDataMoreData.observe(this, radioDataBean -> {
            if (radioDataBean.getStatus() == StateData.DataStatus.LOADING) {

            } else if (radioDataBean.getStatus() == StateData.DataStatus.SUCCESS) {
                showContent();
                List<RadioCommBean> radioDataBeans = radioDataBean.getData();

                if (radioDataBeans != null) {
                    // Relies on the first page having already placed its footer null at the end of
                    // the adapter.
                    radioDramaHomeAdapter.removeItem(radioDramaHomeAdapter.getItemCount() - 1);
                    if (radioDataBeans.size() >= 20) {
                        refreshLoadView.setLoadmoreEnabled(true);
                    } else {
                        refreshLoadView.setLoadmoreEnabled(false);
                    }
                    if (radioDataBeans.isEmpty() || radioDataBeans.get(radioDataBeans.size() - 1) != null) {
                        radioDataBeans.add(null);
                    }
                    radioDramaHomeAdapter.addItemList(radioDataBeans);
                }
            } else if (radioDataBean.getStatus() == StateData.DataStatus.ERROR) {
                radioDataBean.getError();
                showError();
            }
        });
    }
}
