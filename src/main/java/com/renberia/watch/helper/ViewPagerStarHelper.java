/*
 * Shows a horizontal pager of recommended works and moves it forward by one page each time a
 * recommendation response arrives. start() sets up the pager and calls nextData(), whose
 * queryRecommend reply supplies the server state string kept in mState and the first two cards. A
 * like or dislike tap sends reportLikeWork with that state, and the returned next work is appended
 * and scrolled to. Every card action first runs checkAgreementCompliance and is dropped while
 * consent is not recorded. List changes are posted to mView so they run on the UI thread.
 */
package com.renberia.watch.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.RecommendBean;
import com.renberia.watch.bean.RecommendationBean;
import com.renberia.watch.popup.AgreementPopup;
import com.renberia.watch.popup.AgreementUpDataPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.ViewPagerUtils;
import com.renberia.watch.utils.ViewUtils;
import com.renberia.watch.wight.DoubleAddPageTransformer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 星的样式
 */
public class ViewPagerStarHelper implements DefaultLifecycleObserver, Serializable {
    private final View mView;
    private final ViewPager2 viewPager;
    /**
     * Server-issued state string, empty until the first queryRecommend reply; only nextData()
     * overwrites it, and every request sends it back.
     */
    private String mState = "";
    private final ArrayList<RecommendationBean> mList = new ArrayList<>();
    /**
     * Binds each card: the first-run guide on page 0, the image and name, a tap that opens the
     * chat, and the like and dislike buttons that each fetch the next work.
     */
    private final CommonAdapter<RecommendationBean> mCommonAdapter = new CommonAdapter<RecommendationBean>() {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_viewpager_home;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, RecommendationBean recommendBean, int position) {
            View root = holder.getView(R.id.vRoot);
            ImageView image = (ImageView) holder.getView(R.id.ivImage);
            TextView cardName = (TextView) holder.getView(R.id.tvCardName);

            // 引导页
            int guideState = SPUtils.getInstance().getInt("guideHome", 0);
            // The guide is shown each time page 0 is bound while the "guideHome" preference is
            // still 0; accepting it stores 1, so it stops appearing, and opens the chat for that
            // first work.
            if (position == 0 && guideState == 0) {
                NewGuideHelper newGuideHelper = new NewGuideHelper(ActivityUtils.getTopActivity(), root);
                newGuideHelper.showGuideCoverOne(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean unused) {
                        SPUtils.getInstance().put("guideHome", 1);
                        // 进入房间
                        ActivityCallbackUtils.startChatActivity(recommendBean.getWorkName());
                    }
                });
            }

            // 加载图片
            ImageLoader.loadImage(image.getContext(), recommendBean.getWorkImg().getDefaultImg(), image);
            cardName.setText(recommendBean.getWorkName());
            ImageView ivLike = (ImageView) holder.getView(R.id.ivLike);
            ImageView ivUnLike = (ImageView) holder.getView(R.id.ivUnLike);
            // Tapping the card opens the chat for this work unless the consent check shows a popup
            // and blocks it.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkAgreementCompliance(v.getContext())) return;
                    // 进入房间
                    ActivityCallbackUtils.startChatActivity(recommendBean.getWorkName());
                }
            });

            ivLike.setImageResource(R.mipmap.btn_index_like);
            // Like both reports the vote and opens the chat at once, without waiting for the
            // request to finish.
            ViewUtils.onlyClickView(ivLike, new Consumer<View>() {
                @Override
                public void accept(View view) {
                    if (checkAgreementCompliance(view.getContext())) return;

                    // The pressed image is set before the request. Both buttons are re-enabled
                    // when the request finishes, and the image is reset if it fails.
                    ivLike.setImageResource(R.mipmap.btn_index_like_dianji);
                    // 请求完成前不能重复点击
                    ivUnLike.setEnabled(false);
                    // The callback receives void.class on success and null on failure, so null is
                    // the only case that restores the unpressed image.
                    updateLikeBtn(recommendBean, new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> aVoid) {
                            if (aVoid == null) ivLike.setImageResource(R.mipmap.btn_index_like);
                            view.setEnabled(true);
                            ivUnLike.setEnabled(true);
                        }
                    });

                    // 进入房间
                    ActivityCallbackUtils.startChatActivity(recommendBean.getWorkName());
                }
            });
            // Dislike only reports the vote and does not open the chat; like is disabled until the
            // reply so the two votes cannot overlap.
            ViewUtils.onlyClickView(ivUnLike, new Consumer<View>() {
                @Override
                public void accept(View view) {
                    if (checkAgreementCompliance(view.getContext())) return;

                    // 请求完成前不能重复点击
                    ivLike.setEnabled(false);
                    updateDislikeBtn(recommendBean, new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> aVoid) {
                            view.setEnabled(true);
                            ivLike.setEnabled(true);
                        }
                    });

                }
            });
        }
    };

    private int index;

    /**
     * Registers as a lifecycle observer and turns off swiping, so pages change only through code
     * in this class.
     */
    public ViewPagerStarHelper(LifecycleOwner lifecycleOwner, View view) {
        lifecycleOwner.getLifecycle().addObserver(this);
        mView = view;
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setUserInputEnabled(false);
    }

    public void start() {
        mList.clear();
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.setAdapter(mCommonAdapter);
        // Posted so the pager has been laid out and has a real size; the card width is 0.77 of the
        // pager height scaled by 0.75, and left is the margin that centres it, e.g. H=1000, W=800
        // gives h=770, w=577, left=111.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int H = viewPager.getHeight();
                int W = viewPager.getWidth();
                final float mul = 0.75f;
                int h = (int) (H * 0.77f);
                int w = (int) (h * mul);
                // (W - w) / 2 is integer division before widening to float, so an odd difference
                // loses its half pixel.
                float left = (W - w) / 2;
                viewPager.setPageTransformer(new DoubleAddPageTransformer(
                        1,
                        left));
            }
        });
        nextData();
    }

    /**
     * 点赞操作
     *
     * @param recommendationBean
     */
    private void updateLikeBtn(RecommendationBean recommendationBean, Consumer<Class<Void>> consumer) {
        // "true" marks a like; the reply is a RecommendBean whose next work is appended to the
        // pager.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportLikeWork("1,0", mState, "HOME_PAGE", recommendationBean.getWorkId(), true, recommendationBean.getWorkType(), new APICallback<RecommendBean>() {
            @Override
            public void onSuccess(RecommendBean recommendBean) {
                updateRecommendData(recommendBean);
                if (consumer != null) {
                    consumer.accept(void.class);
                }
            }

            // Failure is posted to mView so the consumer touches the buttons on the UI thread, and
            // null tells it the request failed.
            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumer != null) {
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same request as updateLikeBtn with false as the vote, so the result handling matches.
     */
    private void updateDislikeBtn(RecommendationBean recommendationBean, Consumer<Class<Void>> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportLikeWork("1,0", mState, "HOME_PAGE", recommendationBean.getWorkId(), false, recommendationBean.getWorkType(), new APICallback<RecommendBean>() {
            @Override
            public void onSuccess(RecommendBean recommendBean) {
                updateRecommendData(recommendBean);
                if (consumer != null) {
                    consumer.accept(void.class);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (consumer != null) {
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新列表
     *
     * @param recommendBean
     */
    private void updateRecommendData(RecommendBean recommendBean) {
        // Work is posted to mView so list and adapter changes happen on the UI thread; a null
        // response is ignored.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (recommendBean == null) return;

                // The first response fills two cards, the current work and the next one; any later
                // response only appends its next work and scrolls one page forward over 350 ms.
                if (mList.isEmpty()) {
                    mList.add(recommendBean.getWork());
                    mList.add(recommendBean.getNextWork());
                    mCommonAdapter.setItemList(mList);
                } else {
                    mCommonAdapter.addItem(recommendBean.getNextWork());
                    ViewPagerUtils.setCurrentItem(viewPager, viewPager.getCurrentItem() + 1, 350L);
                }
            }
        });
    }

    // 下一笔
    public void nextData() {
        // Fetches a recommendation with the current mState; on failure only a toast with the
        // server message is shown and the pager is left as it is.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryRecommend("1,0", mState, "HOME_PAGE", new APICallback<RecommendBean>() {
            @Override
            public void onSuccess(RecommendBean data) {
                // The new state is saved before the list is updated, so the following requests
                // carry it.
                mState = data.getState();
                updateRecommendData(data);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    /**
     * 检查隐私合规授权
     *
     * @param context 上下文环境
     * @return 如果同意了隐私合规就 返回false
     */
    public boolean checkAgreementCompliance(Context context) {
        // Returns true and shows a popup while consent is not stored in the registry; callers
        // return at once, so the tapped action is lost and the user must tap again.
        if (!RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            // With no stored privacy policy version the first-time agreement popup is shown,
            // otherwise the updated-agreement popup.
            if (TextUtils.isEmpty(SPUtils.getInstance().getString("privacyPolicyVersion"))) {
                new AgreementPopup(context, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // On agreement the grant is recorded and HomeActivity is finished and
                            // started again so the home screen is rebuilt with consent in place.
                            App.getInstance().policyGrantResult();
                            ActivityUtils.finishActivity(HomeActivity.class);
                            ActivityUtils.startActivity(HomeActivity.class);
                        }
                    }
                });
            } else {
                new AgreementUpDataPopup(context, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            App.getInstance().policyGrantResult();
                            ActivityUtils.finishActivity(HomeActivity.class);
                            ActivityUtils.startActivity(HomeActivity.class);
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }
}
