/*
 * Models one ranking page in two parts: InfoDTO for the user's own standing and a list of RanksDTO
 * entries for the ranked users. Both nested types have nickName, rank and score, but they are
 * separate classes, so one cannot stand in for the other. InfoDTO alone carries the gap to the
 * next place, and RanksDTO alone carries icon, level and the friend and vip flags.
 */
package com.renberia.watch.api;

import java.util.List;

/**
 * A ranking page: the user's own place (info) and the ranked users.
 */
public class RankingEntity {
    private InfoDTO info;
    /**
     * Null until setRanks runs; getRanks returns the stored list itself, and nothing here sorts it
     * or checks it against each entry's rank.
     */
    private List<RanksDTO> ranks;

    public InfoDTO getInfo() {
        return info;
    }

    public void setInfo(InfoDTO info) {
        this.info = info;
    }

    public List<RanksDTO> getRanks() {
        return ranks;
    }

    public void setRanks(List<RanksDTO> ranks) {
        this.ranks = ranks;
    }

    /**
     * The user's own standing; its int fields read 0 until set, so an unset rank cannot be told
     * apart from a rank of 0.
     */
    public static class InfoDTO {
        private String nickName;
        private int rank;
        private int score;
        /**
         * Points still missing to reach the place above.
         */
        private int difference;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /**
         * For example, a score of 80 with 95 in the place above gives a difference of 15. The
         * value is stored as set, not worked out from score.
         */
        public int getDifference() {
            return difference;
        }

        public void setDifference(int difference) {
            this.difference = difference;
        }
    }

    public static class RanksDTO {
        private String nickName;
        private int rank;
        private int score;
        private String ico;
        private String level;
        /**
         * Both flags default to false, so an entry never given them reads as neither friend nor
         * vip.
         */
        private boolean friend;
        private boolean vip;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getIco() {
            return ico;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public boolean isFriend() {
            return friend;
        }

        public void setFriend(boolean friend) {
            this.friend = friend;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
