/*
 * One page of works, as answered to StoryAPI's list queries.
 */
package com.dravavio.storyapi;

import java.util.List;

/**
 * One page of works.
 */
public class StoryList {
    private List<StoryListItem> works;

    public List<StoryListItem> getWorks() {
        return works;
    }
}
