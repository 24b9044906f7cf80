// Stand-in for the Umeng share SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize.media;

/**
 * What UMWeb and UMMin share: a url, a title, a description and a thumbnail.
 */
public abstract class BaseMediaObject {
    protected final String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url='" + url + "', title='" + title + "', description='" + description
                + "', thumb=" + thumb + "}";
    }
}
