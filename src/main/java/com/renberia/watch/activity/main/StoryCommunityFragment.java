/*
 * Shows a story community page: a looping banner carousel on top and a vertical list of
 * recommendation groups, each holding its own grid of works. queryBannerList feeds the carousel
 * through initRollPagerView, while queryUGCRecommend parses a JSON array into groups, hands them
 * to mCommonAdapter on the UI thread and fades the content in the first time. A like tapped in a
 * grid goes through upDataWorkStar, updates the bean in place and sets the "userLike" flag, which
 * onResume reads to reload the list once. Pull-to-refresh reloads both banner and list; load-more
 * is switched off.
 */
package com.renberia.watch.activity.main;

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
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.refreshloadview.RefreshLoadView;
import com.dravavio.widget.refreshloadview.RefreshLoadViewBehavior;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.UGCMoreActivity;
import com.renberia.watch.activity.UGCWorksInfoActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.BannerBean;
import com.renberia.watch.bean.BannerListBean;
import com.renberia.watch.bean.UgcRecommendBean;
import com.renberia.watch.helper.ActivityTransferHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.ViewUtils;
import com.renberia.watch.wight.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 故事社区
 */
public class StoryCommunityFragment extends BaseFragment {

    /**
     * Besides the refresh gesture, this view is the handler that upDataWorkStar posts its results
     * through, so like callbacks run on the UI thread.
     */
    private RefreshLoadView vRefreshLoadView;
    /**
     * While this container is GONE no list has been shown yet; queryUGCRecommend reads that both
     * for its dialog flag and to decide on the fade-in.
     */
    private View vParent;
    private RollPagerView vRollPagerView;
    private RecyclerView vRecyclerView;


