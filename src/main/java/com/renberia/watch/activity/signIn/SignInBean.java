/*
 * Carries the sign-in calendar as plain data with no logic: a day total, a list of integers under
 * vipExistDays, and one RecordsDTO per day. Each record holds its sign-in flag, its tip audio and
 * two reward bundles, each paired with a used flag. Fields start at 0, false or null until set.
 * The list getters hand back the stored list itself, so a caller's change to it changes this bean.
 */
package com.renberia.watch.activity.signIn;

import java.util.List;

/**
 * Daily sign-in state.
 */
public class SignInBean {
    private int accumulativeDays;
    private List<Integer> vipExistDays;
    private List<RecordsDTO> records;

    public int getAccumulativeDays() {
        return accumulativeDays;
    }

    public void setAccumulativeDays(int accumulativeDays) {
        this.accumulativeDays = accumulativeDays;
    }

    public List<Integer> getVipExistDays() {
        return vipExistDays;
    }

    public void setVipExistDays(List<Integer> vipExistDays) {
        this.vipExistDays = vipExistDays;
    }

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    /**
     * One day of the sign-in calendar.
     */
    public static class RecordsDTO {
        private String signInId;
        /**
         * True when the user has signed in on this day.
         */
        private boolean signInState;
        /**
         * "IMPORTANT" when the user may also claim the important reward.
         */
        private String userType;
        /**
         * Audio url for this day's tip, or null when the data has none.
         */
        private String tipsAudioUrl;
        /**
         * The normal reward of this day, paired with normalUserRewardUsed, which marks it as
         * taken.
         */
        private RewardDTO normalUserReward;
        private boolean normalUserRewardUsed;
        /**
         * The second bundle, which the userType comment ties to IMPORTANT users. Its used flag is
         * kept apart from the normal one, so each claim is tracked on its own for the same day.
         */
        private RewardDTO importantUserReward;
        private boolean importantUserRewardUsed;

        public String getSignInId() {
            return signInId;
        }

        public void setSignInId(String signInId) {
            this.signInId = signInId;
        }

        public boolean getSignInState() {
            return signInState;
        }

        public void setSignInState(boolean signInState) {
            this.signInState = signInState;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getTipsAudioUrl() {
            return tipsAudioUrl;
        }

        public void setTipsAudioUrl(String tipsAudioUrl) {
            this.tipsAudioUrl = tipsAudioUrl;
        }

        public RewardDTO getNormalUserReward() {
            return normalUserReward;
        }

        public void setNormalUserReward(RewardDTO normalUserReward) {
            this.normalUserReward = normalUserReward;
        }

        public boolean getNormalUserRewardUsed() {
            return normalUserRewardUsed;
        }

        public void setNormalUserRewardUsed(boolean normalUserRewardUsed) {
            this.normalUserRewardUsed = normalUserRewardUsed;
        }

        public RewardDTO getImportantUserReward() {
            return importantUserReward;
        }

        public void setImportantUserReward(RewardDTO importantUserReward) {
            this.importantUserReward = importantUserReward;
        }

        public boolean getImportantUserRewardUsed() {
            return importantUserRewardUsed;
        }

        public void setImportantUserRewardUsed(boolean importantUserRewardUsed) {
            this.importantUserRewardUsed = importantUserRewardUsed;
        }

        /**
         * The amounts of one reward bundle as whole numbers; an absent amount stays 0.
         * SignInRewardBean carries the same three amounts for a claimed reward.
         */
        public static class RewardDTO {
            private int vipDuration;
            private int readTicket;
            private int growth;

            public int getVipDuration() {
                return vipDuration;
            }

            public void setVipDuration(int vipDuration) {
                this.vipDuration = vipDuration;
            }

            public int getReadTicket() {
                return readTicket;
            }

            public void setReadTicket(int readTicket) {
                this.readTicket = readTicket;
            }

            public int getGrowth() {
                return growth;
            }

            public void setGrowth(int growth) {
                this.growth = growth;
            }
        }
    }
}
