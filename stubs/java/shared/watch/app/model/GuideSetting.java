// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.model;

import com.renberia.watch.bean.GuideSettingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-user guide's settings, read from the app's GuideSettingBean: the steps it runs, the
 * audio of step 4 (the guide story) and of step 5 (the first free work), and whether the chat
 * button works by holding it (touch mode).
 */
public class GuideSetting {
    private final GuideSettingBean bean;

    public GuideSetting(GuideSettingBean bean) {
        this.bean = bean;
    }

    public boolean isTouchMode() {
        return bean.isLongPressModeSwitch();
    }

    public List<Integer> getGuideSteps() {
        return bean.getEnabledSteps() == null ? new ArrayList<Integer>() : bean.getEnabledSteps();
    }

    public GuideVoice getGuideVoice() {
        GuideSettingBean.FirstWorkSettingDTO firstWork = bean.getFirstWorkSetting();
        return new GuideVoice(firstWork == null ? null : firstWork.getHighlightAudioUrl());
    }

    public String getStepFourText() {
        return bean.getGuideWorkAudioUrl();
    }

    public static class GuideVoice {
        private final String url;

        GuideVoice(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
