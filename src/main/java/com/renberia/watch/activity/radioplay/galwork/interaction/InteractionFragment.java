/*
 * Moves radio-play playback past narration lines: when the play state changes, it looks up the
 * current sentence in the shared RadioPlayMangerV2 singleton and, if that sentence's command is
 * say or intro, asks the player for the next sentence, while setPlayState ignores its argument.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import com.renberia.watch.activity.radioplay.galwork.BaseRadioPlayFragment;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.bean.radio.newradio.SceneDataBean;

public class InteractionFragment extends BaseRadioPlayFragment {

    @Override
    protected void setPlayState(PlayManger.PlayState state) {

    }

    @Override
    protected void changePlaySate() {
        // Any failure in the lookup chain, such as a missing scene or an index past the end of the
        // sentence list, is caught and only printed, so the sentence is not advanced.
        try {
            int currentIndex = RadioPlayMangerV2.getInstance().getCurrentIndex();
            SceneDataBean.Sentence sentence = RadioPlayMangerV2.getInstance().getData().getScene().getSentenceList().get(currentIndex);
            SceneDataBean.CommandType command = sentence.getCommand();
            // Any other command type leaves the current index where it is.
            if (command == SceneDataBean.CommandType.say || command == SceneDataBean.CommandType.intro) {
                RadioPlayMangerV2.getInstance().nextSentence();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
