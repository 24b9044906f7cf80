/*
 * Shows three coach-mark overlays through GuideUtils on the given activity. Each overlay
 * highlights target views with rounded rectangles and animates a hand icon. Each show method posts
 * its work to mView's queue. The click handlers pass the tapped item to the caller's consumer,
 * dismiss that guide by its key, and disable the clicked view. Step one highlights a single view,
 * step two the second list entry, and step three the third and fourth entries.
 */
package com.renberia.watch.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.core.util.Pair;

import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.utils.ScreenUtils;
import com.renberia.watch.R;
import com.renberia.watch.utils.GuideUtils;

import java.util.ArrayList;

public class GuideHelper {
    private final Activity mActivity;
    private final View mView;
    private final boolean isFirst;
    /**
     * Each key names one overlay to GuideUtils. The same key is passed to dismiss, so a step's
     * show and dismiss must use matching keys.
     */
    private final String GUIDE_KEY_ONE = "1";
    private final String GUIDE_KEY_TWO = "2";
    private final String GUIDE_KEY_THREE = "3";
    private final String GUIDE_KEY_FOUR = "4";
    private final String TAG = "GuideHelper";

    public GuideHelper(Activity activity, View view, boolean isFirst) {
        this.isFirst = isFirst;
        mActivity = activity;
        mView = view;
    }

    /**
     * At least four entries are needed because indexes 2 and 3 are read; with three or fewer,
     * nothing is shown. pair.first handles taps on the third item and pair.second taps on the
     * fourth, and either one may be null.
     */
    public void showGuideCoverThree(ArrayList<Pair<View, StoryListItem>> pairList, Pair<Consumer<StoryListItem>,Consumer<StoryListItem>> pair) {
        if (pairList == null || pairList.size() <= 3)
            return;

        mView.post(new Runnable() {
            @Override
            public void run() {
                Pair<View, StoryListItem> viewStoryListItemPair = pairList.get(2);
                Pair<View, StoryListItem> viewStoryListItemPairTwo = pairList.get(3);
                if (!isFirst) {
                    viewStoryListItemPair.first.getTop();
                }
                GuideUtils.show(GUIDE_KEY_THREE, mActivity,
                        viewStoryListItemPair.first, viewStoryListItemPairTwo.first,
                        new GuideUtils.ShapeArgument(GuideUtils.ShapeArgument.SHAPE_TYPE_RECT,
                                ScreenUtils.dp2px(5),
                                ScreenUtils.dp2px(5)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (pair!=null&&pair.first!=null){
                                    pair.first.accept(viewStoryListItemPair.second);
                                }
                                GuideUtils.dismiss(GUIDE_KEY_THREE);
                                // The view passed to onClick is disabled after the consumer runs,
                                // so further taps on it do not reach this listener.
                                view.setEnabled(false);
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (pair!=null&&pair.second!=null){
                                    pair.second.accept(viewStoryListItemPairTwo.second);
                                }
                                GuideUtils.dismiss(GUIDE_KEY_THREE);
                                view.setEnabled(false);
                            }
                        }, R.layout.guide_three, new GuideUtils.OnCreateViewListener() {
                            @Override
                            public void onCreateView(View view) {
                                View ivHand = view.findViewById(R.id.ivHand);
                                // The hand moves 10 dp up and 10 dp right, then back, forever.
                                // Both axes run in one set so they stay in step, and the set's 400
                                // ms duration applies to each leg.
                                ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(ivHand, "translationY",
                                        0f, -ScreenUtils.dp2px(10));
                                ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(ivHand, "translationX",
                                        0f, ScreenUtils.dp2px(10));
                                transXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                transXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                                transYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                transYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                                AnimatorSet translationSet = new AnimatorSet();
                                translationSet.playTogether(transYAnimator, transXAnimator);
                                translationSet.setDuration(400);
                                translationSet.start();
                            }
                        }, true);
            }
        });
    }


    /**
     * At least two entries are needed since index 1 is read. The consumer may be null; when
     * present, it gets the second entry's StoryListItem.
     */
    public void showGuideCoverTwo(ArrayList<Pair<View, StoryListItem>> pairList, Consumer<StoryListItem> consumer) {
        if (pairList == null || pairList.size() <= 1)
            return;

        mView.post(new Runnable() {
            @Override
            public void run() {
                Pair<View,StoryListItem> viewStoryListItemPair = pairList.get(1);
                GuideUtils.show(GUIDE_KEY_TWO, mActivity,
                        viewStoryListItemPair.first,
                        new GuideUtils.ShapeArgument(GuideUtils.ShapeArgument.SHAPE_TYPE_RECT,
                                ScreenUtils.dp2px(5),
                                ScreenUtils.dp2px(5)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (consumer!=null){
                                    consumer.accept(viewStoryListItemPair.second);
                                }
                                GuideUtils.dismiss(GUIDE_KEY_TWO);
                                view.setEnabled(false);
                            }
                        }, R.layout.guide_two, new GuideUtils.OnCreateViewListener() {
                            @Override
                            public void onCreateView(View view) {
                                View ivHand = view.findViewById(R.id.ivHand);
                                // The hand moves down and left here, the opposite of step three's
                                // motion.
                                ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(ivHand, "translationY",
                                        0f, ScreenUtils.dp2px(10));
                                ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(ivHand, "translationX",
                                        0f, -ScreenUtils.dp2px(10));
                                transXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                transXAnimator.setRepeatMode(ValueAnimator.REVERSE);
                                transYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                transYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                                AnimatorSet translationSet = new AnimatorSet();
                                translationSet.playTogether(transYAnimator, transXAnimator);
                                translationSet.setDuration(400);
                                translationSet.start();
                            }
                        });
            }
        });


    }


    /**
     * Only a null pair is rejected. pair.first is the highlighted view, and pair.second is the
     * string handed to the consumer.
     */
    public void showGuideCoverOne(Pair<View,String> pair, Consumer<String> consumer) {
        if (pair==null)
            return;

        mView.post(new Runnable() {
            @Override
            public void run() {
                // The second size argument is 0 here, where steps two and three pass 5 dp.
                GuideUtils.show(GUIDE_KEY_ONE, mActivity,
                        pair.first,
                        new GuideUtils.ShapeArgument(GuideUtils.ShapeArgument.SHAPE_TYPE_RECT,
                                ScreenUtils.dp2px(5),
                                ScreenUtils.dp2px(0)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (consumer!=null){
                                    consumer.accept(pair.second);
                                }
                                GuideUtils.dismiss(GUIDE_KEY_ONE);
                                view.setEnabled(false);
                            }
                        }, R.layout.guide_one, new GuideUtils.OnCreateViewListener() {
                            @Override
                            public void onCreateView(View view) {
                                View ivHand = view.findViewById(R.id.ivHand);
                                // Motion is vertical only: a 10 dp downward bob, with each leg
                                // lasting 400 ms.
                                ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(ivHand, "translationY",
                                        0f, ScreenUtils.dp2px(10));
                                transYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                transYAnimator.setRepeatMode(ValueAnimator.REVERSE);
                                AnimatorSet translationSet = new AnimatorSet();
                                translationSet.playTogether(transYAnimator);
                                translationSet.setDuration(400);
                                translationSet.start();
                            }
                        });
            }
        });


    }

}
