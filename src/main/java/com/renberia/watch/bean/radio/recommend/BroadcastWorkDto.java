/*
 * Describes one radio work as it appears in recommendation lists: an id, a name, a description, a
 * cover and the ids of its tags.
 */
package com.renberia.watch.bean.radio.recommend;

import java.util.List;

/**
 * A radio work as listed in recommendations.
 */
public class BroadcastWorkDto {
    private String id;
    private String workName;
    private String workDesc;
    private String workCover;
    /**
     * Holds tag ids as strings; the list is stored as given and may be null.
     */
    private List<String> workTagIds;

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

    public String getWorkDesc() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getWorkCover() {
        return workCover;
    }

    public void setWorkCover(String workCover) {
        this.workCover = workCover;
    }

    public List<String> getWorkTagIds() {
        return workTagIds;
    }

    public void setWorkTagIds(List<String> workTagIds) {
        this.workTagIds = workTagIds;
    }
}
