/*
 * Shows floating emoji bullets at random places that do not overlap inside a ConstraintLayout.
 * Each bullet fades out after a few seconds. Bullets are keyed by image URL: adding one whose URL
 * is already on screen raises its counter and restarts its fade instead of adding a second view.
 * Every placed rectangle is kept in a shared list until its view is removed, and new bullets are
 * tested against that list. Tapping a bullet that is not the user's own freezes its fade and opens
 * a popup, where like, unlike and report go to the server. Their results come back on the UI
 * thread.
 */
package com.renberia.watch.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.lxj.xpopup.core.BasePopupView;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.BulletBean;
import com.renberia.watch.bean.ErrorBean;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.popup.CustomBubbleAttachPopup;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulletScreenView extends ConstraintLayout {

    private final long mShowTime = 5000;

    /**
     * Screen rectangles of the bullets shown now. Access is guarded by the BulletScreenView class
     * lock.
     */
    private final List<Rect> mBulletRectList = new ArrayList<>();
    /**
     * Maps each image URL to the view showing it, which lets a repeated URL find its view.
     */
    private final Map<String, View> mViewMap = new HashMap<>();

    public BulletScreenView(Context context) {
        super(context);
    }

    public BulletScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BulletScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BulletScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addBulletList(List<BulletBean.DanmuWhitelistDTO> list) {
        for (int i = 0; i < list.size(); i++) {
            BulletBean.DanmuWhitelistDTO danmuWhitelistDTO = list.get(i);
            // Each add is posted to the UI thread. The 600 ms sleep blocks the calling thread, so
            // a list of n items holds the caller for about n × 600 ms.
            post(new Runnable() {
                @Override
                public void run() {
                    addBullet(danmuWhitelistDTO);
                }
            });
            SystemClock.sleep(600);
        }
    }

    /**
     * 添加弹幕文字或图片
     */
    public void addBullet(BulletBean.DanmuWhitelistDTO dto) {
        String imageUrl = dto.getImageUrl();
        // Repeat path: the existing view is reused and its counter goes up by one.
        if (mViewMap.get(imageUrl) != null) {
            View bulletView = mViewMap.get(imageUrl);
            View vNum = bulletView.findViewById(R.id.vNum);
            AnimationUtils.fadeIn(vNum);
            AnimatorSet tag = (AnimatorSet) vNum.getTag();
            // Pausing the old set and dropping its listeners stops its end handler from removing
            // the view while the new fade runs.
            if (tag != null) {
                tag.pause();
                tag.removeAllListeners();
            }
            TextView bulletNum = bulletView.findViewById(R.id.tvNum);
            TextView bulletNumTag = bulletView.findViewById(R.id.tvNumTag);
            // Sets the tag text to the next value first, for example "3" becomes "4". Once the tag
            // has laid out, tvNum is widened to the tag's width and then set to the same value.
            bulletNumTag.setText("" + (Integer.parseInt(bulletNum.getText().toString()) + 1));
            bulletNumTag.post(new Runnable() {
                @Override
                public void run() {
                    ViewCollapseExpandAnimator.createWidthAnimator(bulletNum, bulletNum.getWidth(), bulletNumTag.getWidth(), 300, null).start();
                    bulletNum.setText("" + (Integer.parseInt(bulletNum.getText().toString()) + 1));
                }
            });
            // addAnimation with showIn false only fades out. It reads the rectangle stored on this
            // view when it was first placed.
            vNum.setTag(addAnimation(bulletView, imageUrl, false));
            return;
        }
        View view = View.inflate(getContext(), R.layout.view_bullet_screen_emoji, null);
        // Registered before placement, so a failed placement must remove this entry again.
        mViewMap.put(imageUrl, view);

        ImageView ivImage = view.findViewById(R.id.ivImage);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        View vNum = view.findViewById(R.id.vNum);
        StrokeTextView tvText = view.findViewById(R.id.tvText);
        StrokeTextView tvNum = view.findViewById(R.id.tvNum);
        StrokeTextView tvNumTag = view.findViewById(R.id.tvNumTag);

        // The bean is kept on the image so the click handler can read the author flag and the like
        // state later.
        ivImage.setTag(dto);
        ImageLoader.loadImage(ivImage.getContext(), imageUrl, ivImage);

        if (dto.isAsAuthor()) {
            ivIcon.setVisibility(VISIBLE);
            ivIcon.setImageResource(R.mipmap.img_jiaobiao_me);
        } else {
            // An empty or "NORMAL" VIP type hides the badge. Any other value shows the VIP badge.
            if (!TextUtils.isEmpty(dto.getNeedVipType())) {
                if ("NORMAL".equals(dto.getNeedVipType())) {
                    ivIcon.setVisibility(GONE);
                } else {
                    ivIcon.setVisibility(VISIBLE);
                    ivIcon.setImageResource(R.mipmap.img_jiaobiao_vip);
                }
            } else {
                ivIcon.setVisibility(GONE);
            }
        }

        tvText.setColor("#5950BD");
        tvText.setStrokeWidth(1.2f);
        tvNum.setColor("#5950BD");
        tvNum.setStrokeWidth(1.2f);

        // The counter is shown only for counts above 1. tvNumTag mirrors tvNum so its width can be
        // measured on repeats.
        if (dto.getNum() > 1) {
            vNum.setVisibility(VISIBLE);
            tvNum.setText(dto.getNum() + "");
            tvNumTag.setText(dto.getNum() + "");
        } else {
            vNum.setVisibility(View.INVISIBLE);
        }

        addView(view);

        // Constraining all four sides to this layout lets the bias values place the view anywhere
        // in it.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.startToStart = getId();
        layoutParams.endToEnd = getId();
        layoutParams.topToTop = getId();
        layoutParams.bottomToBottom = getId();

        // The class lock keeps the overlap check and the insert into the rectangle list together.
        synchronized (BulletScreenView.class) {
            int count = 0;
            Rect newRect;
            boolean hasOverlay;
            do {
                // Vertical bias is kept at or above 0.14, so bullets stay out of the top strip.
                layoutParams.verticalBias = (float) Math.random();
                if (layoutParams.verticalBias < 0.14) {
                    layoutParams.verticalBias = 0.14f;
                }
                layoutParams.horizontalBias = (float) Math.random();
                view.setLayoutParams(layoutParams);
                // Spec 0 is UNSPECIFIED, so the child reports its natural size.
                measureChild(view, 0, 0);
                // Worked example: width 1000, measured width 200, bias 0.5 gives left 400 and
                // right 600. This is the same position the constraint bias produces.
                int left = (int) (layoutParams.horizontalBias * (getWidth() - view.getMeasuredWidth()));
                int top = (int) (layoutParams.verticalBias * (getHeight() - view.getMeasuredHeight()));
                int right = left + view.getMeasuredWidth();
                int bottom = top + view.getMeasuredHeight();
                newRect = new Rect(left, top, right, bottom);
                hasOverlay = checkOverlap(newRect);
                count++;
            } while (hasOverlay && count < 100);
            // No free spot was found, so the view and its map entry are dropped and nothing is
            // shown.
            if (hasOverlay) {
                removeView(view);
                mViewMap.remove(imageUrl);
                return;
            }
            if (!hasOverlay) {
                addRect(newRect);
                // Stored as the view's tag so that addAnimation and its cleanup can remove this
                // exact rectangle.
                view.setTag(newRect);
            }
        }

        vNum.setTag(addAnimation(view, imageUrl, true));

    }

    /**
     * Builds and starts the bullet's life cycle animation and wires its tap popup. Returns the set
     * so a caller can pause it.
     */
    private AnimatorSet addAnimation(View bulletView, String imageUrl, boolean showIn) {
        Rect newRect = (Rect) bulletView.getTag();
        bulletView.setVisibility(VISIBLE);
        ImageView ivImage = bulletView.findViewById(R.id.ivImage);
        AnimatorSet animatorSet = new AnimatorSet();
        if (showIn) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(bulletView, "scaleX", 0, 1);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(bulletView, "scaleY", 0, 1);
            scaleXAnimator.setDuration(500);
            scaleYAnimator.setDuration(500);

            ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(bulletView, "alpha", 0, 1);
            alphaInAnimator.setDuration(500);

            ObjectAnimator alphaHoldAnimator = ObjectAnimator.ofFloat(bulletView, "alpha", 1, 1);
            alphaHoldAnimator.setDuration(3000);
            alphaHoldAnimator.setStartDelay(500);

            ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(bulletView, "alpha", 1, 0);
            alphaOutAnimator.setDuration(500);
            alphaOutAnimator.setStartDelay(4500);


            // Every animation chained with before() starts when scaleX ends, and then waits its
            // own delay. Timeline: pop in from 0 to 500 ms, hold from 1000 to 4000 ms, fade out
            // from 5000 to 5500 ms.
            animatorSet
                    .play(scaleXAnimator)
                    .with(scaleYAnimator)
                    .with(alphaInAnimator)
                    .before(alphaHoldAnimator)
                    .before(alphaOutAnimator);
        } else {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bulletView, "alpha", 1, 0);
            alphaAnimator.setDuration(500);
            // The fade starts 4500 ms after the restart and ends at 5000 ms.
            alphaAnimator.setStartDelay(4500);

            animatorSet
                    .play(alphaAnimator);
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden at once and detached 200 ms later. Its rectangle and map
                // entry are freed now, so new bullets can take the spot.
                bulletView.setVisibility(INVISIBLE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeView(bulletView);
                    }
                }, 200);
                synchronized (BulletScreenView.class) {
                    mBulletRectList.remove(newRect);
                }
                mViewMap.remove(imageUrl);
            }
        });
        // This replaces any earlier listener, so the tap always controls the newest set.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BulletBean.DanmuWhitelistDTO bean = (BulletBean.DanmuWhitelistDTO) ivImage.getTag();
                // The user's own bullets, marked as author, open no popup.
                if (bean != null && bean.isAsAuthor()) {
                    return;
                }
                // Pausing and stripping listeners keeps the bullet fully visible and in place
                // while the popup is open. Its cleanup then happens in onDismiss.
                animatorSet.pause();
                animatorSet.removeAllListeners();
                bulletView.setAlpha(1);
                new CustomBubbleAttachPopup(ivImage.getContext(), ivImage, new CustomBubbleAttachPopup.OnPopupCallback() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the bullet fades over 250 ms, then is removed along with its
                        // rectangle and map entry.
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bulletView, "alpha", 1, 0);
                        alphaAnimator.setDuration(250);
                        alphaAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                removeView(bulletView);
                                mBulletRectList.remove(newRect);
                                mViewMap.remove(imageUrl);
                            }
                        });
                        alphaAnimator.start();
                    }

                    @Override
                    public void onCreate(BasePopupView popupView) {
                        ImageView ivStar = popupView.findViewById(R.id.ivStar);
                        ImageView ivReport = popupView.findViewById(R.id.ivReport);
                        // 设置已点赞状态
                        ivStar.setImageResource(bean.isLiked() ? R.mipmap.btn_appreciate_true : R.mipmap.btn_appreciate);
                        ivStar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The star is disabled until the server answers, so one request
                                // runs at a time. The icon and bean state change only on success.
                                ivStar.setEnabled(false);
                                if (bean.isLiked()) {
                                    BulletScreenView.this.unLikeBulletScreen(bean, new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            ivStar.setEnabled(true);
                                            if (aBoolean) {
                                                bean.setLiked(false);
                                                ivStar.setImageResource(R.mipmap.btn_appreciate);
                                            }
                                        }
                                    });
                                } else {
                                    BulletScreenView.this.likeBulletScreen(bean, new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            ivStar.setEnabled(true);
                                            if (aBoolean) {
                                                bean.setLiked(true);
                                                ivStar.setImageResource(R.mipmap.btn_appreciate_true);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        FastClickUtils.hookViewClick(ivStar, 500);

                        ivReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup closes only after a successful report. Report stays
                                // disabled until the server answers.
                                ivReport.setEnabled(false);
                                BulletScreenView.this.reportBulletScreen(bean, new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        if (aBoolean) {
                                            popupView.dismiss();
                                        }
                                        ivReport.setEnabled(true);
                                    }
                                });
                            }
                        });
                        FastClickUtils.hookViewClick(ivReport, 500);
                    }
                });
            }
        });
        animatorSet.start();
        return animatorSet;
    }

    //点赞弹幕
    private void likeBulletScreen(BulletBean.DanmuWhitelistDTO bean, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).likeBulletScreen(bean.getWorkName(), bean.getDanmuIdList(),
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The callback is posted so the consumer always runs on the UI thread,
                        // whatever thread the callback arrived on.
                        BulletScreenView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        BulletScreenView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                                // The error payload is parsed as an ErrorBean, and its message is
                                // shown in a long toast.
                                ErrorBean errorBean = JsonConverter.fromJson(info.getInfo(), ErrorBean.class);
                                Toast.makeText(getContext(), errorBean.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });
    }

    //取消点赞弹幕
    private void unLikeBulletScreen(BulletBean.DanmuWhitelistDTO bean, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).unLikeBulletScreen(bean.getWorkName(), bean.getDanmuIdList(),
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BulletScreenView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        BulletScreenView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                                ErrorBean errorBean = JsonConverter.fromJson(info.getInfo(), ErrorBean.class);
                                Toast.makeText(getContext(), errorBean.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });
    }

    //举报弹幕
    private void reportBulletScreen(BulletBean.DanmuWhitelistDTO bean, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).reportBulletScreen(bean.getWorkName(), bean.getDanmuIdList(),
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BulletScreenView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        BulletScreenView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                                ErrorBean bean = JsonConverter.fromJson(info.getInfo(), ErrorBean.class);
                                Toast.makeText(getContext(), bean.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });
    }

    /**
     * Rect.intersects uses strict comparisons, so rectangles that only share an edge do not count
     * as overlapping.
     */
    private boolean checkOverlap(Rect newRect) {
        for (Rect rect : mBulletRectList) {
            if (Rect.intersects(rect, newRect)) {
                return true;
            }
        }
        return false;
    }

    private void addRect(Rect newRect) {
        mBulletRectList.add(newRect);
    }

    /**
     * Clears all views, the URL map and the rectangle list, so the next bullets start on an empty
     * screen.
     */
    public void cleanAll() {
        removeAllViews();
        mViewMap.clear();
        synchronized (BulletScreenView.class) {
            mBulletRectList.clear();
        }
    }

}
