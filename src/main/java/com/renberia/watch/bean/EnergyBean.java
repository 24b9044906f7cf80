/*
 * Holds one energy snapshot as plain mutable data with no logic. A holder object groups four
 * nested record types: counts and chat flags, rule texts with a countdown, a read status, and two
 * always-allow switches. Each accessor reads or writes its field directly, so no call order is
 * needed and nothing is validated. Fields that are never set keep Java defaults: null for
 * references and for the Long, 0 or false for the primitives.
 */
package com.renberia.watch.bean;

public class EnergyBean {
    private EnergyInfoDataDTO energyInfoData;
    private EnergyRuleDataDTO energyRuleData;
    private ReadInfoDataDTO readInfoData;
    private SwitchPackageDTO switchPackage;
    /**
     * Reuses the EnergyRuleDataDTO type, so it carries the same fields as energyRuleData. The two
     * references are set separately, and nothing here keeps them in step.
     */
    private EnergyRuleDataDTO timeBaseEnergyRuleData;

    public EnergyRuleDataDTO getTimeBaseEnergyRuleData() {
        return timeBaseEnergyRuleData;
    }

    public void setTimeBaseEnergyRuleData(EnergyRuleDataDTO timeBaseEnergyRuleData) {
        this.timeBaseEnergyRuleData = timeBaseEnergyRuleData;
    }

    public EnergyInfoDataDTO getEnergyInfoData() {
        return energyInfoData;
    }

    public void setEnergyInfoData(EnergyInfoDataDTO energyInfoData) {
        this.energyInfoData = energyInfoData;
    }

    public EnergyRuleDataDTO getEnergyRuleData() {
        return energyRuleData;
    }

    public void setEnergyRuleData(EnergyRuleDataDTO energyRuleData) {
        this.energyRuleData = energyRuleData;
    }

    public ReadInfoDataDTO getReadInfoData() {
        return readInfoData;
    }

    public void setReadInfoData(ReadInfoDataDTO readInfoData) {
        this.readInfoData = readInfoData;
    }

    public SwitchPackageDTO getSwitchPackage() {
        return switchPackage;
    }

    public void setSwitchPackage(SwitchPackageDTO switchPackage) {
        this.switchPackage = switchPackage;
    }

    /**
     * The ints and booleans here are primitives that default to 0 and false. A record whose values
     * were never set therefore looks the same as one explicitly set to zero or false.
     */
    public static class EnergyInfoDataDTO {
        private int chatCost;
        /**
         * amount, amountAutoGiveThreshold and chatCost are stored independently. No method here
         * compares them or subtracts the cost from the amount.
         */
        private int amount;
        private int amountAutoGiveThreshold;
        private boolean allowNextChat;
        private boolean chatCostSuccess;
        private String notAllowNextChatHintText;

        /**
         * These boolean getters use a get prefix instead of is. JavaBeans introspection accepts
         * both for booleans, so the property names stay chatCostSuccess and allowNextChat.
         */
        public boolean getChatCostSuccess() {
            return chatCostSuccess;
        }

        public void setChatCostSuccess(boolean chatCostSuccess) {
            this.chatCostSuccess = chatCostSuccess;
        }

        public boolean getAllowNextChat() {
            return allowNextChat;
        }

        public void setAllowNextChat(boolean allowNextChat) {
            this.allowNextChat = allowNextChat;
        }

        public String getNotAllowNextChatHintText() {
            return notAllowNextChatHintText;
        }

        public void setNotAllowNextChatHintText(String notAllowNextChatHintText) {
            this.notAllowNextChatHintText = notAllowNextChatHintText;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmountAutoGiveThreshold() {
            return amountAutoGiveThreshold;
        }

        public void setAmountAutoGiveThreshold(int amountAutoGiveThreshold) {
            this.amountAutoGiveThreshold = amountAutoGiveThreshold;
        }

        public int getChatCost() {
            return chatCost;
        }

        public void setChatCost(int chatCost) {
            this.chatCost = chatCost;
        }
    }

    public static class EnergyRuleDataDTO {
        private String amountText;
        private String ruleText;
        private String notAllowNextReadingHintText;
        /**
         * remainSecond and remainSecondText are set by separate setters, so nothing keeps the text
         * matching the number.
         */
        private int remainSecond;
        private String remainSecondText;
        /**
         * Boxed Long, so it is null until set. Unboxing it, as in long t =
         * getNextRealTimeStrategyAutoGiveTime(), throws NullPointerException when unset.
         */
        private Long nextRealTimeStrategyAutoGiveTime;

        public String getRemainSecondText() {
            return remainSecondText;
        }

        public void setRemainSecondText(String remainSecondText) {
            this.remainSecondText = remainSecondText;
        }

        public String getNotAllowNextReadingHintText() {
            return notAllowNextReadingHintText;
        }

        public void setNotAllowNextReadingHintText(String notAllowNextReadingHintText) {
            this.notAllowNextReadingHintText = notAllowNextReadingHintText;
        }

        public int getRemainSecond() {
            return remainSecond;
        }

        public void setRemainSecond(int remainSecond) {
            this.remainSecond = remainSecond;
        }

        public String getAmountText() {
            return amountText;
        }

        public void setAmountText(String amountText) {
            this.amountText = amountText;
        }

        public String getRuleText() {
            return ruleText;
        }

        public void setRuleText(String ruleText) {
            this.ruleText = ruleText;
        }

        public Long getNextRealTimeStrategyAutoGiveTime() {
            return nextRealTimeStrategyAutoGiveTime;
        }

        public void setNextRealTimeStrategyAutoGiveTime(Long nextRealTimeStrategyAutoGiveTime) {
            this.nextRealTimeStrategyAutoGiveTime = nextRealTimeStrategyAutoGiveTime;
        }
    }

    /**
     * Both ints default to 0 and have no enforced range. Any int a setter receives, including
     * negatives, is stored as is.
     */
    public static class ReadInfoDataDTO {
        private int state;
        private int read;

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Unlike EnergyInfoDataDTO, these boolean accessors use the is prefix. Both switches read
     * false until set.
     */
    public static class SwitchPackageDTO {
        private boolean alwaysAllowChatSwitch;
        private boolean alwaysAllowReadingSwitch;

        public boolean isAlwaysAllowReadingSwitch() {
            return alwaysAllowReadingSwitch;
        }

        public void setAlwaysAllowReadingSwitch(boolean alwaysAllowReadingSwitch) {
            this.alwaysAllowReadingSwitch = alwaysAllowReadingSwitch;
        }

        public boolean isAlwaysAllowChatSwitch() {
            return alwaysAllowChatSwitch;
        }

        public void setAlwaysAllowChatSwitch(boolean alwaysAllowChatSwitch) {
            this.alwaysAllowChatSwitch = alwaysAllowChatSwitch;
        }
    }
}
