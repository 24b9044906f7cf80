/*
 * Serializable holder for a list of chat message strings and a list of game work entries. Each
 * entry carries a card id, content, banner and image addresses, a work name, a score, a countdown
 * and rule text.
 */
package com.renberia.watch.bean;

import java.io.Serializable;
import java.util.List;

public class ClassSettingBean implements Serializable {

    /**
     * Stored and returned by reference, with no copying, so edits through the getter change this
     * bean.
     */
    private List<String> chatMsgs;
    private List<GameWorksDTO> gameWorks;

    public List<GameWorksDTO> getGameWorks() {
        return gameWorks;
    }

    public void setGameWorks(List<GameWorksDTO> gameWorks) {
        this.gameWorks = gameWorks;
    }

    public List<String> getChatMsgs() {
        return chatMsgs;
    }

    public void setChatMsgs(List<String> chatMsgs) {
        this.chatMsgs = chatMsgs;
    }

    /**
     * A static nested class, so entries can be created without a ClassSettingBean, for instance by
     * a deserializer.
     */
    public static class GameWorksDTO implements Serializable {
        /**
         * cardId : 0
         * countdown : 0
         * rule : 大家的提问可能让狐狸有五秒钟的加载时间，耐心等待。思考后发送你的疑问，她来为你解惑。
         * score : 0
         * work : 阿库娅
         */

        private String cardId;
        private String content;
        private String bannerUrl;
        private String imgUrl;
        private String work;
        /**
         * score and countdown are boxed Integer, so unset values read null; the 0 values in the
         * sample above come from the data, not from a default here.
         */
        private Integer score;
        private Integer countdown;
        private String rule;

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public Integer getCountdown() {
            return countdown;
        }

        public void setCountdown(Integer countdown) {
            this.countdown = countdown;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }
    }
}
