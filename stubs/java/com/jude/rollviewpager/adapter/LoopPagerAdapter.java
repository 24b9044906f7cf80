// Stand-in for RollViewPager (com.jude:rollviewpager), which no Maven registry serves.
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.jude.rollviewpager.RollPagerView;

/**
 * Loops getRealCount() pages: with two or more pages the pager holds LOOPS rounds of them and
 * position p shows page p % getRealCount(). RollPagerView starts in the middle round and moves
 * back there when an edge comes near, so the user can turn both ways without end. (Far larger
 * counts would overflow ViewPager's pixel scroll offsets.) Each position gets a fresh view.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private static final int LOOPS = 1000;

    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * LOOPS;
    }

    /**
     * The position in the middle round that shows page 0.
     */
    public int getStartPosition() {
        int real = getRealCount();
        return real <= 1 ? 0 : real * (LOOPS / 2);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
