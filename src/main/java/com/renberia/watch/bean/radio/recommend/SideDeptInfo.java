/*
 * Groups one sidebar section's backend data: a broadcast class together with its series (albums)
 * and its standalone audio works. Only the class and the work list have setters, and toString
 * prints just those two.
 */
package com.renberia.watch.bean.radio.recommend;

import java.util.List;

public class SideDeptInfo {
    /**
     * 侧栏后端数据
     */
    private BroadcastClass broadcastClass;
    private List<Series> seriesList;           //专辑
    private List<BroadcastWorkDto> workList;        //单独音频

    public BroadcastClass getBroadcastClass() {
        return broadcastClass;
    }

    public void setBroadcastClass(BroadcastClass broadcastClass) {
        this.broadcastClass = broadcastClass;
    }

    public List<BroadcastWorkDto> getWorkList() {
        return workList;
    }

    public void setWorkList(List<BroadcastWorkDto> workList) {
        this.workList = workList;
    }

    public List<Series> getSeriesList() {
        return seriesList;
    }

    @Override
    public String toString() {
        return "SideDeptInfo{" +
                "broadcastClass=" + broadcastClass +
                ", workList=" + workList +
                '}';
    }
}
