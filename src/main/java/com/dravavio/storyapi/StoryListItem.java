package com.dravavio.storyapi;

import java.util.List;

/**
 * One work of a story list. tip names a corner mark (e.g. "VIP") and tipUrl is its image.
 */
public class StoryListItem {
    private String workName;
    private String image;
    private String intro;
    private List<String> labels;
    private String tip;
    private String tipUrl;

    public String getWorkName() {
        return workName;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getTip() {
        return tip;
    }

    public String getTipUrl() {
        return tipUrl;
    }
}
