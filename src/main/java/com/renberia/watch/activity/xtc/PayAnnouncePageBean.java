/*
 * Wraps a single payAnnouncePage object holding two image urls. When that object is absent the
 * nested DTO stays null, and getPayAnnouncePage then returns null.
 */
package com.renberia.watch.activity.xtc;

/**
 * The payAnnouncePage hint: the reminder image and its button image.
 */
public class PayAnnouncePageBean {
    private PayAnnouncePageDTO payAnnouncePage;

    public PayAnnouncePageDTO getPayAnnouncePage() {
        return payAnnouncePage;
    }

    public void setPayAnnouncePage(PayAnnouncePageDTO payAnnouncePage) {
        this.payAnnouncePage = payAnnouncePage;
    }

    public static class PayAnnouncePageDTO {
        private String url;
        /**
         * The button image, kept apart from the reminder image in url.
         */
        private String urlButton;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlButton() {
            return urlButton;
        }

        public void setUrlButton(String urlButton) {
            this.urlButton = urlButton;
        }
    }
}
