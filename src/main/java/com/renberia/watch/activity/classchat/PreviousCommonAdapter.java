package com.renberia.watch.activity.classchat;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.renberia.watch.bean.ClassChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class chat list adapter: new messages are added at the bottom, older pages from the database
 * are put in at the top. A row's view type is 2 for a message of another member (bean type "2")
 * and 1 for one of this user.
 */
public abstract class PreviousCommonAdapter<T extends ClassChatBean> extends CommonAdapter<T> {
    public static final int TYPE_MINE = 1;
    public static final int TYPE_OTHER = 2;

    @Override
    public int getItemViewType(int position) {
        T item = getItemList().get(position);
        return "2".equals(item.getType()) ? TYPE_OTHER : TYPE_MINE;
    }

    /**
     * Puts older messages (oldest first) above the ones shown.
     */
    public void addPreviousItemList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        getItemList().addAll(0, new ArrayList<>(list));
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * Scrolls the list it is set on to its last row.
     */
    public void scrollToLast() {
        if (getParent() == null || getParent().getLayoutManager() == null || getItemList().isEmpty()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_END;
            }
        };
        scroller.setTargetPosition(getItemList().size() - 1);
        getParent().getLayoutManager().startSmoothScroll(scroller);
    }
}
