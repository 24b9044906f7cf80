/*
 * Handles intro commands in exam mode. It scans the args for the first one with key "vocal". If it
 * finds one, it posts onPrologue with the intro name and that value on the main handler and stops
 * there. If no arg has that key, or there are no args, it calls nextSentence. Any exception is
 * caught and printed.
 */
package com.renberia.watch.activity.radioplay.galwork.exam;

import com.renberia.watch.activity.radioplay.galwork.interaction.InteractionControl;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.bean.radio.newradio.SceneDataBean;

import java.util.List;

public class ExamControl extends InteractionControl {

    public ExamControl(RadioPlayMangerV2 radioPlayManger) {
        super(radioPlayManger);
    }

    @Override
    public void setIntro(String name, List<SceneDataBean.Arg> args) {
        try {
            if (args != null && args.size() > 0) {
                for (int i = 0; i < args.size(); i++) {
                    SceneDataBean.Arg argBean = args.get(i);
                    if ("vocal".equals(argBean.getKey())) {
                        if (mOnChooseDataChangeListener != null) {
                            // The listener is checked again inside the posted task because it can
                            // be removed before the task runs.
                            radioPlayMangerV2.getMainHandler().post(() -> {
                                if (mOnChooseDataChangeListener != null) {
                                    mOnChooseDataChangeListener.onPrologue(name, argBean.getValue().toString());
                                }
                            });
                        }
                        // Returning here means the sentence is not advanced; the next step is left
                        // to whatever handles onPrologue.
                        return;
                    }
                }
                radioPlayMangerV2.nextSentence();
            } else {
                radioPlayMangerV2.nextSentence();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
