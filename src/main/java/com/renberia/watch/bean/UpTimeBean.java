/*
 * Holds three nested results: a time-based energy result with a hint text and remaining seconds, a
 * reward result with rule text, amount given and user amount, and an achievement result with a
 * reward, a task name and audio and video urls. Field names follow the keys shown in the sample
 * above. The class only stores values through getters and setters.
 */
package com.renberia.watch.bean;

public class UpTimeBean {
    /**
     * timeBaseEnergyResult : {"notAllowNextReadingHintText":"1","remainSecond":0}
     * achievementResult : {"reward":0,"task_name":"23","audio_url":"3","video_url":"2"}
     */

    private TimeBaseEnergyResultDTO timeBaseEnergyResult;
    /**
     * 奖励
     */
    private BookTicketReadingStrategyGiveResultDTO bookTicketReadingStrategyGiveResult;

    public BookTicketReadingStrategyGiveResultDTO getBookTicketReadingStrategyGiveResult() {
        return bookTicketReadingStrategyGiveResult;
    }

    public void setBookTicketReadingStrategyGiveResult(BookTicketReadingStrategyGiveResultDTO bookTicketReadingStrategyGiveResult) {
        this.bookTicketReadingStrategyGiveResult = bookTicketReadingStrategyGiveResult;
    }

    /**
     * achievementResult is declared after the reward field but is an independent part, and each of
     * the three parts is null until set.
     */
    private AchievementResultDTO achievementResult;

    public TimeBaseEnergyResultDTO getTimeBaseEnergyResult() {
        return timeBaseEnergyResult;
    }

    public void setTimeBaseEnergyResult(TimeBaseEnergyResultDTO timeBaseEnergyResult) {
        this.timeBaseEnergyResult = timeBaseEnergyResult;
    }

    public AchievementResultDTO getAchievementResult() {
        return achievementResult;
    }

    public void setAchievementResult(AchievementResultDTO achievementResult) {
        this.achievementResult = achievementResult;
    }

    public static class BookTicketReadingStrategyGiveResultDTO {
        /**
         * ruleText : 阅读<font color='#ff9b84'>3</font>分钟，获得<font color='#ff9b84'>10</font>书券
         * giveAmount : 10
         * userAmount : 112248
         */

        private String ruleText;
        /**
         * In the sample, giveAmount is 10 and userAmount is 112248. The class stores both as given
         * and never adds one to the other.
         */
        private int giveAmount;
        private long userAmount;

        /**
         * Per the sample, ruleText contains inline HTML font tags, so showing it as plain text
         * would display the tags literally.
         */
        public String getRuleText() {
            return ruleText;
        }

        public void setRuleText(String ruleText) {
            this.ruleText = ruleText;
        }

        public int getGiveAmount() {
            return giveAmount;
        }

        public void setGiveAmount(int giveAmount) {
            this.giveAmount = giveAmount;
        }

        public long getUserAmount() {
            return userAmount;
        }

        public void setUserAmount(long userAmount) {
            this.userAmount = userAmount;
        }
    }

    public static class TimeBaseEnergyResultDTO {
        /**
         * notAllowNextReadingHintText : 1
         * remainSecond : 0
         */

        private String notAllowNextReadingHintText;
        /**
         * remainSecond is a plain int, so it reads 0 when unset, the same value as in the sample.
         */
        private int remainSecond;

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
    }

    public static class AchievementResultDTO {
        /**
         * reward : 0
         * task_name : 23
         * audio_url : 3
         * video_url : 2
         */

        private int reward;
        /**
         * task_name, audio_url and video_url keep snake_case names, and their accessors keep the
         * underscores too, for example getTask_name.
         */
        private String task_name;
        private String audio_url;
        private String video_url;

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
