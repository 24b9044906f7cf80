/*
 * Describes one favourite entry that may be either a series or a work, told apart by the type
 * string. It also holds display fields, the time the entry was added and a work type string.
 */
package com.renberia.watch.bean.radio.newradio;

/**
 * A favourite radio series or work.
 */
public class FavoriteSeriesOrWork {
    private String id;
    /**
     * "Series" or "Work".
     */
    private String type;
    /**
     * type is a String, so compare it with equals: a == test against "Series" or "Work" compares
     * references, not text.
     */
    private String name;
    private String cover;
    private String desc;
    /**
     * When it was added, in milliseconds since the epoch.
     */
    private long date;
    /**
     * Stored as given and may be null.
     */
    private String webGalWorkType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getWebGalWorkType() {
        return webGalWorkType;
    }

    public void setWebGalWorkType(String webGalWorkType) {
        this.webGalWorkType = webGalWorkType;
    }
}
