/*
 * Two view helpers: a click listener that fires once, and a check for whether a RecyclerView is
 * scrolled to its end.
 */
package com.renberia.watch.utils;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {

    /**
     * 点击控件的点击事件只生效一次，再次点击无效
     *
     * @param view     控件
     * @param consumer 点击事件的方法
     */
    public static void onlyClickView(View view, Consumer<View> consumer) {
        // The view's tag acts as the armed flag, so nothing else may set this view's tag, or the
        // Boolean cast in onClick fails.
        view.setTag(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) view.getTag()) {
                    view.setTag(false);
                    consumer.accept(view);
                }
            }
        });
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // Returns true when the visible extent plus the scroll offset reaches the range. For
        // example, 800 + 1200 >= 2000 is true.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }
}
