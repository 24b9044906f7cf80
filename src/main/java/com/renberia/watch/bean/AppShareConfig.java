/*
 * Serializable holder for app share settings: one ShareAppCard carrying a description, an image
 * address, a title and a share address, all as strings, with toString on both types for logging.
 */
package com.renberia.watch.bean;

import java.io.Serializable;

/**
 * APP分享版配置
 */
public class AppShareConfig implements Serializable {

    /**
     * share_app_card
     */
    private ShareAppCard shareAppCard;

    public void setShareAppCard(ShareAppCard shareAppCard) {
        this.shareAppCard = shareAppCard;
    }

    public ShareAppCard getShareAppCard() {
        return shareAppCard;
    }

    @Override
    public String toString() {
        // Uses ShareAppCard.toString for the card, so a card that was never set prints as null.
        return "AppShareConfig{" +
                "shareAppCard=" + shareAppCard +
                '}';
    }

    /**
     * An inner class and not a static one, so each instance holds a reference to an AppShareConfig
     * and must be created through one; serializing a card also serializes that outer object.
     */
    public class ShareAppCard implements Serializable {
        /**
         * des : 1.无忧无虑的群聊！和Kuzu.ai的角色们一起随性聊天吧 ~
         * image_url : https://www.baidu.com
         * title : Kuzu.ai -与AI游云吧
         * 2.充满未知的冒险之旅！挑选有趣的组合提示词，开启未知的故事大冒险！
         * 3.人工智能创造的独一无二的图片和声音！更多随机组合等你来开盲盒！
         */

        private String des;
        /**
         * The sample above names the key image_url; it fills this field only if the deserializer
         * maps that key to imageUrl, and nothing in this class does so.
         */
        private String imageUrl;
        private String title;
        /**
         * Not shown in the sample, but it is included in toString together with the other three
         * fields.
         */
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "ShareAppCard{" +
                    "des='" + des + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", shareUrl='" + shareUrl + '\'' +
                    '}';
        }
    }
}
