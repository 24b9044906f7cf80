/*
 * Holds one banner's image and its tap target, where type selects which one of pageId, workName or
 * h5Url the tap uses.
 */
package com.renberia.watch.bean;

/**
 * A banner and where a tap leads: type "PAGE" (pageId), "WORK" (workName) or "LINK" (h5Url).
 */
public class BannerBean {
    private String newPicUrl;
    private String type;
    private String pageId;
    private String workName;
    private String h5Url;

    public String getNewPicUrl() {
        return newPicUrl;
    }

    public void setNewPicUrl(String newPicUrl) {
        this.newPicUrl = newPicUrl;
    }

    /**
     * For example, a banner with type "LINK" opens h5Url, while pageId and workName serve "PAGE"
     * and "WORK". The string is stored as given, so an unknown type is kept unchanged.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
