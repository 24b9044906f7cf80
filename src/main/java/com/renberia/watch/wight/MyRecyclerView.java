/*
 * Scrolling list view that keeps the platform's default top fading edge but reports zero bottom
 * fade strength, so only the top edge fades.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Describution {内容区域滚动View} <br>
 */
public class MyRecyclerView extends  RecyclerView {




    public MyRecyclerView(Context context) {
       super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 顶部渐变强度，保持默认
     */
    @Override
    protected float getTopFadingEdgeStrength() {

        return super.getTopFadingEdgeStrength();
    }

    //屏蔽底部渐变
    @Override
    protected float getBottomFadingEdgeStrength() {
        // A strength of 0 draws no bottom fade at any scroll position.
        return 0.0f;
    }


}
