package com.renberia.watch.wight;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Card stack for a ViewPager2 whose cards are narrower than the pager: the current card sits in
 * the middle, up to stackCount following cards wait smaller behind it, peeking out on the right
 * into the side space, and a card leaving to the left slides away and fades.
 */
public class DoubleAddPageTransformer implements ViewPager2.PageTransformer {

    private static final float SCALE_STEP = 0.1f;

    private final int mStackCount;
    private final float mSideSpace;

    /**
     * @param stackCount how many following cards show behind the current one
     * @param sideSpace  free space (px) between a centred card and the pager's side
     */
    public DoubleAddPageTransformer(int stackCount, float sideSpace) {
        mStackCount = Math.max(1, stackCount);
        mSideSpace = sideSpace;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        int width = page.getWidth();
        if (position <= 0f) {
            // Current card, or one sliding out to the left.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
            page.setAlpha(Math.max(0f, 1f + position));
            page.setTranslationZ(0f);
            page.setVisibility(position <= -1f ? View.INVISIBLE : View.VISIBLE);
        } else if (position <= mStackCount) {
            float scale = 1f - SCALE_STEP * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Pulled back from its slot to the middle, then moved right so its edge shows in the
            // side space, a step further for each card behind.
            page.setTranslationX(-width * position + width * (1f - scale) * 0.5f
                    + mSideSpace * position / mStackCount * 0.5f);
            page.setAlpha(1f);
            page.setTranslationZ(-position);
            page.setVisibility(View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
        }
    }
}
