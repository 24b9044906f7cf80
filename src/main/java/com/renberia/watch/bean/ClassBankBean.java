/*
 * Plain data holder for ranking results: one part describes the user's class among the other
 * classes, the other the user's own standing. Both parts are built only through setters and read
 * through getters; no method computes or checks anything. The two nested ranking types each have
 * their own separate "self" type, so the same name means different field sets depending on the
 * enclosing class. Any field never set stays null, or 0 for the int scores.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Ranking of the classes and the user's own score.
 */
public class ClassBankBean {
    /**
     * Class-level ranking: the user's class plus the list of ranked classes; null until set.
     */
    private ClassRanksDTO classRanks;
    /**
     * Personal ranking, which holds only the user's own entry and no list of others.
     */
    private PersonalRanksDTO personalRanks;

    public ClassRanksDTO getClassRanks() {
        return classRanks;
    }

    public void setClassRanks(ClassRanksDTO classRanks) {
        this.classRanks = classRanks;
    }

    public PersonalRanksDTO getPersonalRanks() {
        return personalRanks;
    }

    public void setPersonalRanks(PersonalRanksDTO personalRanks) {
        this.personalRanks = personalRanks;
    }

    /**
     * Ranking among classes; self and ranks have the same fields but are separate types, so an
     * entry cannot be moved between them without copying.
     */
    public static class ClassRanksDTO {
        private SelfDTO self;
        /**
         * Ranked classes; no order is enforced here, so the list keeps whatever order it was
         * given.
         */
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
         * The user's own class.
         */
        public static class SelfDTO {
            private String nickName;
            private String address;
            private int score;
            /**
             * Integer rather than int, so a rank that was never set reads as null instead of 0;
             * unboxing it into an int without a check would throw.
             */
            private Integer rank;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public Integer getRank() {
                return rank;
            }

            public void setRank(Integer rank) {
                this.rank = rank;
            }
        }

        /**
         * Same fields as SelfDTO, kept as its own type for list entries.
         */
        public static class RanksDTO {
            private String nickName;
            private String address;
            private int score;
            private Integer rank;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public Integer getRank() {
                return rank;
            }

            public void setRank(Integer rank) {
                this.rank = rank;
            }
        }
    }

    /**
     * Unlike ClassRanksDTO it carries no ranks list, only the user's own entry.
     */
    public static class PersonalRanksDTO {
        private SelfDTO self;

        public SelfDTO getSelf() {
            return self;
        }

        public void setSelf(SelfDTO self) {
            this.self = self;
        }

        /**
         * Has no address, unlike the class-level SelfDTO.
         */
        public static class SelfDTO {
            private String nickName;
            private int score;
            /**
             * Nullable like the class-level rank, while score is a primitive that defaults to 0.
             */
            private Integer rank;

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

            public Integer getRank() {
                return rank;
            }

            public void setRank(Integer rank) {
                this.rank = rank;
            }
        }
    }
}
