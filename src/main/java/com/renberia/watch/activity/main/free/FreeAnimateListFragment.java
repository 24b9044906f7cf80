/*
 * Shows broadcasts labelled 动画绘本 in a two-column grid, fed by OldRadioViewModel. initData asks the
 * view model for the first page, and load-more asks for each next page. Two LiveData streams
 * deliver the results to observers set up in initListener: one handles the first page along with
 * the loading and error display, and the other handles appended pages. A page shorter than 20
 * marks the end, so a null item is appended, load-more is turned off, and the adapter shows that
 * null as a full-width end-title row.
 */
package com.renberia.watch.activity.main.free;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.data.OldRadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.radio.BroadcastCollection;
import com.renberia.watch.bean.radio.RadioCommBean;
import com.renberia.watch.bean.radio.RadioPlayParameter;

import java.util.List;

public class FreeAnimateListFragment extends BaseFragment {

    private View mErrorView;
    private View emptyView;
    /**
     * Obtained with this fragment as its owner, so its LiveData and paging state last as long as
     * the fragment.
     */
    private OldRadioViewModel mOldRadioViewModel;
    private RefreshLoadView refreshLoadView;
    private RecyclerView rvFree;
    private AnimatedPictureBookAdapter animatedPictureBookAdapter;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return View.inflate(getContext(), R.layout.fragment_free, null);
    }

    @Override
    protected void initView(View parentView) {
        mOldRadioViewModel = new ViewModelProvider(this).get(OldRadioViewModel.class);

        mErrorView = parentView.findViewById(R.id.errorView);
        emptyView = parentView.findViewById(R.id.emptyView);
        refreshLoadView = parentView.findViewById(R.id.refreshLoadView);
        rvFree = parentView.findViewById(R.id.rvFree);
        animatedPictureBookAdapter = new AnimatedPictureBookAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The span lookup reads the adapter's list: the null end marker takes both columns and
        // every work takes one. With 5 works plus the marker, the rows hold 2, 2 and 1 works, then
        // the marker alone.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (((CommonAdapter) rvFree.getAdapter()).getItemList().get(position) == null) {
                    //2为一个整行 1 为一个 Item所占的宽度
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        rvFree.setLayoutManager(gridLayoutManager);
        rvFree.setAdapter(animatedPictureBookAdapter);
        // Both gestures start off. Load-more is turned on only when a first page of at least 20
        // items arrives.
        refreshLoadView.setLoadmoreEnabled(false);
        refreshLoadView.setRefreshEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The label string selects which broadcasts are fetched. The result comes through
        // radioDataBeanLiveData, which hands its latest value to an observer once that observer
        // becomes active.
        mOldRadioViewModel.searchBroadcastByLabels("动画绘本");
    }

    @Override
    protected void initListener() {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        // The dialog can be dismissed with back or with a touch outside it, while loading goes on.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        mOldRadioViewModel.radioDataBeanLiveData.observe(this, data -> {
            if (data.getStatus() == StateData.DataStatus.LOADING) {
                loadingDialog.show();
            } else if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                loadingDialog.dismiss();
                List<RadioCommBean> commBeanList = data.getData();
                if (commBeanList != null && commBeanList.size() > 0) {
                    // Twenty is the threshold: 20 or more items means more may follow, so
                    // load-more is enabled, and fewer means this is the whole list. A null or
                    // empty result changes nothing on screen.
                    if (commBeanList.size() >= 20) {
                        refreshLoadView.setLoadmoreEnabled(true);

                    } else {
                        // null 作为末尾标题项
                        commBeanList.add(null);
                        refreshLoadView.setLoadmoreEnabled(false);
                    }
                    animatedPictureBookAdapter.setItemList(commBeanList);
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                // On error the dialog is closed and errorView is shown; the list is left as it
                // was.
                String throwable = data.getError();
                loadingDialog.dismiss();
                mErrorView.setVisibility(View.VISIBLE);

            }
        });

        // Each pull asks for the next page of the same label, and the result comes back on
        // radioDataBeanLiveDataMoreData.
        refreshLoadView.setOnLoadMoreListener(refreshLayout -> mOldRadioViewModel.searchBroadcastByLabelsMore("动画绘本"));
        mOldRadioViewModel.radioDataBeanLiveDataMoreData.observe(this, data -> {
            if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                // completeLoadmore runs on both success and error, so the footer stops its loading
                // state either way. After an error, load-more stays enabled for another try.
                refreshLoadView.completeLoadmore();
                List<RadioCommBean> commBeanList = data.getData();
                if (commBeanList != null) {
                    // A page of fewer than 20 is the last one, and it ends with the end-title marker.
                    if (commBeanList.size() < 20) {
                        commBeanList.add(null);
                        refreshLoadView.setLoadmoreEnabled(false);
                    }
                    // The page is appended after the current items; an empty final page adds only
                    // the end marker.
                    animatedPictureBookAdapter.addItemList(commBeanList);
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                refreshLoadView.completeLoadmore();
            }
        });
    }


    /**
     * Adapter whose item list may end with one null entry. That entry maps to view type -10 and
     * the end-title layout, and every real item uses item_animated_picture_book.
     */
    public static class AnimatedPictureBookAdapter extends CommonAdapter<RadioCommBean> {

        @Override
        protected Object getItemView(int itemType) {
            if (itemType == -10) {
                return R.layout.item_animated_end_title;
            } else {
                return R.layout.item_animated_picture_book;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the null marker added by the observer uses the end-title layout. It is always
            // the last item.
            if (data.get(position) == null) {
                return -10;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, RadioCommBean data, int position) {
            // The data parameter shadows the adapter's list field, so this.data is the list and
            // data is the row item. The null end marker fails both checks, and its row is left as
            // inflated.
            if (holder != null && data != null) {

                if (this.data.get(position) != null) {
                    BroadcastCollection radioInfoBean = data.getRadioBean();
                    if (radioInfoBean != null) {
                        holder.getTextView(R.id.tvWorksName).setText(radioInfoBean.getWorkName());
                        holder.getTextView(R.id.tvIntro).setText(radioInfoBean.getIntro());
                        ImageView imageView = holder.getImageView(R.id.ivWorksImg);
                        ImageLoader.loadImage(getContext(), radioInfoBean.getImage(), imageView);

                        // 标签
                        holder.getView(R.id.rvTags).setVisibility(View.GONE);

                        // Tapping a work opens RadioWorksInfoActivity with its id, name, image,
                        // intro and labels packed under "radioPlayParameter".
                        holder.getView(R.id.vRoot).setOnClickListener(v -> {
                            RadioPlayParameter radioPlayParameter = new RadioPlayParameter(radioInfoBean.getId(), radioInfoBean.getWorkName(),
                                    radioInfoBean.getImage());
                            radioPlayParameter.setIntro(radioInfoBean.getIntro());
                            radioPlayParameter.setLabels(radioInfoBean.getLabels());
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter", radioPlayParameter).build(),
                                    RadioWorksInfoActivity.class);
                        });
                    }
                }
            }
        }
    }
}
