/*
 * Describes one radio collection: an id, display text, an image, a list of label strings and the
 * number of the latest episode. It is the element type held by the search, labeled-list and
 * paged-list beans.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * A radio collection (old radio pages).
 */
public class BroadcastCollection {
    private String id;
    private String workName;
    private String image;
    private String intro;
    /**
     * The setter stores the list reference it is given and the getter returns that same reference.
     * Callers therefore share one list, and it may be null.
     */
    private List<String> labels;
    /**
     * Number of the latest episode.
     */
    private int updateEpisode;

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

    public int getUpdateEpisode() {
        return updateEpisode;
    }

    public void setUpdateEpisode(int updateEpisode) {
        this.updateEpisode = updateEpisode;
    }
}
