/*
 * Shows a scrolling home grid of picture-book or interactive listening items, chosen by a "type"
 * argument of "left" or something else. The fragment gets a RadioViewModel and builds a grid in
 * which header rows fill the whole width. On its first resume it asks the view model for the home
 * page list, and the observed result fills the adapter after one extra item is appended. A second
 * observed stream puts the latest recommendation on the first list item and redraws the grid.
 * Resuming or becoming visible stops and releases both play managers, and the nested adapter binds
 * each item by its type and opens detail, classify or collect screens on click.
 */
package com.renberia.watch.activity.radioplay.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.utils.LogUtil;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.ImageUtils;
import com.renberia.watch.activity.radioplay.RadioCollectActivity;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioSeriesInfoActivity;
import com.renberia.watch.activity.radioplay.info.RadioSeriesInteractionInfoActivity;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.activity.radioplay.list.RadioClassifyActivity;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.radio.AnimatedPictureBookBean;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.bean.radio.recommend.BroadcastRecommend;
import com.renberia.watch.bean.radio.recommend.BroadcastWorkDto;
import com.renberia.watch.bean.radio.recommend.Series;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

public class AnimatedBookHomeFragment extends BaseFragment {

    private static final String TAG = "AnimatedBookHomeFragment";
    /**
     * Scoped to this fragment through ViewModelProvider(this) and assigned in onCreateView before
     * delegating to the base class; the retry click, both observers and onResume all call into it.
     */
    RadioViewModel mRadioViewModel;
    protected RecyclerView rvBookList;
    protected View errorView;
    protected View emptyView;
    protected View vCoverGuide;
    private AnimatedPictureBookAdapter animatedPictureBookAdapter;
    /**
     * Replaced in initData by the "type" argument; if the bundle lacks that key, getString returns
     * null, and every "left".equals(type) test in the adapter then takes its non-left branch.
     */
    private String type = "left"; //left绘本听书 right互动听书
    /**
     * Last recommendation delivered by the view model, including null; only a non-null value makes
     * onResume request a fresh recommendation.
     */
    private BroadcastRecommend mRecommendBean;
    /**
     * Static so the static nested adapter can write it; holderCommend overwrites it each time a
     * recommend row is bound, and it is shared by every instance of this fragment.
     */
    private static BroadcastRecommend radioBean;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so layout params on the root of fragment_animated_book_home
        // are not resolved against a container.
        return inflater.inflate(R.layout.fragment_animated_book_home, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void initView(View view) {
        rvBookList = (RecyclerView) view.findViewById(R.id.rvBookList);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);


        // First-load flag read by onResume: true means the full home page has not been requested
        // yet, and onResume sets it to false right after asking.
        rvBookList.setTag(Boolean.valueOf(true));

        animatedPictureBookAdapter = new AnimatedPictureBookAdapter();
        GridLayoutManager gridLayoutManager;
        // Pads use 3 columns and other devices 2; recommend, classify, title, banner and end rows
        // take the whole row, so only other items sit side by side. Example on a phone with
        // [COMMEND, CLASSIFY, TITLE, CONTENT, CONTENT, CONTENT, END]: three full-width rows, then
        // two content items on one row, one content item alone, then the end row.
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
           gridLayoutManager = new GridLayoutManager(getContext(), 3);
           gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
               @Override
               public int getSpanSize(int position) {
                   // An index outside the list, or a missing list, is caught here and falls
                   // through to a span of 1.
                   try {
                       // Reads the adapter's current list on every call, so spans follow whatever
                       // setItemList last supplied.
                       AnimatedPictureBookBean animatedPictureBookBean = animatedPictureBookAdapter.getItemList().get(position);
                       if(animatedPictureBookBean != null){
                           int type = animatedPictureBookBean.getType();
                           if(type == AnimatedPictureBookBean.TYPE_COMMEND || type == AnimatedPictureBookBean.TYPE_CLASSIFY || type == AnimatedPictureBookBean.TYPE_TITLE || type == AnimatedPictureBookBean.TYPE_BANNER || type == AnimatedPictureBookBean.TYPE_END){
                               return 3;
                           }
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                   return 1;
               }
           });

        } else {
             // Same rule as the pad branch, with 2 instead of 3 as the full-row span.
             gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        AnimatedPictureBookBean animatedPictureBookBean = animatedPictureBookAdapter.getItemList().get(position);
                        if(animatedPictureBookBean != null){
                            int type = animatedPictureBookBean.getType();
                            if(type == AnimatedPictureBookBean.TYPE_COMMEND || type == AnimatedPictureBookBean.TYPE_CLASSIFY || type == AnimatedPictureBookBean.TYPE_TITLE || type == AnimatedPictureBookBean.TYPE_BANNER|| type == AnimatedPictureBookBean.TYPE_END){
                                return 2;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return 1;
                }
            });
        }
        rvBookList.setLayoutManager(gridLayoutManager);
        rvBookList.setAdapter(animatedPictureBookAdapter);



    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Depends on the adapter made in initView; the adapter gets the same value so its
            // left/right branches match this fragment's requests.
            type = bundle.getString("type");
            animatedPictureBookAdapter.setType(type);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        try {
            // The same stop-and-release as in onHiddenChanged, so returning to this screen by
            // either route leaves neither manager playing.
            RadioStoryPlayManger.getInstance().stop();
            RadioStoryPlayManger.getInstance().release();

            RadioPlayMangerV2.getInstance().stop();
            RadioPlayMangerV2.getInstance().release();

            // Skipped on the first resume because no recommendation has arrived yet; after one
            // has, every later resume refreshes it.
            if (mRecommendBean != null) {
                LogUtil.i(TAG, "加载推荐数据 type:" + type);
                mRadioViewModel.getBroadcastHomeRecommendData(type);
            }

            //第一次进来数据加载
            if ((Boolean) rvBookList.getTag()) {
                LogUtil.i(TAG, "加载广播剧首页数据 type:" + type);
                mRadioViewModel.getBroadcastHomePageData(type);
                // Cleared only after the request is made, so later resumes skip the full reload;
                // after an error, the errorView click is the way to reload.
                rvBookList.setTag(Boolean.valueOf(false));
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed; if it happens before the tag is
            // cleared, the tag stays true and the next resume tries the first load again.
            e.printStackTrace();

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment is shown again, not when it is hidden.
        if (!hidden) {
            RadioStoryPlayManger.getInstance().stop();
            RadioStoryPlayManger.getInstance().release();
            RadioPlayMangerV2.getInstance().stop();
            RadioPlayMangerV2.getInstance().release();
        }

    }

    @Override
    protected void initListener() {

        // Retries with the current type; the error view is hidden later by showContent when the
        // reload succeeds.
        errorView.setOnClickListener(view -> {
            mRadioViewModel.getBroadcastHomePageData(type);
        });

        // One dialog shared by the observer below: shown on LOADING and dismissed on SUCCESS or
        // ERROR; the user can also cancel it by touch or back.
        LoadingDialog mProgressDialog = new LoadingDialog(getContext());
        mProgressDialog.setCustomView(R.layout.dialog_loading);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is at
        // least started.
        mRadioViewModel.radioHomeDataBeanLiveData.observe(this, stateData -> {
            if (stateData.getStatus() == StateData.DataStatus.LOADING) {
                mProgressDialog.show();
            } else if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                mProgressDialog.dismiss();
                List<AnimatedPictureBookBean> list = stateData.getData();
                // showContent hides only errorView; emptyView keeps whatever visibility an earlier
                // empty result gave it.
                showContent();
                if (list != null && list.size() > 0) {
                    // Appends one item built with 100 and empty strings to the end of the received
                    // list; the list is changed in place, so it must be a modifiable list.
                    AnimatedPictureBookBean animatedPictureBookBeans = new AnimatedPictureBookBean(100,"","",null);
                    list.add(animatedPictureBookBeans);
                    // Replaces the adapter's data with the received list object itself, extra item
                    // included.
                    animatedPictureBookAdapter.setItemList(list);
                } else {
                    // Reached for a null or empty list; no extra item is added and the adapter
                    // keeps its previous data.
                    showEmpty();
                }
            } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {
                mProgressDialog.dismiss();
                LogUtil.i(TAG, "initObserver: " + stateData.getError());
                // errorView is made visible, and clicking it reloads the home page.
                showError();
            }
        });

        //只是更新热门推荐数据
        mRadioViewModel.broadcastHomeRecommendLiveData.observe(this, stateData -> {
            // LOADING and ERROR states of the recommendation are ignored, so no dialog or error
            // view appears for it.
            if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                BroadcastRecommend broadcastRecommend = stateData.getData();
                // Stored before the null check, so a null result turns off the refresh in
                // onResume.
                mRecommendBean = broadcastRecommend;
                if (broadcastRecommend != null) {
                    try {
                        // The recommendation always goes on item 0, which holderCommend reads;
                        // with an empty list nothing is set, and the value only shows after a
                        // later success once data is present.
                        if (animatedPictureBookAdapter != null && animatedPictureBookAdapter.getItemList().size() != 0) {
                            AnimatedPictureBookBean animatedPictureBookBean = animatedPictureBookAdapter.getItemList().get(0);
                            animatedPictureBookBean.setRecommendationBean(broadcastRecommend);
                            // Rebinds every row, not only the first, because the whole list is
                            // marked changed.
                            animatedPictureBookAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        });
    }

    private void showError() {
        // Does not hide emptyView or the list, so these keep their current state under the error
        // view.
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        //显示空的提示
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        //显示列表内容
        errorView.setVisibility(View.GONE);
    }

    /**
     * Binds a mixed list in which each item's getType picks both the layout and the binding
     * method; type is copied from the fragment and selects the picture-book or interactive icons,
     * targets and analytics names.
     */
    public static class AnimatedPictureBookAdapter extends CommonAdapter<AnimatedPictureBookBean> {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public Object getItemView(int viewType) {
            // Banner, content and any unmatched type all use item_animated_picture_book.
            if (viewType == AnimatedPictureBookBean.TYPE_COMMEND) {
                return R.layout.item_animated_recommend;
            } else if (viewType == AnimatedPictureBookBean.TYPE_CLASSIFY) {
                return R.layout.item_animated_classify;
            } else if (viewType == AnimatedPictureBookBean.TYPE_TITLE) {
                return R.layout.item_animated_title;
            } else if (viewType == AnimatedPictureBookBean.TYPE_END) {
                return R.layout.item_animated_end;
            }
            return R.layout.item_animated_picture_book;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end, or null items, fall back to the base adapter's view type.
            if (data != null && data.size() > position) {
                AnimatedPictureBookBean animatedPictureBookBean = data.get(position);
                if (animatedPictureBookBean != null) {
                    return animatedPictureBookBean.getType();
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, AnimatedPictureBookBean item, int position) {
            // Null holders or items are left unbound and keep whatever a recycled view last
            // showed.
            if (holder == null || item == null) {
                return;
            }
            final int viewType = getItemViewType(position);
            // End items and unmatched types get no binding, only their layout; banners go to an
            // empty binder.
            if (viewType == AnimatedPictureBookBean.TYPE_COMMEND) {
                holderCommend(holder, item, position);
            } else if (viewType == AnimatedPictureBookBean.TYPE_CLASSIFY) {
                holderClassify(holder, item, position);
            } else if (viewType == AnimatedPictureBookBean.TYPE_TITLE) {
                holderTitle(holder, item, position);
            } else if (viewType == AnimatedPictureBookBean.TYPE_CONTENT) {
                holderContent(holder, item, position);
            } else if (viewType == AnimatedPictureBookBean.TYPE_BANNER) {
                holderBanner(holder, item, position);
            }
        }

        //推荐
        private void holderCommend(CommonViewHolder holder, AnimatedPictureBookBean item, int position) {
            // Requires item 0 to carry a recommendation set by the fragment's recommend observer;
            // if it is null, getSeriesInfo throws here.
            radioBean = item.getRecommendationBean();
            SeriesInfo seriesInfo = radioBean.getSeriesInfo();
            WorkInfo workInfo = radioBean.getWorkInfo();
            // When both series and work info are present, the work block below runs second and
            // overwrites the title, text, cover and click listener set here.
            if (seriesInfo != null) {
                holder.getTextView(R.id.tvTitle).setText(seriesInfo.getSeriesName());
                holder.getTextView(R.id.tvContent).setText(seriesInfo.getSeriesDesc());
                ImageView ivCover = holder.getImageView(R.id.ivCover);
                ImageUtils.loadImage(getContext(), seriesInfo.getSeriesCover(), ivCover);
                holder.getView(R.id.ivCover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The id is given both to the constructor and to setId; this parameter
                        // goes to the series info screen.
                        RadioPlayParameter radioPlayParameter = new RadioPlayParameter(seriesInfo.getId(), seriesInfo.getSeriesName(), seriesInfo.getSeriesCover());
                        radioPlayParameter.setIntro(seriesInfo.getSeriesDesc());
                        radioPlayParameter.setLabels(seriesInfo.getSeriesTagIds());
                        radioPlayParameter.setId(seriesInfo.getId());
                        Bundle bundle = BundleUtil.newBuilder().putSerializable("radioPlayParameter",
                                radioPlayParameter).build();
                        ActivityUtils.startActivity(bundle, RadioSeriesInfoActivity.class);
                    }
                });

            }
            if (workInfo != null) {
                holder.getTextView(R.id.tvTitle).setText(workInfo.getWorkName());
                holder.getTextView(R.id.tvContent).setText(workInfo.getWorkDesc());
                ImageView ivCover = holder.getImageView(R.id.ivCover);
                ImageUtils.loadImage(getContext(), workInfo.getWorkCover(), ivCover);
                holder.getView(R.id.ivCover).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RadioPlayParameter radioPlayParameter = new RadioPlayParameter(workInfo.getId(), workInfo.getWorkName(), workInfo.getWorkCover());
                        radioPlayParameter.setIntro(workInfo.getWorkDesc());
                        radioPlayParameter.setLabels(workInfo.getWorkTagIds());
                        // Both branches open RadioWorksInfoActivity with the same bundle; only the
                        // analytics event name changes with type.
                        if ("left".equals(type)) {
                            Bundle bundle = BundleUtil.newBuilder().putSerializable("radioPlayParameter",
                                    radioPlayParameter).build();
                            ActivityUtils.startActivity(bundle, RadioWorksInfoActivity.class);

                            UmengUtils.onEvent("绘本听书页主推作品点击事件", UmengUtils.getMap("select", workInfo.getWorkName()));
                        } else {
                            Bundle bundle = BundleUtil.newBuilder().putSerializable("radioPlayParameter",
                                    radioPlayParameter).build();
                            ActivityUtils.startActivity(bundle, RadioWorksInfoActivity.class);

                            UmengUtils.onEvent("互动故事页主推作品点击事件", UmengUtils.getMap("select", workInfo.getWorkName()));
                        }
                    }
                });
            }

        }

        //分类
        private void holderClassify(CommonViewHolder holder, AnimatedPictureBookBean item, int position) {
            ImageView ivClassIcon = holder.getImageView(R.id.ivClassIcon);
            ImageView ivCollectIcon = holder.getImageView(R.id.ivCollectIcon);
            // Any type other than "left", null included, gets the interactive icons and targets;
            // pads use the _pad image variants.
            if ("left".equals(type)) {
                if(ResourceUtils.getBoolean(R.bool.isPadVersion)){
                    ivClassIcon.setImageResource(R.mipmap.btn_classify_book_pad);
                    ivCollectIcon.setImageResource(R.mipmap.btn_collect_book_pad);
                }else {
                    ivClassIcon.setImageResource(R.mipmap.btn_classify_book);
                    ivCollectIcon.setImageResource(R.mipmap.btn_collect_book);
                }
                holder.getView(R.id.llClassifyBook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The classify screen receives a type and a label, while the collect
                        // screens below receive only a label.
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("type", "left").putString("label", "绘本分类").build(), RadioClassifyActivity.class);
                        UmengUtils.onEvent("绘本听书页功能键点击事件", UmengUtils.getMap("select", "绘本分类"));
                    }
                });
                holder.getView(R.id.llCollectBook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("label", "绘本收藏").build(), RadioCollectActivity.class);
                        UmengUtils.onEvent("绘本听书页功能键点击事件", UmengUtils.getMap("select", "绘本收藏"));
                    }
                });
            } else {
                if(ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                    ivClassIcon.setImageResource(R.mipmap.btn_classify_interaction_pad);
                    ivCollectIcon.setImageResource(R.mipmap.btn_collect_interaction_pad);
                }else {
                    ivClassIcon.setImageResource(R.mipmap.btn_classify_interaction);
                    ivCollectIcon.setImageResource(R.mipmap.btn_collect_interaction);
                }
                holder.getView(R.id.llClassifyBook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("type", "right").putString("label", "互动分类").build(), RadioClassifyActivity.class);
                        UmengUtils.onEvent("互动故事页功能键点击事件", UmengUtils.getMap("select", "互动分类"));
                    }
                });
                holder.getView(R.id.llCollectBook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("label", "互动收藏").build(), RadioCollectActivity.class);
                        UmengUtils.onEvent("互动故事页功能键点击事件", UmengUtils.getMap("select", "互动收藏收藏"));
                    }
                });
            }


        }

        //标题
        private void holderTitle(CommonViewHolder holder, AnimatedPictureBookBean item, int position) {
            holder.getTextView(R.id.tvAnimatedTitleName).setText(item.getShowedLabelName());
            holder.getView(R.id.llMore);
            ImageView ivPlayIcon = holder.getImageView(R.id.ivPlayIcon);
            // The play icon is shown only when the label matches this text exactly; otherwise it
            // is hidden, which also resets recycled views.
            if ("动画绘本".equals(item.getShowedLabelName())) {
                ivPlayIcon.setVisibility(View.VISIBLE);
            } else {
                ivPlayIcon.setVisibility(View.GONE);
            }
        }


        //内容
        private void holderContent(CommonViewHolder holder, AnimatedPictureBookBean item, int position) {
            // An item may hold a work, a series or both; with both, the series text and cover are
            // shown but a click opens the work, because the listener checks the work first.
            BroadcastWorkDto broadcastCollection = item.getBroadcastCollection();
            Series series = item.getSeries();
            if (broadcastCollection != null) {
                holder.getTextView(R.id.tvWorksName).setText(broadcastCollection.getWorkName());
                holder.getTextView(R.id.tvIntro).setText(broadcastCollection.getWorkDesc());
                ImageView workCover = holder.getImageView(R.id.ivWorksImg);
                ImageLoader.loadImage(getContext(), broadcastCollection.getWorkCover(), workCover);
                // The tag list is hidden in both branches.
                holder.getView(R.id.rvTags).setVisibility(View.GONE);
            }
            if (series != null) {
                holder.getTextView(R.id.tvWorksName).setText(series.getSeriesName());
                holder.getTextView(R.id.tvIntro).setText(series.getSeriesDesc());
                ImageView workCover = holder.getImageView(R.id.ivWorksImg);
                ImageLoader.loadImage(getContext(), series.getSeriesCover(), workCover);
                holder.getView(R.id.rvTags).setVisibility(View.GONE);
            }

            // Set again on each bind, replacing the listener a recycled view held.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (broadcastCollection != null) {
                        RadioPlayParameter radioPlayParameter = new RadioPlayParameter(broadcastCollection.getId(), broadcastCollection.getWorkName(), broadcastCollection.getWorkCover());
                        radioPlayParameter.setIntro(broadcastCollection.getWorkDesc());
                        radioPlayParameter.setLabels(broadcastCollection.getWorkTagIds());
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter",
                                radioPlayParameter).build(), RadioWorksInfoActivity.class);
                    } else if (series != null) {

                        RadioPlayParameter radioPlayParameter = new RadioPlayParameter(series.getId(), series.getSeriesName(), series.getSeriesCover());
                        radioPlayParameter.setIntro(series.getSeriesDesc());
                        radioPlayParameter.setLabels(series.getSeriesTagIds());
                        // The series type is compared with the enum constant's toString; story
                        // series open RadioSeriesInfoActivity, and any other value, null included,
                        // opens the interaction screen.
                        if (WorkDetailBean.WebGalWorkType.TYPE_STORY.toString().equals(series.getSeriesType())) {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter",
                                    radioPlayParameter).build(), RadioSeriesInfoActivity.class);
                        } else {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter",
                                    radioPlayParameter).build(), RadioSeriesInteractionInfoActivity.class);
                        }
                    }
                }
            });
        }

        //横幅
        private void holderBanner(CommonViewHolder holder, AnimatedPictureBookBean item, int position) {
        }


    }

}
