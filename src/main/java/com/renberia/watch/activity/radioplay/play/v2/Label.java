/*
 * Keeps the current label of one scene in memory and persists it under "Label_" plus the scene id,
 * so init restores it. Call init before setCurrentLabel so the key includes the id. setEnd blanks
 * the stored value but not the in-memory label.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.utils.log.LogUtil;

public class Label {
    private static final String TAG = "Label";
    private String label;

    private String sceneId;

    public void setCurrentLabel(String label) {
        this.label = label;
        SPUtils.getInstance().put("Label_"+sceneId, label);
    }

    public String getLabel() {
        return label;
    }

    public void init(String sceneId){
        this.sceneId = sceneId;
        this.label = SPUtils.getInstance().getString("Label_"+sceneId);
        LogUtil.i(TAG,"label:"+ label);
    }

    public void setEnd(){
        SPUtils.getInstance().put("Label_"+sceneId, "");
    }
}
