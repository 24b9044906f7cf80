/*
 * Holds one reward to show: the name of the task it came from and the urls of its animation and
 * audio, each a plain string that is null until its setter runs.
 */
package com.renberia.watch.api;

/**
 * Reward of a finished task or achievement, with its animation and audio.
 */
public class RewardsEntity {
    private String task_name;
    private String video_url;
    private String audio_url;

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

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
