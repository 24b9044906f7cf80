/*
 * Handles a small set of scene commands for a play manager. setSay passes each argument keyed
 * "vocal" to the manager's play method. setChangeBg forwards the first asset's URL to an optional
 * listener. The other overridden hooks, and the one-argument setBgm, have empty bodies.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import com.renberia.watch.bean.radio.newradio.SceneDataBean;

import java.util.List;

public class WorksControl extends BaseRadioControl {

    /**
     * Held again here with the concrete type so play can be called. The same object is also passed
     * to the superclass constructor.
     */
    private RadioPlayMangerV2 radioPlayMangerV2;

    /**
     * May be null. Background changes are then dropped without error.
     */
    private OnChooseDataChangeListener mOnChooseDataChangeListener;


    public WorksControl(RadioPlayMangerV2 radioPlayMangerV2) {
        super(radioPlayMangerV2);
        this.radioPlayMangerV2 = radioPlayMangerV2;
    }

    public void setDataChangeListener(OnChooseDataChangeListener onChooseDataChangeListener) {
        this.mOnChooseDataChangeListener = onChooseDataChangeListener;
    }


    @Override
    public void setSay(String name, List<SceneDataBean.Arg> actions) {
        try {
            // Scans every argument, so a list with several "vocal" entries calls play once per
            // entry, in list order. Any exception, including a null list, is caught and printed.
            for (int i=0;i<actions.size();i++) {
                SceneDataBean.Arg arg = actions.get(i);
                if ("vocal".equals(arg.getKey())) {
                    radioPlayMangerV2.play(arg.getValue().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setChangeBg(String name, List<SceneDataBean.Asset> assets) {
        try {
            // Only the first asset is used. An empty list throws IndexOutOfBoundsException, which
            // the catch below swallows, so no listener call is made.
            SceneDataBean.Asset asset = assets.get(0);
            if (mOnChooseDataChangeListener!=null) {
                mOnChooseDataChangeListener.onChangeBgUrl(asset.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setChoose(String name, List<SceneDataBean.Arg> actions) {

    }

    @Override
    public void setBgm(String name, List<SceneDataBean.Asset> assets) {

    }

    public void setBgm(List<SceneDataBean.Asset> assets) {

    }


    @Override
    public void setPlayEffect(String name, List<SceneDataBean.Asset> assets) {

    }

    @Override
    public void setCurrentLabel(String name, List<SceneDataBean.Arg> actions) {

    }

    @Override
    public void setJump(String name, List<SceneDataBean.Arg> actions) {

    }

    @Override
    public void setCallBackend(List<SceneDataBean.Arg> actions) {

    }

    @Override
    public void setEnd(String classId) {

    }

    @Override
    public void recover(RadioRecode recode) {

    }

    @Override
    public void release() {

    }


    /**
     * Receives the URL of a new background image chosen by a scene's change-background command.
     */
    public interface OnChooseDataChangeListener {

        void onChangeBgUrl(String url);

    }


}
