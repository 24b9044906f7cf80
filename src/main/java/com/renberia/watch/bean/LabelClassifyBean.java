/*
 * Serializable data holder for one label group: a label name, a separately stored display name, a
 * count and a list of story items, with no logic beyond getters and setters. Java serialization of
 * it succeeds only if the stored list and its items are serializable too.
 */
package com.renberia.watch.bean;

import com.dravavio.storyapi.StoryListItem;

import java.io.Serializable;
import java.util.List;

public class LabelClassifyBean implements Serializable {
    private String showedLabelName;
    private int totalCount;
    private String labelName;
    private List<StoryListItem> labelList;

    public String getShowedLabelName() {
        return showedLabelName;
    }

    public void setShowedLabelName(String showedLabelName) {
        this.showedLabelName = showedLabelName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public List<StoryListItem> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<StoryListItem> labelList) {
        this.labelList = labelList;
    }
}
