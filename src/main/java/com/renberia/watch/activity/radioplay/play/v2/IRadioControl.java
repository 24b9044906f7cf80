/*
 * Declares the calls a radio control receives: one per script action, each given the action's
 * value plus its args or assets. It also declares recover, which takes a saved RadioRecode, and
 * release.
 */
package com.renberia.watch.activity.radioplay.play.v2;

import com.renberia.watch.bean.radio.newradio.SceneDataBean;

import java.util.List;

public interface IRadioControl {

    void setSay(String value, List<SceneDataBean.Arg> args);

    void setChangeBg(String value, List<SceneDataBean.Asset> args);

    void setChoose(String value, List<SceneDataBean.Arg> args);

    void setCallBackend(List<SceneDataBean.Arg> args);

    void setCurrentLabel(String value, List<SceneDataBean.Arg> args);

    /**
     * @param value
     * @param args  the "vocal" entry holds the prologue text
     */
    void setIntro(String value, List<SceneDataBean.Arg> args);

    void setBgm(String value, List<SceneDataBean.Asset> assets);

    void setPlayEffect(String value, List<SceneDataBean.Asset> assets);

    void setJump(String value, List<SceneDataBean.Arg> args);

    void setEnd(String content);

    /**
     * 设置播放断后恢复数据
     *
     * @param radioRecode
     */
    void recover(RadioRecode radioRecode);

    void release();
}
