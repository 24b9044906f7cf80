// Stand-in for RollViewPager (com.jude:rollviewpager), which no Maven registry serves.
package com.jude.rollviewpager;

/**
 * The page indicator of a RollPagerView; implementations are Views.
 */
public interface HintView {
    void initView(int length, int gravity);

    void setCurrent(int current);
}
