package com.renberia.watch.api;

/**
 * One entry of the agreement hint, keyed by its field name (user agreement, privacy policy...).
 */
public class AgreementSettingEntity {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
