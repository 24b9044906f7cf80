package com.renberia.watch.activity.chat;

/**
 * One step of the plot path a chat has gone through.
 */
public class PlotPathsBean {
    private String plotNum;

    public String getPlotNum() {
        return plotNum;
    }

    public void setPlotNum(String plotNum) {
        this.plotNum = plotNum;
    }
}
