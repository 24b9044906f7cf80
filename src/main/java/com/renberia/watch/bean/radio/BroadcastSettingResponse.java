/*
 * Holds two separate IconLabel lists for the old radio home page, first-level and sub labels. Both
 * are stored as given and may be null.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * Label icons of the old radio home page.
 */
public class BroadcastSettingResponse {
    private List<IconLabel> firstLabels;
    private List<IconLabel> subLabels;

    public List<IconLabel> getFirstLabels() {
        return firstLabels;
    }

    public void setFirstLabels(List<IconLabel> firstLabels) {
        this.firstLabels = firstLabels;
    }

    public List<IconLabel> getSubLabels() {
        return subLabels;
    }

    public void setSubLabels(List<IconLabel> subLabels) {
        this.subLabels = subLabels;
    }
}
