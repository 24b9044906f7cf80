/*
 * Describes one daily task or achievement: its id and name, the requirement text, counters for
 * progress, target and completions, the rewards it grants, its claim status and the page it opens.
 * Each field is stored as set, and nothing here updates one field from another.
 */
package com.renberia.watch.api;

/**
 * One daily task or achievement.
 */
public class TasksEntity {
    private String task_id;
    private String task_name;
    private String requirement;
    /**
     * Progress and target are stored as given and never compared here; a display such as 3 of 5
     * has to do that sum itself.
     */
    private int progress;
    private int target;
    private int finish_times;
    private int reward;
    /**
     * Reading coupons given as reward.
     */
    private int read;
    /**
     * 0 and 1: not reached, 2: reached but the reward is unclaimed, 3: claimed.
     */
    private int status;
    /**
     * Page the task leads to, 0 for none.
     */
    private int jump;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getFinish_times() {
        return finish_times;
    }

    public void setFinish_times(int finish_times) {
        this.finish_times = finish_times;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    /**
     * An object never given a status reads 0, which the field comment counts as not reached; 2 is
     * the value that leaves a reward to claim.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * When unset, jump reads 0, the value the field comment reserves for no page.
     */
    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }
}
