/*
 * Holds one class contest work in three parts: the work's banner, rule text and round time, the
 * standing across all players, and the standing within the user's class. Each ranking part pairs
 * the user's own entry (self) with a list of ranked entries. AllRanksDTO and ClassRanksDTO each
 * declare their own SelfDTO and RanksDTO types with identical fields, so code that shows either
 * board must read each type on its own or copy fields across.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A class contest work: its rules and the overall and class rankings.
 */
public class AthleticsWorkInfoBean {
    /**
     * Each of the three parts is null until its setter runs, so an object built without one
     * returns null from that getter.
     */
    private WorkDTO work;
    private AllRanksDTO allRanks;
    private ClassRanksDTO classRanks;

    public WorkDTO getWork() {
        return work;
    }

    public void setWork(WorkDTO work) {
        this.work = work;
    }

    public AllRanksDTO getAllRanks() {
        return allRanks;
    }

    public void setAllRanks(AllRanksDTO allRanks) {
        this.allRanks = allRanks;
    }

    public ClassRanksDTO getClassRanks() {
        return classRanks;
    }

    public void setClassRanks(ClassRanksDTO classRanks) {
        this.classRanks = classRanks;
    }

    public static class WorkDTO {
        private String bannerUrl;
        private String rule;
        /**
         * Time in seconds the contest gives for one round.
         */
        private int score;

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        /**
         * Returns the round time in seconds, for example 90 for a round of a minute and a half.
         */
        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }

    /**
     * Board over all players: self is the user's own entry and ranks is the list of ranked
     * entries; both are null until set.
     */
    public static class AllRanksDTO {
        private SelfDTO self;
        private List<RanksDTO> ranks;

        public SelfDTO getSelf() {
            return self;
        }

        public void setSelf(SelfDTO self) {
            this.self = self;
        }

        public List<RanksDTO> getRanks() {
            return ranks;
        }

        public void setRanks(List<RanksDTO> ranks) {
            this.ranks = ranks;
        }

        /**
         * The user's own row on the all-players board; rank and score read 0 until set.
         */
        public static class SelfDTO {
            private String nickName;
            private int score;
            private int rank;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }

        /**
         * One row of the all-players board; the list keeps the order it was given in, and nothing
         * checks that order against rank.
         */
        public static class RanksDTO {
            private String nickName;
            private int score;
            private int rank;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }
    }

    /**
     * Board limited to the user's class. It is built like AllRanksDTO but from its own nested
     * types, so a ClassRanksDTO.SelfDTO cannot be passed where an AllRanksDTO.SelfDTO is expected.
     */
    public static class ClassRanksDTO {
        private SelfDTO self;
        private List<RanksDTO> ranks;

        public SelfDTO getSelf() {
            return self;
        }

        public void setSelf(SelfDTO self) {
            this.self = self;
        }

        public List<RanksDTO> getRanks() {
            return ranks;
        }

        public void setRanks(List<RanksDTO> ranks) {
            this.ranks = ranks;
        }

        /**
         * The user's own row on the class board. A user ranked 3rd in class and 40th overall holds
         * rank 3 here and rank 40 in AllRanksDTO.SelfDTO.
         */
        public static class SelfDTO {
            private String nickName;
            private int score;
            private int rank;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }

        /**
         * One row of the class board, with the same nickName, score and rank fields as the
         * all-players row.
         */
        public static class RanksDTO {
            private String nickName;
            private int score;
            private int rank;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }
    }
}
