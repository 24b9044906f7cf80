/*
 * Builds the home screen: a banner carousel at the top, then story sections and "more" sections,
 * each shown as a titled card holding its own inner grid, plus VIP and search entry points.
 * Loading runs in a fixed chain: initData calls queryHomeTable, whose success stores
 * mHomeConfigBean and calls setHomeTable. setHomeTable sets up the carousel and then calls
 * queryHomePage, whose result setHomePageData splits into the two outer lists. Because of this
 * order, mHomeConfigBean is already set when the sections read its mid banner and labeled-works
 * settings. Taps on content first pass checkAgreementCompliance, and an app status listener pauses
 * voice playback while the app is in the background.
 */
package com.renberia.watch.activity.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.AppUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.Utils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.HistoryStoryActivity;
import com.renberia.watch.activity.LabelActivity;
import com.renberia.watch.activity.RoleListActivity;
import com.renberia.watch.activity.StorySearchActivity;
import com.renberia.watch.activity.radioplay.list.RadioListActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.FreeDetailBean;
import com.renberia.watch.bean.HomeConfigBean;
import com.renberia.watch.bean.RecommendTagBean;
import com.renberia.watch.bean.RecommendationBean;
import com.renberia.watch.helper.ActivityTransferHelper;
import com.renberia.watch.helper.NewGuideHelper;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.AgreementPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.ViewUtils;
import com.renberia.watch.wight.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private RecyclerView vRecyclerStory;
    private RecyclerView vRecyclerMore;
    private View ivHistory;
    private View vVip;
    private View vSearch;
    /**
     * Pull-to-refresh container; load-more is turned off in initListener, and a refresh only ends
     * the refresh state without reloading anything.
     */
    private RefreshLoadView vRefresh;
    /**
     * Invisible copy of the banner card; its height is the target that setHomeTable animates
     * vCardBanner open to.
     */
    private View vCardBannerMeasure;
    private View vCardBanner;
    private ImageView ivVip;
    private TextView tvVip;
    private RollPagerView vRollPagerView;
    private LottieAnimationView vLottieVip;
    private LottieAnimationView vVipAnima;
    /**
     * Null until queryHomeTable succeeds; setHomePageData reads its mid banner and setMoreData
     * reads its labeled-works setting, so both must run after that success.
     */
    private HomeConfigBean mHomeConfigBean;
    /**
     * Kept in a field so it can be unregistered before it is replaced and again in onDestroy.
     */
    private Utils.OnAppStatusChangedListener mAppStatusChangedListener;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initView(View view) {
        vRefresh = view.findViewById(R.id.vRefresh);
        vLottieVip = view.findViewById(R.id.vLottieVip);
        ivHistory = view.findViewById(R.id.ivHistory);
        vSearch = view.findViewById(R.id.vSearch);
        vVip = view.findViewById(R.id.vVip);
        ivVip = view.findViewById(R.id.ivVip);
        tvVip = view.findViewById(R.id.tvVip);
        vVipAnima = view.findViewById(R.id.vVipAnima);
        vCardBannerMeasure = view.findViewById(R.id.vCardBannerMeasure);
        vCardBanner = view.findViewById(R.id.vCardBanner);
        vRollPagerView = view.findViewById(R.id.vRollPagerView);
        vRecyclerStory = view.findViewById(R.id.vRecyclerStory);
        vRecyclerMore = view.findViewById(R.id.vRecyclerMore);
        vRecyclerMore = view.findViewById(R.id.vRecyclerMore);

        // Both VIP Lottie views loop without end; queryUserStatus decides whether they play or
        // pause.
        vLottieVip.setAnimation("vip_dow.json");
        vLottieVip.setRepeatCount(LottieDrawable.INFINITE);
        vVipAnima.setAnimation("vip_top.json");
        vVipAnima.setRepeatCount(LottieDrawable.INFINITE);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        beginData();
    }

    @Override
    protected void initListener() {
        // Only the refresh half of the widget is used, so onLoadmore is left empty.
        vRefresh.setLoadmoreEnabled(false);
        vRefresh.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                vRefresh.completeRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });


        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(HistoryStoryActivity.class);
            }
        });

        vSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(StorySearchActivity.class);

            }
        });

        // The static VIP block and its animated overlay both open the same purchase flow.
        payCheck(vVip);
        payCheck(vLottieVip);
    }

    /**
     * Passing null means nothing is notified when the home table request finishes.
     */
    private void beginData() {
        queryHomeTable(null);
        registerAppStatusChangedListener();
    }

    private void queryHomePage() {
        // The request type is 4 on phones and 6 when the isPadVersion resource is true.
        int type = 4;
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            type = 6;
        }
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryHomePage(type, new APICallback<FreeDetailBean>() {
            @Override
            public void onSuccess(FreeDetailBean freeDetailBean) {
                setHomePageData(freeDetailBean);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Splits the server's recommendation map into story sections and "more" sections, adds the
     * configured mid banner as an extra story section, then binds both lists on the UI thread.
     */
    private void setHomePageData(FreeDetailBean freeDetailBean) {
        LinkedHashMap<String, List<RecommendationBean>> recommends = freeDetailBean.getRecommends();

        ArrayList<RecommendTagBean> storyList = new ArrayList<>();
        ArrayList<RecommendTagBean> moreList = new ArrayList<>();


        // The map is a LinkedHashMap, so sections appear in the order the server sent their keys.
        for (String key : recommends.keySet()) {
            List<RecommendationBean> dataList = recommends.get(key);

            // Keys "1", "-1", "-4" and "-5" become story sections, key "9" is dropped, and every
            // other key becomes a "more" section; in both groups a key whose list is empty is
            // skipped.
            switch (key) {
                case "1":
                case "-1":
                case "-4":
                case "-5":
                    if (!dataList.isEmpty()) {
                        RecommendTagBean recommendTagBean = new RecommendTagBean();
                        recommendTagBean.setTag(key);
                        recommendTagBean.setList(recommends.get(key));
                        storyList.add(recommendTagBean);
                    }
                    break;
                case "9":
                    //禁用
                    break;
                default:
                    if (!dataList.isEmpty()) {
                        RecommendTagBean recommendTagBean = new RecommendTagBean();
                        recommendTagBean.setTag(key);
                        recommendTagBean.setList(recommends.get(key));
                        moreList.add(recommendTagBean);
                    }
                    break;
            }

        }

        // The mid banner becomes a section with tag "100" that holds one RecommendationBean
        // carrying only the banner, which DefaultAdapter draws with the banner layout.
        if (mHomeConfigBean != null && mHomeConfigBean.getMidBanner() != null) {
            HomeConfigBean.BannerDTO bannerDTO = mHomeConfigBean.getMidBanner();

            RecommendTagBean recommendTagBean = new RecommendTagBean();
            recommendTagBean.setTag("100");
            ArrayList<RecommendationBean> recommendationBeans = new ArrayList<>();
            RecommendationBean recommendationBean = new RecommendationBean();
            recommendationBean.setBanner(bannerDTO);
            recommendationBeans.add(recommendationBean);
            recommendTagBean.setList(recommendationBeans);

            // The banner goes second when any story section exists, for example [1, -4] becomes
            // [1, 100, -4], and first otherwise.
            if (!storyList.isEmpty()) {
                storyList.add(1, recommendTagBean);
            } else {
                storyList.add(recommendTagBean);
            }
        }

        // View.post defers the adapter setup to the view's message queue, so it runs on the UI
        // thread whatever thread the callback arrived on.
        vRecyclerStory.post(new Runnable() {
            @Override
            public void run() {
                setStoryData(storyList);
                setMoreData(moreList);
            }
        });

    }

    /**
     * Binds the outer story list; each outer item sets its own title, "more" link and inner grid
     * fed by a DefaultAdapter.
     */
    private void setStoryData(ArrayList<RecommendTagBean> storyList) {
        vRecyclerStory.setNestedScrollingEnabled(false);
        vRecyclerStory.setMotionEventSplittingEnabled(false);
        // A one-column vertical grid, so each section takes the full width.
        vRecyclerStory.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        vRecyclerStory.setAdapter(new CommonAdapter<RecommendTagBean>(storyList) {
            @Override
            protected Object getItemView(int type) {
                return R.layout.item_home_category;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, RecommendTagBean bean, int position) {
                TextView tvLabelName = holder.getView(R.id.tvLabelName);
                View vTop = holder.getView(R.id.vTop);
                View vMore = holder.getView(R.id.vMore);
                TextView tvMore = holder.getView(R.id.tvMore);
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                // Tags 1, -4 and -5 show the "more" link with a fixed title; tag -1 gets a title
                // but no link, and any other tag, including the banner tag "100", hides the link.
                List<RecommendationBean> cellList = bean.getList();

                //互动阅读标签-ID为1
                if (bean.getTag().equals(String.valueOf(1))) {
                    vMore.setVisibility(View.VISIBLE);
                    tvLabelName.setText("互动阅读");
                } else if (bean.getTag().equals(String.valueOf(-1))) {
                    vMore.setVisibility(View.GONE);
                    tvLabelName.setText("新人专属");
                } else if (bean.getTag().equals(String.valueOf(-4))) {
                    vMore.setVisibility(View.VISIBLE);
                    tvLabelName.setText("热门作品");
                } else if (bean.getTag().equals(String.valueOf(-5))) {
                    vMore.setVisibility(View.VISIBLE);
                    tvLabelName.setText("最新作品");
                } else {
                    vMore.setVisibility(View.GONE);

                }

                // The banner section hides its header row so only the image shows.
                if (bean.getTag().equals("100")) {
                    vTop.setVisibility(View.GONE);

                } else {
                    vTop.setVisibility(View.VISIBLE);
                }

                // A listener is set on every bind because the holder may be reused for a section
                // with a different tag; tag -1 and the banner tag do nothing when clicked.
                vMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early while the agreement flag is unset;
                        // checkAgreementCompliance has already raised the agreement popup in that
                        // case.
                        if (checkAgreementCompliance(mActivity)) return;

                        if (bean.getTag().equals(String.valueOf(1))) {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", "").putString("showedLabelName", "互动阅读").build(), LabelActivity.class);
                        } else if (bean.getTag().equals(String.valueOf(-5))) {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", "新作").putString("showedLabelName", "最新作品").build(), LabelActivity.class);
                        } else if (bean.getTag().equals(String.valueOf(-4))) {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", "热门作品").putString("showedLabelName", "热门作品").build(), LabelActivity.class);
                        }
                    }
                });

                // The banner section uses one full-width column; every other story section uses a
                // two-column grid.
                recyclerView.setLayoutManager(bean.getTag().equals("100") ?
                        new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL, false) :
                        new GridLayoutManager(mActivity, 2));
                recyclerView.setMotionEventSplittingEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                // The outer position is passed as maxPosition so DefaultAdapter can tell whether
                // it is binding the first section.
                DefaultAdapter homeAdapter = new DefaultAdapter(bean.getTag(), position);
                homeAdapter.setItemList(cellList);
                recyclerView.setAdapter(homeAdapter);
            }
        });
    }

    /**
     * Binds the "more" sections: it sets a title and "more" target for each tag and builds a grid
     * whose column math differs between pad and phone.
     */
    private void setMoreData(ArrayList<RecommendTagBean> moreList) {
        vRecyclerMore.setNestedScrollingEnabled(false);
        vRecyclerMore.setMotionEventSplittingEnabled(false);
        vRecyclerMore.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        vRecyclerMore.setAdapter(new CommonAdapter<RecommendTagBean>(moreList) {
            @Override
            protected Object getItemView(int type) {
                return R.layout.item_home_category;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, RecommendTagBean bean, int position) {
                TextView tvLabelName = holder.getView(R.id.tvLabelName);
                View vMore = holder.getView(R.id.vMore);
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                List<RecommendationBean> dataList = bean.getList();

                //动画绘本标签-ID为4
                if (bean.getTag().equals(String.valueOf(4))) {
                    tvLabelName.setText("动画绘本");
                } else if (bean.getTag().equals(String.valueOf(6))) {
                    tvLabelName.setText("名人对话");
                    // On pad, a tag-6 list of six or more loses its last entry, for example 6
                    // items become 5; the copy keeps the bean's own list unchanged.
                    if (ResourceUtils.getBoolean(R.bool.isPadVersion) && dataList.size() >= 6) {
                        dataList = new ArrayList<>(dataList.subList(0, dataList.size() - 1));
                    }
                } else if (bean.getTag().equals(String.valueOf(-2))) {
                    // Tag -2 takes its title from the home config and falls back to a fixed title
                    // while the config is null.
                    if (mHomeConfigBean != null) {
                        tvLabelName.setText(mHomeConfigBean.getLabeledWorksSetting().getName());
                    } else {
                        tvLabelName.setText("作品专区");
                    }
                }

                vMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkAgreementCompliance(mActivity)) return;
                        if (bean.getTag().equals(String.valueOf(4))) {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("label", "动画绘本").build(), RadioListActivity.class);
                        } else if (bean.getTag().equals(String.valueOf(6))) {
                            ActivityUtils.startActivity(RoleListActivity.class);
                        } else if (bean.getTag().equals(String.valueOf(-2))) {
                            if (mHomeConfigBean != null) {
                                HomeConfigBean.LabeledWorksSettingDTO labeledWorksSetting = mHomeConfigBean.getLabeledWorksSetting();
                                // The labeled-works type decides the destination: "1" opens a
                                // label list named by the setting, "2" opens the radio list for
                                // that label, "3" opens the role list, and "4" opens a fixed
                                // label; any other value does nothing.
                                switch (labeledWorksSetting.getType()) {
                                    case "1":
                                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", labeledWorksSetting.getLabeled()).putString("showedLabelName", labeledWorksSetting.getName()).build(), LabelActivity.class);
                                        break;
                                    case "2": // 电台播放
                                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("label", labeledWorksSetting.getLabeled()).build(), RadioListActivity.class);
                                        break;
                                    case "3": // 角色页面
                                        ActivityUtils.startActivity(RoleListActivity.class);
                                        break;
                                    case "4":
                                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", "免费").putString("showedLabelName", "免费专区").build(), LabelActivity.class);
                                        break;
                                }
                            }
                        }

                    }
                });

                GridLayoutManager layoutManager;
                // Pad uses 15 spans: tag-6 items take 3 each, so 5 fit per row, and other items
                // take 5 each, so 3 fit. Phone uses 4 spans: tag-6 items take 1, so 4 fit per row,
                // and other items take 2, so 2 fit.
                if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                    layoutManager = new GridLayoutManager(getContext(), 15);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (bean.getTag().equals(String.valueOf(6))) {
                                return 3;
                            }
                            return 5;
                        }
                    });
                } else {
                    layoutManager = new GridLayoutManager(getContext(), 4);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (bean.getTag().equals(String.valueOf(6))) {
                                return 1;
                            }
                            return 2;
                        }
                    });
                }

                // Holders are recycled, so all decorations from an earlier bind are removed first;
                // otherwise offsets would pile up each time a row is rebound.
                while (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                // Only tag-6 grids get per-column horizontal offsets; other grids stay without
                // decorations.
                if (bean.getTag().equals(String.valueOf(6))) {
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            int childAdapterPosition = parent.getChildAdapterPosition(view);


                            // On pad, every one of the five columns gets 15 dp on both sides.
                            if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {

                                switch (childAdapterPosition % 5) {
                                    case 0:
                                        outRect.left = DensityUtil.dpToPx(15);
                                        outRect.right = DensityUtil.dpToPx(15);
                                        break;
                                    case 1:
                                        outRect.left = DensityUtil.dpToPx(15);
                                        outRect.right = DensityUtil.dpToPx(15);
                                        break;
                                    case 2:
                                        outRect.left = DensityUtil.dpToPx(15);
                                        outRect.right = DensityUtil.dpToPx(15);
                                        break;
                                    case 3:
                                        outRect.left = DensityUtil.dpToPx(15);
                                        outRect.right = DensityUtil.dpToPx(15);
                                        break;
                                    case 4:
                                        outRect.left = DensityUtil.dpToPx(15);
                                        outRect.right = DensityUtil.dpToPx(15);
                                        break;
                                }
                            } else {
                                // On phone, offsets depend on the column, and each column's left
                                // plus right is 26 dp; for example adapter position 5 gives 5 % 4
                                // = 1, which means 11 dp left and 15 dp right.
                                switch (childAdapterPosition % 4) {
                                    case 0:
                                        outRect.left = DensityUtil.dpToPx(7);
                                        outRect.right = DensityUtil.dpToPx(19);
                                        break;
                                    case 1:
                                        outRect.left = DensityUtil.dpToPx(11);
                                        outRect.right = DensityUtil.dpToPx(15);
                                        break;
                                    case 2:
                                        outRect.left = DensityUtil.dpToPx(15);
                                        outRect.right = DensityUtil.dpToPx(11);
                                        break;
                                    case 3:
                                        outRect.left = DensityUtil.dpToPx(19);
                                        outRect.right = DensityUtil.dpToPx(7);
                                        break;
                                }
                            }

                        }
                    });
                }

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setMotionEventSplittingEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                // A fresh layout manager and adapter are built on each bind, so a recycled holder
                // never keeps the previous section's items.
                DefaultAdapter homeAdapter = new DefaultAdapter(bean.getTag(), position);
                homeAdapter.setItemList(dataList);
                recyclerView.setAdapter(homeAdapter);
            }
        });
    }


    /**
     * Fetches the home configuration; finish, when not null, receives true after the table is
     * applied on the UI thread and false on error.
     */
    private void queryHomeTable(Consumer<Boolean> finish) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryHomeTable(new APICallback<HomeConfigBean>() {
            @Override
            public void onSuccess(HomeConfigBean homeConfigBean) {
                // Stored before the post so that it is in place when the later section binding
                // reads it.
                mHomeConfigBean = homeConfigBean;
                vRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        setHomeTable(homeConfigBean);
                        if (finish != null) {
                            finish.accept(true);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On error neither setHomeTable nor queryHomePage runs, so no sections are
                // requested.
                if (finish != null) {
                    finish.accept(false);
                }
            }
        });
    }

    /**
     * With at least one swiper banner, the carousel is set up and the card is animated from height
     * 0 to the measured card's height over 500 before the sections are requested; with none, the
     * sections are requested at once.
     */
    private void setHomeTable(HomeConfigBean homeConfigBean) {
        if (!homeConfigBean.getSwiper().isEmpty()) {
            initRollPagerView(homeConfigBean.getSwiper());
            // queryHomePage runs in the animator's completion callback, so the sections load only
            // after the banner has opened.
            ViewCollapseExpandAnimator animator = ViewCollapseExpandAnimator.createHeightAnimator(vCardBanner, 0, vCardBannerMeasure.getHeight(), 500, new Consumer<Class<Void>>() {
                @Override
                public void accept(Class<Void> aClass) {
                    queryHomePage();
                }
            });
            animator.start();
        } else {
            queryHomePage();
        }
    }

    /**
     * Any earlier listener is unregistered first, so repeated calls leave one registration.
     */
    private void registerAppStatusChangedListener() {
        if (mAppStatusChangedListener != null) AppUtils.unregisterAppStatusChangedListener(mAppStatusChangedListener);
        mAppStatusChangedListener = new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                App.getInstance().setScreenOn(true);

            }

            // Going to the background pauses the queued TTS playback, stops ASR and clears the
            // app's screen-on state; returning to the foreground only sets screen-on again.
            @Override
            public void onBackground(Activity activity) {
                QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
                QiWuVoice.getInstance().getASREngine().stop();
                App.getInstance().setScreenOn(false);
            }
        };
        AppUtils.registerAppStatusChangedListener(mAppStatusChangedListener);
    }

    @Override
    public void onDestroy() {
        if (mAppStatusChangedListener != null) {
            AppUtils.unregisterAppStatusChangedListener(mAppStatusChangedListener);
            mAppStatusChangedListener = null;
        }
        super.onDestroy();
    }

    /**
     * VIP state is read again on every resume, so a purchase made on another screen shows when the
     * user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryUserStatus();
    }

    /**
     * Runs after layout via post. It swaps the ViewPager's private mScroller through reflection
     * for a FixedSpeedScroller with duration 500, then installs the hint dots and the adapter.
     */
    private void initRollPagerView(List<HomeConfigBean.BannerDTO> swiper) {
        vRollPagerView.post(new Runnable() {
            @Override
            public void run() {
                // A reflection failure is only printed, and the carousel still gets its adapter
                // with the default scroller.
                try {
                    Field mScroller = null;
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    FixedSpeedScroller mScrollerInstance = new FixedSpeedScroller(vRollPagerView.getViewPager().getContext(), new AccelerateDecelerateInterpolator());
                    mScrollerInstance.setDuration(500);
                    mScroller.set(vRollPagerView.getViewPager(), mScrollerInstance);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With several banners the dots are white on a 40 percent white track; with one
                // banner the play delay is set to 0 and both dot colors are transparent.
                if (swiper.size() > 1) {
                    vRollPagerView.setHintView(new ColorPointHintView(mActivity, ContextCompat.getColor(mActivity, R.color.colorWhite), ContextCompat.getColor(mActivity, R.color.colorWhite40)));
                } else {
                    vRollPagerView.setPlayDelay(0);
                    vRollPagerView.setHintView(new ColorPointHintView(mActivity, ContextCompat.getColor(mActivity, R.color.transparent), ContextCompat.getColor(mActivity, R.color.transparent)));
                }
                vRollPagerView.setAdapter(new RollPagerAdapter(vRollPagerView, swiper));
            }
        });
    }


    /**
     * Supplies the carousel pages from the config banners; getRealCount reports the real banner
     * count to the looping base adapter.
     */
    static class RollPagerAdapter extends LoopPagerAdapter {
        private final List<HomeConfigBean.BannerDTO> bannerList;

        public RollPagerAdapter(RollPagerView viewPager, List<HomeConfigBean.BannerDTO> bannerList) {
            super(viewPager);
            this.bannerList = bannerList;
        }

        /**
         * The position is used directly as an index into bannerList, so it must fall below
         * getRealCount.
         */
        @Override
        public View getView(ViewGroup container, int position) {
            HomeConfigBean.BannerDTO bannerDTO = bannerList.get(position);
            View view = View.inflate(App.getInstance(), R.layout.item_viewpager_img, null);
            ImageView ivImage = view.findViewById(R.id.ivImage);
            ImageLoader.loadImage(ivImage.getContext(), bannerDTO.getPicUrl(), ivImage);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A page id of "10000" opens the banner's H5 URL through toExternalLinks; any
                    // other id goes to toPage with that id. Carousel taps do not pass
                    // checkAgreementCompliance.
                    if ("10000".equals(bannerDTO.getPageId())) {
                        ActivityTransferHelper.toExternalLinks(bannerDTO.getH5Url());
                    } else {
                        ActivityTransferHelper.toPage(bannerDTO.getPageId());
                    }
                }
            });
            return view;
        }

        @Override
        public int getRealCount() {
            return bannerList.size();
        }
    }

    /**
     * Returns true, meaning the caller must stop, while the registry flag "AgreementCompliance" is
     * false, and in that case creates an AgreementPopup. Returns false once the flag is true.
     */
    public boolean checkAgreementCompliance(Context context) {
        if (!RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            new AgreementPopup(context, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    // On acceptance it reports the grant to App, finishes the current activity and
                    // starts HomeActivity again; a refusal leaves the screen as it is.
                    if (aBoolean) {
                        App.getInstance().policyGrantResult();
                        mActivity.finish();
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Shows either the VIP badge with days left, pausing both animations, or, for non-VIP users,
     * hides the badge and plays both animations.
     */
    private void queryUserStatus() {
        if (VipHelper.INSTANCE.isStoryVIP()) {
            // The time is divided by 86400 and rounded up, so it is treated as seconds; for
            // example 90000 gives 1.04, which shows as 2 days.
            int day = (int) Math.ceil(VipHelper.INSTANCE.getVipTime() / 24F / 60F / 60F);
            tvVip.setText(String.format("剩余：%d天", day));
            AnimationUtils.fadeIn(ivVip);
            AnimationUtils.fadeIn(tvVip);
            vVip.setBackgroundResource(R.mipmap.img_vip_bg);
            vVipAnima.setVisibility(View.GONE);
            vVipAnima.pauseAnimation();

            AnimationUtils.fadeIn(vLottieVip);
            vLottieVip.pauseAnimation();

        } else {
            ivVip.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
            vVip.setBackgroundResource(0);
            vVipAnima.setVisibility(View.VISIBLE);
            vVipAnima.playAnimation();

            vLottieVip.setVisibility(View.VISIBLE);
            vLottieVip.playAnimation();
        }
    }

    /**
     * Wires a view to the VIP purchase flow; on the phone build a user who is not logged in must
     * bind an account before payVip runs.
     */
    private void payCheck(View vip) {

        ViewUtils.onlyClickView(vip, new Consumer<View>() {
            @Override
            public void accept(View view) {
                view.setTag(true);
                //只有手机版需要判断登录
                if (ResourceUtils.getBoolean(R.bool.isPhoneVersion)) {
                    // After the toast the bind screen opens, and payVip runs only when the bind
                    // reports success.
                    if (!UserUtils.isLogin()) {
                        App.showToast("为了您的账号安全，请绑定后购买");
                        ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) {
                                if (success) {
                                    ActivityCallbackUtils.payVip(null);
                                }
                            }
                        });
                        // Returns here so that payVip does not run before the bind has finished.
                        return;
                    }
                }
                ActivityCallbackUtils.payVip(null);
            }
        });
    }

    /**
     * Inner grid adapter for one section. type holds the section tag, and maxPosition holds the
     * section's position in the outer list, not an item index.
     */
    class DefaultAdapter extends CommonAdapter<RecommendationBean> {
        private final String type;
        private final int maxPosition;

        public DefaultAdapter(String type, int maxPosition) {
            super();

            this.type = type;
            this.maxPosition = maxPosition;
        }

        /**
         * Every item in a "100" section reports view type 100, which selects the banner layout;
         * other sections keep the base class's view type.
         */
        @Override
        public int getItemViewType(int position) {
            if ("100".equals(type)) {
                return 100;
            }
            return super.getItemViewType(position);
        }

        @Override
        protected Object getItemView(int type) {
            if (type == 100) {
                return R.layout.item_home_banner;
            } else {
                return R.layout.item_home;
            }

        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, RecommendationBean recommendationBean, int position) {
            // Null holders or beans are skipped and leave the row unbound.
            if (holder != null && recommendationBean != null) {
                if (holder.getViewType() == 100) {
                    bannerHolder(holder, recommendationBean, position);
                } else {
                    readHolder(holder, recommendationBean, position);
                }
            }

        }

        /**
         * Binds a work card: tip image, cover with a placeholder color, name, intro and up to
         * three label chips. A tap opens chat for that work once the agreement check passes.
         */
        public void readHolder(final CommonViewHolder holder, final RecommendationBean recommendationBean, int position) {
            View vRoot = holder.getView(R.id.vRoot);
            ImageView ivTips = holder.getView(R.id.ivTips);
            ImageView ivWorksImg = holder.getView(R.id.ivWorksImg);
            TextView tvWorksName = holder.getView(R.id.tvWorksName);
            TextView tvIntro = holder.getView(R.id.tvIntro);
            RecyclerView rvTags = holder.getView(R.id.rvTags);
            RecommendationBean.WorkAttrDTO workAttrDTO = recommendationBean.getWorkAttr();

            // An empty or null tip URL hides the tip image so a recycled holder does not show an
            // old one.
            String tipUrl = workAttrDTO.getTipUrl();
            if (TextUtils.isEmpty(tipUrl)) {
                ivTips.setVisibility(View.GONE);
            } else {
                ivTips.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(App.getInstance(), tipUrl, ivTips);
            }

            ImageLoader.loadImage(ivWorksImg.getContext(), recommendationBean.getWorkImg().getDefaultImg(), ContextCompat.getColor(ivWorksImg.getContext(), R.color.color9498FB), ivWorksImg);
            tvWorksName.setText(recommendationBean.getWorkName());
            tvIntro.setText(workAttrDTO.getIntro());
            ArrayList<String> labels = new ArrayList<>();
            // Only the first three labels are shown, so five labels become three, and a work with
            // none shows an empty row.
            int min = Math.min(workAttrDTO.getLabels().size(), 3);//标签只显示3个
            for (int i = 0; i < min; i++) {
                labels.add(workAttrDTO.getLabels().get(i));
            }
            // A one-row horizontal grid makes the chips scroll sideways.
            rvTags.setLayoutManager(new GridLayoutManager(App.getInstance(), 1, GridLayoutManager.HORIZONTAL, false));
            rvTags.setAdapter(new CommonAdapter<String>(labels) {
                @Override
                protected Object getItemView(int type) {
                    return R.layout.item_home_label;
                }

                @Override
                protected void onItemViewConvert(CommonViewHolder holder, String s, int position) {
                    TextView tvLabel = holder.getView(R.id.tvLabel);
                    tvLabel.setVisibility(View.VISIBLE);
                    tvLabel.setText(s);
                }
            });

            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAgreementCompliance(mActivity)) return;
                    ActivityCallbackUtils.startChatActivity(recommendationBean.getWorkName());
                }
            });
            FastClickUtils.hookViewClick(holder.itemView, 300);
            // The new-user guide is considered only for the first card of the first outer section,
            // and only when that section's tag is "-1".
            if (maxPosition == 0 && position == 0 && type.equals("-1")) {

                // The flag is read before it may be set on the next line, so the write there
                // changes only later binds, not this one.
                boolean guideHome = SPUtils.getInstance().getBoolean("guideHomeNew");
                // A positive count under the key "guideHome" marks the new guide as seen.
                if (SPUtils.getInstance().getInt("guideHome", 0) > 0) {
                    SPUtils.getInstance().put("guideHomeNew", true);
                }
                // When the guide is dismissed it opens chat for the highlighted work and records
                // "guideHomeNew" so that the guide is not shown again; any error while building
                // the guide is only printed.
                if (!guideHome) {
                    try {
                        NewGuideHelper guide = new NewGuideHelper(mActivity, vRoot);
                        guide.showGuideCoverOne(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                ActivityCallbackUtils.startChatActivity(recommendationBean.getWorkName());
                                SPUtils.getInstance().put("guideHomeNew", true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        /**
         * Binds the mid banner image. Its tap applies the same page-id routing as the carousel,
         * but only after the agreement check passes.
         */
        public void bannerHolder(final CommonViewHolder holder, final RecommendationBean recommendationBean, int position) {
            ImageView ivBanner = holder.getView(R.id.ivBanner);

            final HomeConfigBean.BannerDTO banner = recommendationBean.getBanner();
            ImageLoader.loadImage(ivBanner.getContext(), banner.getPicUrl(), ivBanner);
            ivBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAgreementCompliance(mActivity)) return;

                    if ("10000".equals(banner.getPageId())) {
                        ActivityTransferHelper.toExternalLinks(banner.getH5Url());
                    } else {
                        ActivityTransferHelper.toPage(banner.getPageId());
                    }
                }
            });
        }
    }
}
