package com.renberia.watch.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Recommended works of the home page, by module tag in server order.
 */
public class FreeDetailBean {
    private LinkedHashMap<String, List<RecommendationBean>> recommends;

    public LinkedHashMap<String, List<RecommendationBean>> getRecommends() {
        return recommends;
    }

    public void setRecommends(LinkedHashMap<String, List<RecommendationBean>> recommends) {
        this.recommends = recommends;
    }
}
