/*
 * Wraps one random recommendation that is either a series or a work. Each object is held in its
 * own field.
 */
package com.renberia.watch.bean.radio.recommend;

import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;

/**
 * A random recommendation: exactly one of seriesInfo and workInfo is set.
 */
public class BroadcastRecommend {
    private SeriesInfo seriesInfo;
    /**
     * Nothing here stops both fields, or neither, from being set, so readers test each getter for
     * null before using it.
     */
    private WorkInfo workInfo;

    public SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    public void setSeriesInfo(SeriesInfo seriesInfo) {
        this.seriesInfo = seriesInfo;
    }

    public WorkInfo getWorkInfo() {
        return workInfo;
    }

    public void setWorkInfo(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }
}
