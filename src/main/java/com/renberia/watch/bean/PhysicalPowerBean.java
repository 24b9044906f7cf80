/*
 * Wrapper of one nested stamina setting: a switch and four int limits. No method computes with
 * them; callers combine the values. Unset ints read 0 and the switch reads false, so an unset rule
 * looks switched off.
 */
package com.renberia.watch.bean;

/**
 * The physicalPower hint: stamina rules of the chat.
 */
public class PhysicalPowerBean {
    private PhysicalPower physicalPower;

    public PhysicalPower getPhysicalPower() {
        return physicalPower;
    }

    public void setPhysicalPower(PhysicalPower physicalPower) {
        this.physicalPower = physicalPower;
    }

    public static class PhysicalPower {
        /**
         * False until set; nothing here stops the other values from being read while it is off.
         */
        private boolean open;
        /**
         * Stamina a day.
         */
        private int totalToday;
        /**
         * Stamina one dialog costs.
         */
        private int consumeEachDialog;
        /**
         * Stamina one reward video gives.
         */
        private int eachRewardVideo;
        /**
         * Most reward videos a day.
         */
        private int maxPlayVideo;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public int getTotalToday() {
            return totalToday;
        }

        public void setTotalToday(int totalToday) {
            this.totalToday = totalToday;
        }

        public int getConsumeEachDialog() {
            return consumeEachDialog;
        }

        public void setConsumeEachDialog(int consumeEachDialog) {
            this.consumeEachDialog = consumeEachDialog;
        }

        public int getEachRewardVideo() {
            return eachRewardVideo;
        }

        public void setEachRewardVideo(int eachRewardVideo) {
            this.eachRewardVideo = eachRewardVideo;
        }

        public int getMaxPlayVideo() {
            return maxPlayVideo;
        }

        public void setMaxPlayVideo(int maxPlayVideo) {
            this.maxPlayVideo = maxPlayVideo;
        }
    }
}
