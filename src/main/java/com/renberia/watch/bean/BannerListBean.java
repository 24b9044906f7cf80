/*
 * Wraps the list of BannerBean entries for the page; the list stays null until setBanner runs.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Banners of the story community page.
 */
public class BannerListBean {
    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }
}
