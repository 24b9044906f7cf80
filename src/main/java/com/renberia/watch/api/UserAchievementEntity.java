/*
 * Holds the user's achievement standing as score, level name, icon and progress toward the next
 * level, each stored exactly as set.
 */
package com.renberia.watch.api;

/**
 * The user's achievement level.
 */
public class UserAchievementEntity {
    private int score;
    private String level;
    private String ico;
    /**
     * Progress to the next level, from 0 to 1.
     */
    private double upgrade_progress;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * A value of 0.25 means a quarter of the way to the next level, or 25 percent when multiplied
     * by 100; nothing here bounds it to the range 0 to 1.
     */
    public double getUpgrade_progress() {
        return upgrade_progress;
    }

    public void setUpgrade_progress(double upgrade_progress) {
        this.upgrade_progress = upgrade_progress;
    }
}
