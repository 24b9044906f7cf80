package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * A page of radio collections with the labels to show above them.
 */
public class GetAllBroadcastResponse {
    private List<String> labels;
    private List<BroadcastCollection> records;

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<BroadcastCollection> getRecords() {
        return records;
    }

    public void setRecords(List<BroadcastCollection> records) {
        this.records = records;
    }
}
