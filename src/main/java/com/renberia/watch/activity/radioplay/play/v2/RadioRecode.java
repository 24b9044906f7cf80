/*
 * Keeps the saved playback state of one scene (background image, background music, NPC name and
 * speech, and sentence index) in memory and in SPUtils storage, under keys suffixed with the scene
 * id. init must run first, since it fixes the scene id that every save builds its key from, and it
 * reloads all five values for that scene. Each save writes memory and storage together; getters
 * only read memory.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.utils.log.LogUtil;

public class RadioRecode {
    private final static String TAG = "RadioRecode";
    /**
     * Called for each loaded scene; switching scene replaces all five in-memory values with that
     * scene's stored ones.
     */
    public void init(String sceneId) {
        this.sceneId=sceneId;
        LogUtil.i(TAG,"RadioRecode init sceneId:"+sceneId );
        backgroundImage= SPUtils.getInstance().getString("BackgroundImage_"+sceneId);
        workBgm= SPUtils.getInstance().getString("WorkBgm_"+sceneId );
        NPCName= SPUtils.getInstance().getString("NPCName_"+sceneId);
        NPCSpeak= SPUtils.getInstance().getString("NPCSpeak_"+sceneId);
        playIndex= SPUtils.getInstance().getInt("PlayIndex_"+sceneId);

        LogUtil.i(TAG,"backgroundImage:"+backgroundImage+"  workBgm:"+workBgm );

    }
    private String sceneId;
    private String backgroundImage;
    //记录背景图
    public void saveBackgroundImage(String sceneName) {
        this.backgroundImage=sceneName;
        SPUtils.getInstance().put("BackgroundImage_"+sceneId,sceneName);
    }
    private int playIndex;
    //记录主要播放的下标（需判断连续播放 进度）
    public void savePlayIndex(int  playIndex) {
        // RadioPlayMangerV2 writes this for each index play(int) moves to, so it tracks the latest
        // sentence reached.
        this.playIndex=playIndex;
        SPUtils.getInstance().put("PlayIndex_"+sceneId, playIndex);
    }
    public int getPlayIndex(){
        return playIndex;
    }
    private String workBgm;
    //记录背景音乐
    public void saveWorkBgm(String bgmName) {
        this.workBgm=bgmName;
        LogUtil.i(TAG,"RadioRecode saveWorkBgm sceneId:"+sceneId );
        SPUtils.getInstance().put("WorkBgm_"+sceneId, bgmName);
    }
    private String NPCName;
    //记录NPC名字
    public void saveNpcName(String NPCName) {
        this.NPCName=NPCName;
        SPUtils.getInstance().put("NPCName_"+sceneId,NPCName);
    }
    private String NPCSpeak;
    //记录NPC说的话
    public void saveNpcSpeak(String NPCSpeak) {
        this.NPCSpeak=NPCSpeak;
        SPUtils.getInstance().put("NPCSpeak_"+sceneId,NPCSpeak);
    }
    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getWorkBgm() {
        return workBgm;
    }

    public String getNPCName() {
        return NPCName;
    }

    public String getNPCSpeak() {
        return NPCSpeak;
    }
}
