/*
 * Packs everything a radio screen needs to open in one Serializable object. The constructor sets
 * only id, workName and image. Every other field keeps its default until a setter runs:
 * currentIndex starts at -1, the numbers at 0, recommend at false and the references at null.
 */
package com.renberia.watch.bean.radio;

import com.renberia.watch.bean.RecommendationBean;
import java.io.Serializable;
import java.util.List;

/**
 * What a radio screen is opened for; passed between screens as a Serializable extra.
 */
public class RadioPlayParameter implements Serializable {
    private String id;
    private String workName;
    private String image;
    private String intro;
    private List<String> labels;
    private String resourceId;
    /**
     * Reads 0 after the three-argument constructor; its values are not defined in this class.
     */
    private int type;
    /**
     * Index of the record to resume, -1 for none.
     */
    private int currentIndex = -1;
    /**
     * Reads 0 when unset, unlike currentIndex, which starts at -1.
     */
    private int currentPlayUrlIndex;
    /**
     * Position to resume at, in milliseconds.
     */
    private long playProgress;
    /**
     * True when the screen was opened from a recommendation.
     */
    private boolean recommend;
    /**
     * Java serialization writes every non-transient field. The objects set in labels and
     * recommendationBean must themselves be serializable, or writing the extra fails with
     * NotSerializableException.
     */
    private RecommendationBean recommendationBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentPlayUrlIndex() {
        return currentPlayUrlIndex;
    }

    public void setCurrentPlayUrlIndex(int currentPlayUrlIndex) {
        this.currentPlayUrlIndex = currentPlayUrlIndex;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public RecommendationBean getRecommendationBean() {
        return recommendationBean;
    }

    public void setRecommendationBean(RecommendationBean recommendationBean) {
        this.recommendationBean = recommendationBean;
    }

    /**
     * Worked example: new RadioPlayParameter(id, name, image) with no setter calls leaves
     * currentIndex -1, currentPlayUrlIndex 0, playProgress 0 and recommend false. A screen reading
     * it finds no record to resume and no recommendation.
     */
    public RadioPlayParameter(String id, String workName, String image) {
        this.id = id;
        this.workName = workName;
        this.image = image;
    }
}
