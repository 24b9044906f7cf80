/*
 * Holds the data for one entry whose kind is given by an int type code, along with two label
 * texts, a broadcast work, a series, a banner, a class id and a recommendation. The constructor
 * fills in the type, both labels and the broadcast work. Every other field stays null or false
 * until its setter is called. Nothing in the class checks that the type is one of the declared
 * constants, or that the fields that are set fit that type.
 */
package com.renberia.watch.bean.radio;

import com.renberia.watch.bean.HomeConfigBean;
import com.renberia.watch.bean.radio.recommend.BroadcastRecommend;
import com.renberia.watch.bean.radio.recommend.BroadcastWorkDto;
import com.renberia.watch.bean.radio.recommend.Series;

public class AnimatedPictureBookBean {
    /**
     * These type codes are plain ints, so setType accepts any value. Code that switches on
     * getType() sees whatever was stored, for example 100 when TYPE_END was used.
     */
    public static final int TYPE_COMMEND = 1;
    public static final int TYPE_CLASSIFY = 2; //入口属性栏
    public static final int TYPE_TITLE = 3; //内容分类栏
    public static final int TYPE_CONTENT = 4; //内容栏
    public static final int TYPE_BANNER = 5; //banner栏
    public static final int TYPE_END = 100; //没有属性
    private int type;
    private String labelName;
    /**
     * Stored separately from labelName. Neither is derived from the other, so updating one leaves
     * the other as it was.
     */
    private String showedLabelName;
    private BroadcastWorkDto broadcastCollection;
    private Series series;
    /**
     * Protected, unlike the other fields, so subclasses can read and write it directly without
     * going through setShowMore.
     */
    protected boolean isShowMore;



    private HomeConfigBean.BannerDTO homeConfigBean;
    private String classId;

    private BroadcastRecommend recommendationBean;
    private boolean isShowClassify;

    /**
     * Leaves series, homeConfigBean, classId, recommendationBean and both boolean flags at their
     * defaults (null or false). Callers set them afterwards with the setters.
     */
    public AnimatedPictureBookBean(int type, String labelName, String showedLabelName, BroadcastWorkDto broadcastCollection) {
        this.type = type;
        this.labelName = labelName;
        this.showedLabelName = showedLabelName;
        this.broadcastCollection = broadcastCollection;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public HomeConfigBean.BannerDTO getHomeConfigBean() {
        return homeConfigBean;
    }

    public void setHomeConfigBean(HomeConfigBean.BannerDTO homeConfigBean) {
        this.homeConfigBean = homeConfigBean;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public BroadcastRecommend getRecommendationBean() {
        return recommendationBean;
    }

    public void setRecommendationBean(BroadcastRecommend recommendationBean) {
        this.recommendationBean = recommendationBean;
    }

    public boolean isShowClassify() {
        return isShowClassify;
    }

    public void setShowClassify(boolean showClassify) {
        isShowClassify = showClassify;
    }


    public int getType() {
        return type;
    }

    /**
     * Stores any int, with no check against the TYPE_ constants above.
     */
    public void setType(int type) {
        this.type = type;
    }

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

    public BroadcastWorkDto getBroadcastCollection() {
        return broadcastCollection;
    }

    public void setBroadcastCollection(BroadcastWorkDto broadcastCollection) {
        this.broadcastCollection = broadcastCollection;
    }
}
