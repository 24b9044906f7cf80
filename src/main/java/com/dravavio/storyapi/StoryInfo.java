/*
 * Holds the details of one work as answered to StoryAPI.queryStoryInfo. It has no setters, and any
 * field may be null when absent.
 */
package com.dravavio.storyapi;

import java.util.List;

/**
 * Details of one work.
 */
public class StoryInfo {
    private String workName;
    private String authorName;
    private String image;
    private List<String> labels;

    public String getWorkName() {
        return workName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getImage() {
        return image;
    }

    public List<String> getLabels() {
        return labels;
    }
}