    /**
     * Outer adapter: one row per recommendation group, each row building its own child grid.
     */
    private final CommonAdapter<UgcRecommendBean> mCommonAdapter = new CommonAdapter<UgcRecommendBean>() {

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_story_community;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, UgcRecommendBean bean, int position) {
            List<UgcRecommendBean.DataDTO> dataList = bean.getData();
            TextView tvLabelName = (TextView) holder.getView(R.id.tvLabelName);
            View vMore = holder.getView(R.id.vMore);
            tvLabelName.setText(bean.getTypeName());
            // The more button shows only when the server total exceeds the items delivered, e.g.
            // total 10 with 6 items shows it, total 6 with 6 items hides it.
            if (bean.getTotal() <= dataList.size()) {
                vMore.setVisibility(View.GONE);
            } else {
                vMore.setVisibility(View.VISIBLE);
            }
            vMore.setOnClickListener(v -> {
                // The group's type int is passed under the key "showedLabelName" and its name
                // under "labelName".
                ActivityUtils.startActivity(BundleUtil.newBuilder().putString("labelName", bean.getTypeName())
                        .putInt("showedLabelName", bean.getType()).build(), UGCMoreActivity.class);
            });
            RecyclerView childRecycler = (RecyclerView) holder.getView(R.id.childRecycler);
            // Turning off touch splitting keeps two fingers from pressing two grid cells at the
            // same time.
            childRecycler.setMotionEventSplittingEnabled(false);
            // The pad resource flag picks three columns; other builds use two.
            if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                childRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
            } else {
                childRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
            }
            ((SimpleItemAnimator) childRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            // A new child adapter wrapping the group's dataList is set every time the row is
            // bound.
            childRecycler.setAdapter(new CommonAdapter<UgcRecommendBean.DataDTO>(dataList) {
                @Override
                protected Object getItemView(int viewType) {
                    return R.layout.item_story_community_item;
                }

                @Override
                protected void onItemViewConvert(CommonViewHolder holder, UgcRecommendBean.DataDTO dataDTO, int position) {
                    View vRoot = holder.getView(R.id.viewRoot);
                    ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
                    TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
                    TextView tvWorkName = (TextView) holder.getView(R.id.tvWorkName);
                    TextView tvAuthor = (TextView) holder.getView(R.id.tvAuthor);
                    View vLike = holder.getView(R.id.vLike);
                    ImageView ivLike = (ImageView) holder.getView(R.id.ivLike);
                    TextView tvLike = (TextView) holder.getView(R.id.tvLike);
                    // Pad builds hide the like area, so the like path below runs only on other
                    // builds.
                    if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                        vLike.setVisibility(View.GONE);
                    } else {
                        vLike.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.loadImage(ivImage.getContext(), dataDTO.getBannerImgUrl(), ivImage);
                    // Only the first label is shown; a null or empty label list hides the label
                    // view.
                    if (dataDTO.getLabels() == null || dataDTO.getLabels().isEmpty()) {
                        tvLabel.setVisibility(View.GONE);
                    } else {
                        tvLabel.setVisibility(View.VISIBLE);
                        tvLabel.setText(dataDTO.getLabels().get(0));
                    }
                    tvWorkName.setText(dataDTO.getWorkname());
                    if (!TextUtils.isEmpty(dataDTO.getAuthorname())) {
                        tvAuthor.setVisibility(View.VISIBLE);
                        tvAuthor.setText(dataDTO.getAuthorname());
                    } else {
                        tvAuthor.setVisibility(View.GONE);
                    }
                    // curUserPraise 1 means the current user already liked the work; any other
                    // value shows the plain icon.
                    ivLike.setImageResource(dataDTO.getCurUserPraise() == 1 ? R.mipmap.btn_like_press : R.mipmap.btn_like);
                    // The count is turned into a String first, because setText with a bare int
                    // would be read as a string resource id.
                    tvLike.setText("" + dataDTO.getPraiseNum());
                    vRoot.setOnClickListener(v -> {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workId", dataDTO.getId()).build(), UGCWorksInfoActivity.class);
                    });
                    ViewUtils.onlyClickView(vLike, likeView -> {
                        // Only an unliked work (curUserPraise 0) sends a request, always with like
                        // true; a liked work only gets its tag set, and in the request branch the
                        // tag is set once the result arrives, success or not.
                        if (dataDTO.getCurUserPraise().intValue() == 0) {
                            upDataWorkStar(true, dataDTO.getId(), success -> {
                                likeView.setTag(true);
                                if (success) {
                                    // On success the bean changes in place, e.g. praiseNum 7
                                    // becomes 8 and the icon switches, and the "userLike" flag
                                    // makes onResume reload the list from the server.
                                    dataDTO.setCurUserPraise(1);
                                    dataDTO.setPraiseNum(dataDTO.getPraiseNum() + 1);
                                    notifyItemChanged(position);
                                    SPUtils.getInstance().put("userLike", true);
                                }
                            });
                        } else {
                            likeView.setTag(true);
                        }
                    });
                }
            });
        }
    };

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout params are not applied here.
        return inflater.inflate(R.layout.fragment_story_community, null);
    }

    @Override
    protected void initView(View rootView) {
        vRefreshLoadView = (RefreshLoadView) rootView.findViewById(R.id.vRefreshLoadView);
        vParent = rootView.findViewById(R.id.vParent);
        vRollPagerView = (RollPagerView) rootView.findViewById(R.id.vRollPagerView);
        vRecyclerView = (RecyclerView) rootView.findViewById(R.id.vRecyclerView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The banner request starts first; the list itself is loaded through loadData or a
        // refresh, not here.
        queryBannerList();
        vRefreshLoadView.setLoadmoreEnabled(false);
        vRecyclerView.setNestedScrollingEnabled(true);
        vRecyclerView.setMotionEventSplittingEnabled(false);
        // A grid with a span count of 1 lays the groups out as a plain vertical list.
        vRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        vRecyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after a like made on a grid; clearing the flag keeps later resumes from
        // reloading again.
        if (SPUtils.getInstance().getBoolean("userLike")) {
            queryUGCRecommend(null);
            SPUtils.getInstance().put("userLike", false);
        }
    }

    public void loadData() {
        queryUGCRecommend(null);
    }

    /**
     * Errors leave the carousel as it was, because onError does nothing.
     */
    private void queryBannerList() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryBannerList(new APICallback<BannerListBean>() {
            @Override
            public void onSuccess(BannerListBean bannerListBean) {
                List<BannerBean> banner = bannerListBean.getBanner();
                initRollPagerView(banner);
            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    /**
     * The result is posted through vRefreshLoadView so the callback runs on the UI thread: true on
     * success, false on error, and a null callback is skipped.
     */
    private void upDataWorkStar(boolean like, String workId, Consumer<Boolean> callback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataWorkStar(like, workId, new APICallback<String>() {
            @Override
            public void onSuccess(String s) {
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

    @Override
    protected void initListener() {
        vRefreshLoadView.setOnRefreshLoadListener(new RefreshLoadViewBehavior.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                queryBannerList();
                // queryUGCRecommend calls this consumer on both success and error, so the refresh
                // indicator stops either way; the banner result does not affect it.
                queryUGCRecommend(booleans -> {
                    vRefreshLoadView.completeRefresh();
                });
            }

            @Override
            public void onLoadmore() {

            }
        });
    }

    /**
     * Everything runs in a post on the carousel view. Reflection swaps ViewPager's private
     * mScroller for a FixedSpeedScroller with a 500 ms duration; if that fails the stack trace is
     * printed and the default scroll speed stays, but the hint view and adapter are still set.
     */
    private void initRollPagerView(List<BannerBean> banner) {
        vRollPagerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    FixedSpeedScroller scroller = new FixedSpeedScroller(vRollPagerView.getViewPager().getContext(),
                            new AccelerateDecelerateInterpolator());
                    scroller.setDuration(500);
                    mScroller.set(vRollPagerView.getViewPager(), scroller);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The two colors are the dot for the current page and the dot for the other pages.
                vRollPagerView.setHintView(new ColorPointHintView(mActivity,
                        ContextCompat.getColor(mActivity, R.color.colorWhite),
                        ContextCompat.getColor(mActivity, R.color.color66FFFFFF)));
                vRollPagerView.setAdapter(new RollPagerAdapter(vRollPagerView, banner));
            }
        });
    }

    /**
     * The helper's second argument is true only while vParent exists and is still hidden, that is,
     * before any list has been shown.
     */
    private void queryUGCRecommend(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUGCRecommend(new DelayDialogCallbackHelper<String>(mActivity, vParent != null && vParent.getVisibility() == View.GONE) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Parsing happens in the callback, and only the adapter update and fade-in are
                // posted to the UI thread.
                List<UgcRecommendBean> list = JsonConverter.fromJsonArray(result, UgcRecommendBean.class);
                vRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mCommonAdapter.setItemList(list);
                        // The fade-in runs only on the first successful load; later loads just
                        // swap the items.
                        if (vParent.getVisibility() == View.GONE) {
                            AnimationUtils.fadeIn(vParent);
                        }
                    }
                });
                // The consumer is called right away, before the posted adapter update has run.
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                // An error also passes true, so callers such as the refresh listener end their
                // wait the same way as on success.
                if (consumer != null) {
                    consumer.accept(true);
                }
            }
        });
    }

    /**
     * Banner adapter for the carousel; getRealCount gives the real number of banners behind the
     * looping pages.
     */
    static class RollPagerAdapter extends LoopPagerAdapter {

        private final List<BannerBean> bannerList;

        public RollPagerAdapter(RollPagerView viewPager, List<BannerBean> list) {
            super(viewPager);
            bannerList = list;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            final BannerBean bannerBean = bannerList.get(position);
            // The page is inflated with the application context, not the activity.
            View view = View.inflate(App.getInstance(), R.layout.item_story_community_image, null);
            ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            ImageLoader.loadImage(ivImage.getContext(), bannerBean.getNewPicUrl(), ivImage);
            ivImage.setOnClickListener(v -> {
                String type = bannerBean.getType();
                // WORK, LINK and PAGE each open a different target from the banner's fields; any
                // other type makes a tap do nothing.
                switch (type) {
                    case "WORK":
                        // 作品
                        ActivityTransferHelper.toWork(bannerBean.getWorkName());
                        break;
                    case "LINK":
                        // 链接
                        ActivityTransferHelper.toLink(bannerBean.getH5Url());
                        break;
                    case "PAGE":
                        // 页面
                        ActivityTransferHelper.toPage(bannerBean.getPageId());
                        break;
                }
            });
            return view;
        }

        @Override
        public int getRealCount() {
            return bannerList.size();
        }
    }
}
