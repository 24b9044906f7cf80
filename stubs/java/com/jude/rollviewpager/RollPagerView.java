// Stand-in for RollViewPager (com.jude:rollviewpager), which no Maven registry serves.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

/**
 * A banner: an androidx ViewPager that turns to the next page every play delay (3000 ms unless
 * set; 0 stops it), pauses while a finger is down, and shows a HintView at the bottom centre.
 * With a LoopPagerAdapter the pages loop without end.
 */
public class RollPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private View hintView;
    private PagerAdapter adapter;
    private int playDelay = 3000;
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            schedulePlay();
        }
    };
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores the layout's custom attributes, so a play delay, hint colour or hint
     * gravity set in XML has no effect here; the delay stays 3000 ms until setPlayDelay, and the
     * hint is always centred. RollViewPager reads these from its rollviewpager attributes.
     */
    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(this);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Milliseconds between automatic page turns; 0 or less stops them.
     */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        schedulePlay();
    }

    public void setHintView(HintView hint) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = (View) hint;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        lp.bottomMargin = margin;
        addView(hintView, lp);
        resetHint();
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = pagerAdapter;
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.registerDataSetObserver(dataObserver);
        if (pagerAdapter instanceof LoopPagerAdapter) {
            viewPager.setCurrentItem(((LoopPagerAdapter) pagerAdapter).getStartPosition(), false);
        }
        resetHint();
        schedulePlay();
    }

    private int realCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
    }

    private void resetHint() {
        if (hintView == null) {
            return;
        }
        int count = realCount();
        ((HintView) hintView).initView(count, Gravity.CENTER);
        if (count > 0) {
            ((HintView) hintView).setCurrent(viewPager.getCurrentItem() % count);
        }
    }

    private void schedulePlay() {
        removeCallbacks(playTask);
        if (playDelay > 0 && adapter != null && adapter.getCount() > 1 && isAttachedToWindow()) {
            postDelayed(playTask, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(playTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedulePlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedulePlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageSelected(int position) {
        int count = realCount();
        if (hintView != null && count > 0) {
            ((HintView) hintView).setCurrent(position % count);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Back to the middle round, showing the same page, before an edge of the loop is reached.
        if (state == ViewPager.SCROLL_STATE_IDLE && adapter instanceof LoopPagerAdapter) {
            int count = realCount();
            int position = viewPager.getCurrentItem();
            if (count > 1 && (position < count || position >= adapter.getCount() - count)) {
                viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition() + position % count, false);
            }
        }
    }
}
