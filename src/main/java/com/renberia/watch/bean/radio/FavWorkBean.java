package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * The user's favourite radio works (old radio pages).
 */
public class FavWorkBean {
    private List<FavWork> records;

    public List<FavWork> getRecords() {
        return records;
    }

    public void setRecords(List<FavWork> records) {
        this.records = records;
    }
}
