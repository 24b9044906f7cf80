/*
 * Returns the listening records of one radio collection together with three of the user's flags on
 * it: favourite, praise and first entry. All three flags read false when they were never set.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * The records of a radio collection with the user's state on it.
 */
public class UserListeningHistoryResponse {
    /**
     * The list is stored as given and may be null, so check it before iterating.
     */
    private List<UserListeningRecord> records;
    private boolean favorite;
    private boolean praise;
    private boolean firstEnter;

    public List<UserListeningRecord> getRecords() {
        return records;
    }

    public void setRecords(List<UserListeningRecord> records) {
        this.records = records;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isFirstEnter() {
        return firstEnter;
    }

    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }
}
