/*
 * Shows one classification's radio content as a grid. The "type" argument picks the mode. "left"
 * lists series through RadioViewModel.getClassSeriesInfo and the series adapter; any other value
 * lists works through getClassWorkInfo with the "label" argument and the work adapter. The first
 * onResume after initView starts the load once. Results arrive through the view model's LiveData,
 * observed in initListener, which drives a shared loading dialog, filters items by story type and
 * switches between list, empty and error views. Tapping an item opens the works or series info
 * screen with a RadioPlayParameter.
 */
package com.renberia.watch.activity.radioplay.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioSeriesInfoActivity;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkInfo;

import java.util.ArrayList;
import java.util.List;

public class RadioClassFragment extends BaseFragment {


    private RecyclerView mRvAnimatedClassList;

    private View mErrorView;

    /**
     * Read from the "type" argument in onResume. The span lookup, both observers' filters and the
     * error retry all branch on whether it equals "left".
     */
    private String mType;


    private String mLabel;

    /**
     * Read from the "classId" argument in onResume and reused by the error retry.
     */
    private String mClassId;
    private AnimatedPictureBookAdapter animatedPictureBookAdapter;
    private AnimatedPictureBookSeriesAdapter animatedPictureBookSeriesAdapter;
    private RadioViewModel mRadioViewModel;
    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return View.inflate(getContext(), R.layout.fragment_animated_classify,null);
    }



    @Override
    protected void initView(View viewRoot) {
        // Scoped to this fragment, so the requests made in onResume and the observers in
        // initListener share one view model instance.
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        refreshLoadView = viewRoot.findViewById(R.id.refreshLoadView);
        mRvAnimatedClassList = viewRoot.findViewById(R.id.rvAnimatedClassList);
        mErrorView = viewRoot.findViewById(R.id.errorView);
        emptyView = viewRoot.findViewById(R.id.emptyView);
        animatedPictureBookAdapter = new AnimatedPictureBookAdapter();
        animatedPictureBookSeriesAdapter = new AnimatedPictureBookSeriesAdapter();
        // The grid has 3 columns on the pad build and 2 otherwise. The lookup asks the adapter
        // that matches mType for the item's view type. A view type of -10 takes the whole row (3
        // or 2 spans); every other item takes one cell. Until onResume sets mType, the lookup uses
        // the work adapter.
        GridLayoutManager layoutManager=null;
        if(ResourceUtils.getBoolean(R.bool.isPadVersion)){
            layoutManager =new GridLayoutManager(getContext(),3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if("left".equals(mType)){
                        if(animatedPictureBookSeriesAdapter.getItemViewType(position) == -10){
                            return 3;
                        }
                    }else {
                        if(animatedPictureBookAdapter.getItemViewType(position) == -10){
                            return 3;
                        }
                    }
                    return 1;
                }
            });

        }
        else{
            layoutManager =new GridLayoutManager(getContext(),2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if("left".equals(mType)){
                        if(animatedPictureBookSeriesAdapter.getItemViewType(position) == -10){
                            return 2;
                        }
                    }else {
                        if(animatedPictureBookAdapter.getItemViewType(position) == -10){
                            return 2;
                        }
                    }
                    return 1;
                }
            });
        }

        mRvAnimatedClassList.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off. The view's tag is reused as a "still needs
        // loading" flag: it is true here and set to false by the first onResume, so coming back to
        // this fragment does not reload.
        refreshLoadView.setLoadmoreEnabled(false);
        refreshLoadView.setRefreshEnabled(false);
        refreshLoadView.setTag(true);
    }

    /**
     * The "label" argument read again in initListener; the error retry for works uses it.
     */
    private String mLabel1;

    /**
     * Work cells show the name, description and cover; the tags row is always hidden.
     */
    public class AnimatedPictureBookAdapter extends CommonAdapter<WorkInfo> {

        @Override
        protected Object getItemView(int i) {
            return R.layout.item_animated_picture_book;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);

        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, WorkInfo adapterBean, int i) {
            if (adapterBean != null) {
                holder.getTextView(R.id.tvWorksName).setText(adapterBean.getWorkName());
                holder.getTextView(R.id.tvIntro).setText(adapterBean.getWorkDesc());
                ImageView ivWorksImg = holder.getImageView(R.id.ivWorksImg);
                ImageLoader.loadImage(getContext(), adapterBean.getWorkCover(), ivWorksImg);
                holder.getView(R.id.rvTags).setVisibility(View.GONE);

                holder.getView(R.id.vRoot).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The description becomes the intro and the tag ids become the
                                // labels, so the works info screen gets everything the cell showed
                                // plus the id.
                                RadioPlayParameter radioPlayParameter = new RadioPlayParameter(adapterBean.getId(), adapterBean.getWorkName(), adapterBean.getWorkCover());
                                radioPlayParameter.setIntro(adapterBean.getWorkDesc());
                                radioPlayParameter.setLabels(adapterBean.getWorkTagIds());

                                ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter", radioPlayParameter).build(), RadioWorksInfoActivity.class);
                            }
                        });
            }
        }

    }


    /**
     * Uses the same cell layout as the work adapter, filled from the series fields; a tap opens
     * the series info screen instead.
     */
    public static class AnimatedPictureBookSeriesAdapter extends CommonAdapter<SeriesInfo> {

        @Override
        protected Object getItemView(int i) {
            return R.layout.item_animated_picture_book;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);

        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, SeriesInfo seriesItem, int i) {
            if (seriesItem != null) {
                holder.getTextView(R.id.tvWorksName).setText(seriesItem.getSeriesName());
                holder.getTextView(R.id.tvIntro).setText(seriesItem.getSeriesDesc());
                ImageView ivWorksImg = holder.getImageView(R.id.ivWorksImg);
                ImageLoader.loadImage(getContext(), seriesItem.getSeriesCover(), ivWorksImg);
                holder.getView(R.id.rvTags).setVisibility(View.GONE);

                holder.getView(R.id.vRoot).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RadioPlayParameter radioPlayParameter = new RadioPlayParameter(seriesItem.getId(), seriesItem.getSeriesName(), seriesItem.getSeriesCover());
                                radioPlayParameter.setIntro(seriesItem.getSeriesDesc());
                                radioPlayParameter.setLabels(seriesItem.getSeriesTagIds());
                                ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter", radioPlayParameter).build(), RadioSeriesInfoActivity.class);
                            }
                        });
            }
        }
    }

    /**
     * Loads at most once per fragment instance. Example: arguments {type "left", classId "7"}
     * attach the series adapter and request getClassSeriesInfo("7"). Type "right", or no type at
     * all, attaches the work adapter and requests getClassWorkInfo with the class id and label.
     * Without arguments nothing is requested, but the flag still turns false, so later resumes do
     * not load either.
     */
    @Override
    public void onResume() {
        super.onResume();
        if((Boolean) refreshLoadView.getTag()){

            Bundle bundle = getArguments();
            if (bundle != null) {
                mLabel = bundle.getString("label");
                mClassId = bundle.getString("classId");
                mType = bundle.getString("type");
                if ("left".equals(mType)) {
                    mRvAnimatedClassList.setAdapter(animatedPictureBookSeriesAdapter);
                    mRadioViewModel.getClassSeriesInfo(mClassId);
                } else {
                    mRadioViewModel.getClassWorkInfo(mClassId, mLabel);
                    mRvAnimatedClassList.setAdapter(animatedPictureBookAdapter);
                }

            }
            refreshLoadView.setTag(false);
        }
    }



    private View emptyView ;
    private RefreshLoadView refreshLoadView ;

    @Override
    protected void initListener() {
        // The retry is attached only when arguments exist. It reuses mType and mClassId, which
        // were set in onResume, so it repeats the same request that onResume chose.
        if (getArguments() != null) {
            mLabel1 = getArguments().getString("label");
            mErrorView.setOnClickListener(v -> {
                if ("left".equals(mType)) {
                    mRadioViewModel.getClassSeriesInfo(mClassId);
                } else {
                    mRadioViewModel.getClassWorkInfo(mClassId, mLabel1);
                }

            });
        }
        // One dialog serves both streams. It is shown on LOADING and dismissed on SUCCESS or
        // ERROR, and the user can also cancel it with back or an outside touch.
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        // Filtering by mType: "left" keeps only works whose type equals TYPE_STORY's string, and
        // "right" keeps all other works. For any other type nothing passes, so even a non-empty
        // response ends in showEmpty. The kept items replace the work adapter's whole list.
        mRadioViewModel.workListData.observe(this, listStateData -> {
            if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                loadingDialog.show();
            } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                loadingDialog.dismiss();
                List<WorkInfo> worksInfos = listStateData.getData();
                if (worksInfos != null && worksInfos.size() > 0) {
                    List<WorkInfo> listStates = new ArrayList<>();
                    for (int i = 0; i <worksInfos.size() ; i++) {
                        if ("left".equals(mType)) {
                            Log.i("chen", "initListenerTT: 100");
                            if (WorkDetailBean.WebGalWorkType.TYPE_STORY.toString().equals(worksInfos.get(i).getWorkType())){
                                listStates.add(worksInfos.get(i));
                            }
                        } else if ("right".equals(mType)){
                            if (!WorkDetailBean.WebGalWorkType.TYPE_STORY.toString().equals(worksInfos.get(i).getWorkType())){
                                listStates.add(worksInfos.get(i));
                            }

                        }
                    }
                    // Both a null or empty response and a response with no matching items end in
                    // the empty state.
                    if (listStates.isEmpty()) {
                        showEmpty();
                    } else {
                        showContent();
                        animatedPictureBookAdapter.setItemList(listStates);
                    }
                } else {
                    showEmpty();
                }
            } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                loadingDialog.dismiss();
                listStateData.getError();
                showError();
            }
        });
        // The same pattern for series, comparing getWebGalSeriesType with TYPE_STORY's string.
        // Each observer fills only its own adapter, so the results show only when onResume
        // attached the matching adapter; the shared mType branch keeps the request and adapter in
        // step.
        mRadioViewModel.seriesListData.observe(this, new Observer<StateData<List<SeriesInfo>>>() {
            @Override
            public void onChanged(StateData<List<SeriesInfo>> listStateData) {
                if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                    loadingDialog.show();
                } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    loadingDialog.dismiss();
                    List<SeriesInfo> seriesInfos = listStateData.getData();
                    if (seriesInfos != null && seriesInfos.size() > 0) {
                        List<SeriesInfo> listStates = new ArrayList<>();
                        for (int i = 0; i <seriesInfos.size() ; i++) {
                            if ("left".equals(mType)) {
                                Log.i("chen", "initListenerTT: "+seriesInfos.get(i).getWebGalSeriesType());

                                Log.i("chen", "initListenerTT: "+WorkDetailBean.WebGalWorkType.TYPE_STORY.toString()
                                        .equals(seriesInfos.get(i).getWebGalSeriesType()));
                                if (WorkDetailBean.WebGalWorkType.TYPE_STORY.toString()
                                        .equals(seriesInfos.get(i).getWebGalSeriesType())){
                                    listStates.add(seriesInfos.get(i));
                                }
                            } else if ("right".equals(mType)){
                                if (!WorkDetailBean.WebGalWorkType.TYPE_STORY.toString()
                                        .equals(seriesInfos.get(i).getWebGalSeriesType())){
                                    listStates.add(seriesInfos.get(i));
                                }

                            }
                        }

                        // An empty filter result goes to the empty state. Otherwise the series
                        // list is replaced as a whole.
                        if (listStates.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                            animatedPictureBookSeriesAdapter.setItemList(listStates);
                        }
                    } else {
                        showEmpty();
                    }
                } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                    loadingDialog.dismiss();
                    listStateData.getError();
                    showError();
                }

            }
        });

    }

    /**
     * Hides both the error view and the grid, then shows the empty view.
     */
    protected void showEmpty() {
        mErrorView.setVisibility(View.GONE);
        mRvAnimatedClassList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only reveals the error view, whose click listener from initListener repeats the request.
     */
    protected void showError() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the error view; the grid and empty view are left as they are.
     */
    protected void showContent() {
        mErrorView.setVisibility(View.GONE);
    }

}
