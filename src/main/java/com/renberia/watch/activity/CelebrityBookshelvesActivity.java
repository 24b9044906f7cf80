/*
 * Runs a card-draw screen. On create it fetches the user's read-ticket count and card pools, then
 * wires the enter button. A tap either draws from the first pool or, when no tickets remain,
 * offers a VIP popup. A draw slides the sun and clouds across the screen while the request runs. A
 * returned card scales into view, after which the cover, text and next button fade in and the
 * shine image spins until next is tapped. mNum is the local ticket count, and mShineAnima keeps
 * the endless rotation so onDestroy can cancel it.
 */
package com.renberia.watch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ScreenUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.CardListBean;
import com.renberia.watch.bean.CardTakeInfoBean;
import com.renberia.watch.popup.DefaultVipPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.UserUtils;

import java.util.List;

/**
 * 名人书架
 */
public class CelebrityBookshelvesActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.tvRedNum)
    private TextView tvRedNum;
    @AutoFindViewId(id = R.id.vEnter)
    private View vEnter;
    @AutoFindViewId(id = R.id.ivSun)
    private ImageView ivSun;
    @AutoFindViewId(id = R.id.ivCloudLeft)
    private ImageView ivCloudLeft;
    @AutoFindViewId(id = R.id.ivCloudRight)
    private ImageView ivCloudRight;
    @AutoFindViewId(id = R.id.vCard)
    private View vCard;
    @AutoFindViewId(id = R.id.ivImage)
    private ImageView ivImage;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;
    @AutoFindViewId(id = R.id.vCover)
    private View vCover;
    @AutoFindViewId(id = R.id.vNext)
    private View vNext;
    @AutoFindViewId(id = R.id.ivShine)
    private View ivShine;

    private boolean isTouchButton;
    /**
     * Ticket count from the last successful info query, lowered locally by one per successful draw
     * rather than re-fetched. It decides whether a tap draws a card or shows the VIP popup.
     */
    private int mNum;
    /**
     * Holds the rotation created by the most recent draw; each call to cardAnima replaces it, so
     * onDestroy cancels only the latest one.
     */
    private ObjectAnimator mShineAnima;

    @Override
    public int getLayoutId() {
        return R.layout.activity_celebrity_bookshelves;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        tvTitle.setText("名人书架");
        ivBack.setOnClickListener(v -> finish());
        // vEnter gets its draw listener only when this query succeeds; if it fails, tapping the
        // enter button runs the query again.
        queryCardTakeInfo();
        // Swallow clicks so the views under the cover are not reachable
        vCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * 启动动画
     */
    private void startAnima() {
        // Posting delays the math until after layout, so getWidth() returns measured widths
        // instead of 0. Example: a 720px screen, 30dp at density 2 (60px) and a 200px cloud give
        // leftMax = 720 - 60 - 200 = 460, so the cloud slides 460px right.
        ivCloudLeft.post(new Runnable() {
            @Override
            public void run() {
                int leftMax = ScreenUtils.getAppScreenWidth() - DensityUtil.dpToPx(30) - ivCloudLeft.getWidth();
                ObjectAnimator anim = ObjectAnimator.ofFloat(ivCloudLeft, "translationX", 0, leftMax);
                anim.setDuration(2000);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();

                int sunMax = ScreenUtils.getAppScreenWidth() - DensityUtil.dpToPx(90) - ivSun.getWidth();
                ObjectAnimator sunAnima = ObjectAnimator.ofFloat(ivSun, "translationX", 0, sunMax);
                // The three animators run independently with different durations (2000, 2500 and
                // 1800 ms), so the scenery does not stop all at once.
                sunAnima.setDuration(2500);
                sunAnima.setInterpolator(new AccelerateDecelerateInterpolator());
                sunAnima.start();

                int rightMax = ScreenUtils.getAppScreenWidth() - DensityUtil.dpToPx(30) - ivCloudRight.getWidth();
                // The distance is negated so the right cloud travels left, mirroring the left
                // cloud.
                ObjectAnimator rightAnimaY = ObjectAnimator.ofFloat(ivCloudRight, "translationX", 0, -rightMax);
                rightAnimaY.setDuration(1800);
                rightAnimaY.setInterpolator(new AccelerateDecelerateInterpolator());
                rightAnimaY.start();
            }
        });
    }

    /**
     * 重置动画
     */
    private void resetAnima() {
        // Recomputes the same three distances with the same formulas as startAnima, so each view
        // starts from where it was left and all return to 0 together in 800 ms. A mismatch would
        // make the views jump before moving.
        ivCloudLeft.post(new Runnable() {
            @Override
            public void run() {
                int leftMax = ScreenUtils.getAppScreenWidth() - DensityUtil.dpToPx(30) - ivCloudLeft.getWidth();
                int sunMax = ScreenUtils.getAppScreenWidth() - DensityUtil.dpToPx(90) - ivSun.getWidth();
                int rightMax = ScreenUtils.getAppScreenWidth() - DensityUtil.dpToPx(30) - ivCloudRight.getWidth();

                ObjectAnimator anim = ObjectAnimator.ofFloat(ivCloudLeft, "translationX", leftMax, 0);
                anim.setDuration(800);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator sunAnima = ObjectAnimator.ofFloat(ivSun, "translationX", sunMax, 0);
                sunAnima.setDuration(800);
                sunAnima.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator rightAnima = ObjectAnimator.ofFloat(ivCloudRight, "translationX", -rightMax, 0);
                rightAnima.setDuration(800);
                rightAnima.setInterpolator(new AccelerateDecelerateInterpolator());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(anim, sunAnima, rightAnima);
                animatorSet.start();
            }
        });
    }

    /**
     * Fills the card with the drawn item's picture and profile and plays its entrance. The
     * consumer receives true only after the entrance ends, and that call is what re-enables the
     * enter button during a draw.
     */
    private void cardAnima(CardListBean.CardsDTO cardsDTO, Consumer<Boolean> consumer) {
        ImageLoader.loadImage(this, cardsDTO.getPicUrl(), ivImage);
        tvText.setText(cardsDTO.getProfile());
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card id travels to the detail screen under the key "cardId"; the listener is
                // replaced on every draw, so it always opens the latest card.
                Bundle bundle = BundleUtil.newBuilder().putString("cardId", cardsDTO.getId()).build();
                ActivityUtils.startActivity(bundle, CardDetailActivity.class);
            }
        });

        vCard.setVisibility(View.VISIBLE);
        // The card rises from 160dp below its layout position to 80dp above it while growing from
        // zero to full size, all over 2000 ms.
        ObjectAnimator animY = ObjectAnimator.ofFloat(vCard, "translationY", DensityUtil.dpToPx(160), -DensityUtil.dpToPx(80));
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(vCard, "scaleX", 0, 1);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(vCard, "scaleY", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animY, animScaleX, animScaleY);
        animatorSet.setDuration(2000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

        ObjectAnimator anima = ObjectAnimator.ofFloat(ivShine, "rotation", 0, 360);
        mShineAnima = anima;
        anima.setDuration(4000);
        anima.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 means infinite, so the shine turns once every 4 s until it is
        // paused by next or cancelled in onDestroy.
        anima.setRepeatCount(-1);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs only once the card is fully in place: the overlay appears, the shine
                // starts, and resetAnima brings the scenery back before the button is released.
                AnimationUtils.fadeIn(vCover);
                AnimationUtils.fadeIn(tvText);
                AnimationUtils.fadeIn(vNext);
                ivShine.setVisibility(View.VISIBLE);
                anima.start();
                resetAnima();
                if (consumer != null) {
                    consumer.accept(true);
                }
            }
        });

        vNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing rather than cancelling leaves this animator in mShineAnima until the
                // next draw replaces it with a fresh one.
                anima.pause();
                AnimationUtils.fadeOut(vCard);
                AnimationUtils.fadeOut(vCover);
                AnimationUtils.fadeOut(tvText);
                AnimationUtils.fadeOut(vNext);
                ivShine.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The shine repeats forever, so it is cancelled here to stop it running after the screen
        // is gone.
        if (mShineAnima != null) {
            mShineAnima.cancel();
        }
        super.onDestroy();
    }

    private void queryCardTakeInfo() {
        // On success the result is handed to setData on the UI thread. On failure a retry listener
        // is set on vEnter, which a later successful retry replaces with setData's listener.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCardTakeInfo(new APICallback<CardTakeInfoBean>() {
            @Override
            public void onSuccess(CardTakeInfoBean bean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(bean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast("加载失败，请点击重试");
                        vEnter.setOnClickListener(v -> queryCardTakeInfo());
                    }
                });
            }
        });
    }

    private void setData(CardTakeInfoBean bean) {
        // Ticket count and pools are captured once here; the click listener below closes over this
        // cardPools list until another successful query replaces it.
        mNum = bean.getRead();
        tvRedNum.setText("阅读券:" + mNum);
        List<CardTakeInfoBean.CardPoolsDTO> cardPools = bean.getCardPools();
        this.vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops rapid taps from starting two draws; each branch below is
                // responsible for re-enabling.
                vEnter.setEnabled(false);
                if (!cardPools.isEmpty()) {
                    if (mNum > 0) {
                        // Only the first pool is used. startAnima runs right after the request is
                        // sent, so the scenery moves while the server is still answering.
                        CardTakeInfoBean.CardPoolsDTO cardPoolsDTO = cardPools.get(0);
                        queryCardTake(cardPoolsDTO.getId(), new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                vEnter.setEnabled(true);
                            }
                        });
                        startAnima();
                    } else {
                        vEnter.setEnabled(true);
                        // On confirm, phone-version builds send users who are not logged in to
                        // bind first, and payment starts only if binding reports success. Everyone
                        // else goes straight to payVip.
                        DefaultVipPopup defaultVipPopup = new DefaultVipPopup(ActivityUtils.getTopActivity(), "你的阅读券不足，成为VIP获取大量阅读券", "取消", "成为会员", new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                        App.showToast("为了您的账号安全，请绑定后购买");
                                        ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    ActivityCallbackUtils.payVip(null);
                                                }
                                            }
                                        });
                                    } else {
                                        ActivityCallbackUtils.payVip(null);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 请求抽卡
     */
    private void queryCardTake(int cardPoolId, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryCardTake(cardPoolId, new APICallback<CardListBean>() {
            @Override
            public void onSuccess(CardListBean bean) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // A ticket is subtracted for every successful reply, even one with no
                        // cards: mNum 3 becomes 2 and the label reads "阅读券:2".
                        mNum--;
                        tvRedNum.setText("阅读券:" + mNum);
                        List<CardListBean.CardsDTO> cards = bean.getCards();
                        if (!cards.isEmpty()) {
                            CardListBean.CardsDTO cardsDTO = cards.get(0);
                            cardAnima(cardsDTO, consumer);
                        } else {
                            // With an empty card list there is no animation to wait for, so the
                            // button is released at once.
                            if (consumer != null) {
                                consumer.accept(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                // Reports false; the consumer from setData re-enables vEnter whatever value it
                // gets.
                if (consumer != null) {
                    consumer.accept(false);
                }
            }
        });
    }
}
