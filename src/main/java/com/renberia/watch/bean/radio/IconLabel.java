/*
 * An immutable pair of an icon URL and a label name, both fixed by the constructor and read
 * through the two getters; it implements Serializable.
 */
package com.renberia.watch.bean.radio;

import java.io.Serializable;

public class IconLabel implements Serializable {
    private String iconUrl;
    private String labelName;

    public IconLabel(
            String iconUrl,
            String labelName) {
        this.iconUrl = iconUrl;
        this.labelName = labelName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabelName() {
        return labelName;
    }
}
