/*
 * Splits the old radio home page into one LabeledBroadcastCollection for the hot entry and a list
 * of further LabeledBroadcastCollection objects. Each of these holds its own list of
 * BroadcastCollection.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * Old radio home page: the hot collections and the collections by label.
 */
public class BroadcastHomePageDataBean {
    private LabeledBroadcastCollection hotRecord;
    /**
     * The list is kept exactly as it was set, so its order is whatever the setter was given, and
     * it is null until then.
     */
    private List<LabeledBroadcastCollection> labeledRecords;

    public LabeledBroadcastCollection getHotRecord() {
        return hotRecord;
    }

    public void setHotRecord(LabeledBroadcastCollection hotRecord) {
        this.hotRecord = hotRecord;
    }

    public List<LabeledBroadcastCollection> getLabeledRecords() {
        return labeledRecords;
    }

    public void setLabeledRecords(List<LabeledBroadcastCollection> labeledRecords) {
        this.labeledRecords = labeledRecords;
    }
}
