/*
 * Shows step-by-step guide overlays through GuideUtils, each one tied to the held activity and
 * target view. Each show method passes a rectangle shape argument, a guide layout and a tap
 * handler to GuideUtils. The tap handler closes the overlay with the same key it was shown under,
 * disables the tapped view and reports true to the optional consumer. Guides one and three also
 * start an endless bouncing animation on the hand image in their layout. The class implements
 * DefaultLifecycleObserver but overrides none of its callbacks.
 */
package com.renberia.watch.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.dravavio.tool.utils.ScreenUtils;
import com.renberia.watch.R;
import com.renberia.watch.utils.GuideUtils;

public class NewGuideHelper implements DefaultLifecycleObserver {

    /**
     * Keys under which GuideUtils tracks each overlay; show and dismiss must use the same key, and
     * only keys one to three are used here.
     */
    public static final String GUIDE_KEY_ONE = "1";
    public static final String GUIDE_KEY_TWO = "2";
    public static final String GUIDE_KEY_THREE = "3";
    public static final String GUIDE_KEY_FOUR = "4";
    public static final String GUIDE_KEY_FIVE = "5";
    public static final String GUIDE_KEY_SIX = "6";

    /**
     * The activity and view are set once in the constructor and passed unchanged to every
     * GuideUtils.show call.
     */
    private final Activity mActivity;
    private final View mView;
    private final String TAG = "NewGuideHelper";

    public NewGuideHelper(Activity activity, View view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * The consumer may be null; it receives true only once the overlay has been tapped and
     * dismissed.
     */
    public void showGuideCoverOne(Consumer<Boolean> consumer) {
        GuideUtils.show(GUIDE_KEY_ONE, mActivity, mView, new GuideUtils.ShapeArgument(GuideUtils.ShapeArgument.SHAPE_TYPE_RECT, ScreenUtils.dp2px(5), 0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtils.dismiss(GUIDE_KEY_ONE);
                // Disabling the tapped view blocks a second tap from reporting to the consumer
                // again while the dismiss takes effect.
                v.setEnabled(false);
                if (consumer != null) {
                    consumer.accept(true);
                }
            }
        }, R.layout.guide_one, new GuideUtils.OnCreateViewListener() {
            @Override
            public void onCreateView(View view) {
                // Moves the hand from 0 to 10 dp and back; REVERSE mode with INFINITE repeats
                // means each 400 ms leg alternates direction, so one full down-and-up cycle takes
                // 800 ms.
                ObjectAnimator translationY0 = ObjectAnimator.ofFloat(view.findViewById(R.id.ivHand),
                        "translationY", 0, ScreenUtils.dp2px(10));
                translationY0.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
                translationY0.setRepeatMode(ValueAnimator.REVERSE);//动画重复模式
                AnimatorSet animatorSet = new AnimatorSet();//组合动画
                animatorSet.playTogether(translationY0); //设置动画
                // AnimatorSet.setDuration overrides the duration of every child animation, so the
                // 400 ms applies to translationY0.
                animatorSet.setDuration(400);//设置动画时间
                animatorSet.start(); //启动
            }
        });
    }

    /**
     * Same flow as guide one, but with a non-zero second shape value and no animation.
     */
    public void showGuideCoverTwo(Consumer<Boolean> consumer) {
        GuideUtils.show(GUIDE_KEY_TWO, mActivity, mView, new GuideUtils.ShapeArgument(GuideUtils.ShapeArgument.SHAPE_TYPE_RECT, ScreenUtils.dp2px(5), ScreenUtils.dp2px(2)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtils.dismiss(GUIDE_KEY_TWO);
                v.setEnabled(false);
                if (consumer != null) {
                    consumer.accept(true);
                }
            }
        }, R.layout.guide_two, new GuideUtils.OnCreateViewListener() {
            // Left empty: guide two's layout is shown as inflated, with no extra setup.
            @Override
            public void onCreateView(View view) {

            }
        });
    }


    /**
     * Same flow and hand animation as guide one, but with a 45 dp first shape value instead of 5
     * dp.
     */
    public void showGuideCoverThree(Consumer<Boolean> consumer) {
        GuideUtils.show(GUIDE_KEY_THREE, mActivity, mView, new GuideUtils.ShapeArgument(GuideUtils.ShapeArgument.SHAPE_TYPE_RECT, ScreenUtils.dp2px(45), ScreenUtils.dp2px(2)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideUtils.dismiss(GUIDE_KEY_THREE);
                v.setEnabled(false);
                if (consumer != null) {
                    consumer.accept(true);
                }
            }
        }, R.layout.guide_three, new GuideUtils.OnCreateViewListener() {
            @Override
            public void onCreateView(View view) {
                ObjectAnimator translationY0 = ObjectAnimator.ofFloat(view.findViewById(R.id.ivHand),
                        "translationY", 0, ScreenUtils.dp2px(10));
                translationY0.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
                translationY0.setRepeatMode(ValueAnimator.REVERSE);//动画重复模式
                AnimatorSet animatorSet = new AnimatorSet();//组合动画
                animatorSet.playTogether(translationY0); //设置动画
                animatorSet.setDuration(400);//设置动画时间
                animatorSet.start(); //启动
            }
        });
    }


}
