/*
 * Groups four strings for a share action: title, content, image and target url, each stored and
 * returned unchanged. No field is required or checked here, so any of them may be null when a
 * caller reads it.
 */
package com.renberia.watch.bean;

/**
 * What to share for a work or the app.
 */
public class ShareBean {
    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
