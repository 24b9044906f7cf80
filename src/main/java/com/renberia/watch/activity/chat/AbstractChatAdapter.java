/*
 * Chat list adapter that sorts dialogues into two row kinds: a user dialogue whose speaker info
 * equals ID_MINE gets the "I" view, and any other dialogue gets the "He" view. It also tracks at
 * most one unfinished "I" row through noCompleteItemIndex. updateIDialogue appends that row once
 * and then rewrites it in place. completeIDialogue or removeINoCompleteDialogue ends it and resets
 * the index to -1. Each append scrolls the list to its last row.
 */
package com.renberia.watch.activity.chat;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.dravavio.chatapi.Dialogue;
import com.dravavio.widget.commonadapter.CommonAdapter;

import java.util.List;

public abstract class AbstractChatAdapter extends CommonAdapter<Dialogue> {
    protected int TYPE_I = 1;
    protected int TYPE_HE = 2;

    /**
     * 用作用户标识
     */
    public static final String ID_MINE = ".mine";

    @Override
    public int getItemViewType(int position) {
        List<Dialogue> itemList = getItemList();
        // With no items the position cannot be looked up, so the base type is returned.
        if (itemList.isEmpty()) {
            return super.getItemViewType(position);
        }
        Dialogue dialogue = itemList.get(position);
        if (Dialogue.SPEAKER_TYPE_USER.equals(dialogue.getSpeakerType())) {
            if (ID_MINE.equals(dialogue.getSpeakerInfo())) {
                return TYPE_I;
            }
        }
        return TYPE_HE;
    }

    @Override
    protected Object getItemView(int type) {
        return type == TYPE_I ? getIItemView() : getHeItemView();
    }

    protected abstract Object getIItemView();

    protected abstract Object getHeItemView();


    /**
     * Position of the unfinished "I" row, or -1 when there is none.
     */
    private int noCompleteItemIndex = -1;

    protected void updateIDialogue(Dialogue dialogue) {
        if (noCompleteItemIndex < 0) {
            addItem(dialogue);
            scrollToLast();
            // The new row is taken to be the last one, so later updates target it until it is
            // completed or removed.
            noCompleteItemIndex = getItemList().size() - 1;
        } else {
            updateItem(noCompleteItemIndex, dialogue);
        }
    }


    protected void completeIDialogue(Dialogue dialogue) {
        if (noCompleteItemIndex >= 0) {
            updateItem(noCompleteItemIndex, dialogue);
        } else {
            addItem(dialogue);
            scrollToLast();
        }
        noCompleteItemIndex = -1;
    }

    protected void removeINoCompleteDialogue() {
        if (noCompleteItemIndex >= 0) {
            removeItem(noCompleteItemIndex);
        }
        noCompleteItemIndex = -1;
    }

    protected void addHeDialogue(Dialogue dialogue) {
        addItem(dialogue);
        scrollToLast();
    }


    protected void scrollToLast() {
        // Skipped while the adapter has no parent list, so nothing scrolls until it is attached.
        if (getParent() != null) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_END;
                }
            };
            // SNAP_TO_END brings the last row's bottom edge to the bottom of the list.
            linearSmoothScroller.setTargetPosition(getItemList().size() - 1);
            getParent().getLayoutManager().startSmoothScroll(linearSmoothScroller);
        }
    }
}
