/*
 * Ties one label to its list of radio collections. The label is kept as two separate strings,
 * labelName and showedLabelName, and nothing here keeps them equal.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * Radio collections of one label.
 */
public class LabeledBroadcastCollection {
    private String labelName;
    private String showedLabelName;
    /**
     * The list reference is stored and returned as given, so it may be null or empty.
     */
    private List<BroadcastCollection> labelList;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getShowedLabelName() {
        return showedLabelName;
    }

    public void setShowedLabelName(String showedLabelName) {
        this.showedLabelName = showedLabelName;
    }

    public List<BroadcastCollection> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<BroadcastCollection> labelList) {
        this.labelList = labelList;
    }
}
