package com.renberia.watch.bean;

/**
 * Accumulated reading reward: the points to claim, the reporting interval and the reward tip.
 */
public class AccumulateBean {
    private int score;
    /**
     * Interval in seconds between two reports of reading time.
     */
    private int seconds_up;
    /**
     * Animation and audio of the reward; null when there is none.
     */
    private TipDTO tip;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSeconds_up() {
        return seconds_up;
    }

    public void setSeconds_up(int seconds_up) {
        this.seconds_up = seconds_up;
    }

    public TipDTO getTip() {
        return tip;
    }

    public void setTip(TipDTO tip) {
        this.tip = tip;
    }

    public static class TipDTO {
        private String video_url;
        private String audio_url;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }
    }
}
