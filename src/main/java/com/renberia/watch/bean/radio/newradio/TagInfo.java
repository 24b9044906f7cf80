/*
 * Links one tag, by id and name, to the ids of the works that carry it. The list of work ids is
 * stored and returned as given.
 */
package com.renberia.watch.bean.radio.newradio;

import java.util.List;

/**
 * A radio tag and the works that carry it.
 */
public class TagInfo {
    private String id;
    private String tagName;
    /**
     * The list may be null or empty for a tag with no works.
     */
    private List<String> workIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public List<String> getWorkIds() {
        return workIds;
    }

    public void setWorkIds(List<String> workIds) {
        this.workIds = workIds;
    }
}
