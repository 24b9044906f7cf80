/*
 * Holds a work's current win score and its predicted ranks within its class and overall, such as
 * 55, 97 and 146725 in the sample. All three are plain ints that read 0 when unset.
 */
package com.renberia.watch.bean;

public class WorkUpDataBean {

    /**
     * curWinScore : 55
     * predictedClassPreRank : 97
     * predictedAllPreRank : 146725
     *
     */

    private int curWinScore;
    private int predictedClassPreRank;
    private int predictedAllPreRank;

    public int getCurWinScore() {
        return curWinScore;
    }

    public void setCurWinScore(int curWinScore) {
        this.curWinScore = curWinScore;
    }

    public int getPredictedClassPreRank() {
        return predictedClassPreRank;
    }

    public void setPredictedClassPreRank(int predictedClassPreRank) {
        this.predictedClassPreRank = predictedClassPreRank;
    }

    public int getPredictedAllPreRank() {
        return predictedAllPreRank;
    }

    public void setPredictedAllPreRank(int predictedAllPreRank) {
        this.predictedAllPreRank = predictedAllPreRank;
    }


}
