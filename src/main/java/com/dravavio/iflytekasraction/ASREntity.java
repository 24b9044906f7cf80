package com.dravavio.iflytekasraction;

import com.google.gson.Gson;

import java.util.List;

/**
 * One recognition result of the iFlytek SDK with dynamic correction (dwa=wpgs): sn numbers the
 * result, pgs "apd" appends it and "rpl" replaces the results rg[0]..rg[1], ls marks the last.
 */
class ASREntity {
    private int sn;
    private boolean ls;
    private String pgs;
    private int[] rg;
    private List<Ws> ws;

    static class Ws {
        List<Cw> cw;
    }

    static class Cw {
        String w;
    }

    static ASREntity fromJson(String json) {
        return new Gson().fromJson(json, ASREntity.class);
    }

    int getSn() {
        return sn;
    }

    boolean isLs() {
        return ls;
    }

    String getPgs() {
        return pgs;
    }

    int[] getRg() {
        return rg;
    }

    List<Ws> getWs() {
        return ws;
    }

    void setWs(List<Ws> ws) {
        this.ws = ws;
    }

    /**
     * The text: the first (best) candidate of each word.
     */
    String getAllWs() {
        StringBuilder text = new StringBuilder();
        if (ws != null) {
            for (Ws word : ws) {
                if (word.cw != null && !word.cw.isEmpty() && word.cw.get(0).w != null) {
                    text.append(word.cw.get(0).w);
                }
            }
        }
        return text.toString();
    }
}
