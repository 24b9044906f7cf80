package com.renberia.watch.bean;

/**
 * A recommended work and the next one; state is sent back with the next query.
 */
public class RecommendBean {
    private RecommendationBean work;
    private RecommendationBean nextWork;
    private String state;

    public RecommendationBean getWork() {
        return work;
    }

    public void setWork(RecommendationBean work) {
        this.work = work;
    }

    public RecommendationBean getNextWork() {
        return nextWork;
    }

    public void setNextWork(RecommendationBean nextWork) {
        this.nextWork = nextWork;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
