/*
 * Plain holder for the home page layout: a list of banners, one single banner, and one
 * labelled-works setting. The class and both nested types implement Serializable, so a whole
 * instance can go through Java serialization; a nested field that is not serializable would make
 * that fail. No serialVersionUID is declared, so the runtime computes one from the class shape.
 */
package com.renberia.watch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Home page layout: the swiper banners, the middle banner and the labelled works entry.
 * Serializable because RecommendationBean, which is, holds a BannerDTO.
 */
public class HomeConfigBean implements Serializable {
    /**
     * Banners in list order; null until set.
     */
    private List<BannerDTO> swiper;
    private BannerDTO midBanner;
    private LabeledWorksSettingDTO labeledWorksSetting;

    public List<BannerDTO> getSwiper() {
        return swiper;
    }

    public void setSwiper(List<BannerDTO> swiper) {
        this.swiper = swiper;
    }

    public BannerDTO getMidBanner() {
        return midBanner;
    }

    public void setMidBanner(BannerDTO midBanner) {
        this.midBanner = midBanner;
    }

    public LabeledWorksSettingDTO getLabeledWorksSetting() {
        return labeledWorksSetting;
    }

    public void setLabeledWorksSetting(LabeledWorksSettingDTO labeledWorksSetting) {
        this.labeledWorksSetting = labeledWorksSetting;
    }

    /**
     * Must stay Serializable so that it can be serialized as part of HomeConfigBean and of any
     * other object that holds it.
     */
    public static class BannerDTO implements Serializable {
        private String picUrl;
        /**
         * Page a tap opens; "10000" opens h5Url outside the app.
         */
        private String pageId;
        /**
         * Used only when pageId selects the outside page, per the note above; otherwise it may be
         * null.
         */
        private String h5Url;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }
    }

    /**
     * Serializable for the same reason as BannerDTO; it is held by HomeConfigBean.
     */
    public static class LabeledWorksSettingDTO implements Serializable {
        private String name;
        /**
         * Label text; nothing here relates it to type or checks it.
         */
        private String labeled;
        /**
         * "1" label page, "2" radio list, "3" role list, "4" the free works.
         */
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabeled() {
            return labeled;
        }

        public void setLabeled(String labeled) {
            this.labeled = labeled;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
