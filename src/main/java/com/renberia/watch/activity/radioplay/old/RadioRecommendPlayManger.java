/*
 * Separate player instance for the recommend page that shares all the parent's playback logic but
 * keeps its play mode only in memory.
 */
package com.renberia.watch.activity.radioplay.old;

/**
 * 推荐页面播放工具
 */
public class RadioRecommendPlayManger extends RadioPlayManger{

    public static RadioPlayManger getInstance(){
        return RadioPlayMangerHolder.INSTANCE;
    }


    @Override
    public void setPlayModel(PlayModel playModel) {
        // Not persisted, unlike the parent; the inherited constructor still loads the saved mode.
        mPlayModel = playModel;
    }

    public static class RadioPlayMangerHolder {
        private static final RadioRecommendPlayManger INSTANCE = new RadioRecommendPlayManger();
    }
}
