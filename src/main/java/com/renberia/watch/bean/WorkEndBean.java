/*
 * Holds the result of one contest round in plain fields filled by setters: the score won, a score
 * difference from the previous rank, and the player's own rank, which sits two levels down at
 * personalRanks.self.rank. Nothing is computed here, and the int fields read 0 when never set.
 */
package com.renberia.watch.bean;

/**
 * Result of a class contest round.
 */
public class WorkEndBean {
    private int winScore;
    private int diffScoreFromPreRank;
    private PersonalRanksDTO personalRanks;

    public int getWinScore() {
        return winScore;
    }

    public void setWinScore(int winScore) {
        this.winScore = winScore;
    }

    public int getDiffScoreFromPreRank() {
        return diffScoreFromPreRank;
    }

    public void setDiffScoreFromPreRank(int diffScoreFromPreRank) {
        this.diffScoreFromPreRank = diffScoreFromPreRank;
    }

    public PersonalRanksDTO getPersonalRanks() {
        return personalRanks;
    }

    public void setPersonalRanks(PersonalRanksDTO personalRanks) {
        this.personalRanks = personalRanks;
    }

    /**
     * getSelf returns null until setSelf is called, so a reader of the rank has to check
     * personalRanks and self for null before reaching getRank.
     */
    public static class PersonalRanksDTO {
        private SelfDTO self;

        public SelfDTO getSelf() {
            return self;
        }

        public void setSelf(SelfDTO self) {
            this.self = self;
        }

        public static class SelfDTO {
            private int rank;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }
    }
}
