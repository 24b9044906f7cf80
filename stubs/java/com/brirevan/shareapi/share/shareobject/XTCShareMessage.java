// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.shareobject;

import android.graphics.Bitmap;

/**
 * A share: its content object, a description and a thumbnail.
 */
public class XTCShareMessage {
    private Object shareObject;
    private String description;
    private Bitmap thumbImage;

    public void setShareObject(Object shareObject) {
        this.shareObject = shareObject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }
}
