/*
 * Wraps the BroadcastCollection list returned for a label search; the list is null until set.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * Collections found by a label search.
 */
public class BroadcastSearchBean {
    private List<BroadcastCollection> records;

    public List<BroadcastCollection> getRecords() {
        return records;
    }

    public void setRecords(List<BroadcastCollection> records) {
        this.records = records;
    }
}
