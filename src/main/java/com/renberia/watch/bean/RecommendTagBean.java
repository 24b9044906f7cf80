package com.renberia.watch.bean;

import java.util.List;

/**
 * A module of the home page: its tag and its works.
 */
public class RecommendTagBean {
    private String tag;
    private List<RecommendationBean> list;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<RecommendationBean> getList() {
        return list;
    }

    public void setList(List<RecommendationBean> list) {
        this.list = list;
    }
}
