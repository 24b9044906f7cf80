/*
 * Hosts exam-type radio play. It sets the shared RadioPlayMangerV2 singleton to test data and
 * advances say and intro sentences when the play state changes. It also shows two end-of-run
 * screens: a settlement popup and an exam assessment dialog. Closing the assessment dialog
 * finishes the activity, except when a result button carries a jump URL. In that case the dismiss
 * listener is cleared first, so play continues at that label.
 */
package com.renberia.watch.activity.radioplay.galwork.exam;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renberia.watch.activity.radioplay.dialog.ExamAssessDialog;
import com.renberia.watch.activity.radioplay.dialog.ExamResultDialog;
import com.renberia.watch.activity.radioplay.galwork.BaseRadioPlayFragment;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.bean.radio.newradio.SceneDataBean;
import com.renberia.watch.popup.SettlementPopup;

import java.util.List;

public class ExamFragment extends BaseRadioPlayFragment {

    private ExamAssessDialog examAssessDialog;
    private SettlementPopup mSettlementPopup;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Runs after the base view setup and switches the singleton's data source to
        // DataType.test.
        RadioPlayMangerV2.getInstance().init(RadioPlayMangerV2.DataType.test);
    }

    @Override
    protected void changePlaySate() {
        // 改变当前界面剧本播放的状态
        try {
            // Reads the command of the sentence at the current index. An index or null error is
            // caught below and only printed.
            int nIndex = RadioPlayMangerV2.getInstance().getCurrentIndex();
            SceneDataBean.CommandType commandType = RadioPlayMangerV2.getInstance().getData().getScene().getSentenceList().get(nIndex).getCommand();
            // Only say and intro sentences are advanced here; all other commands are left
            // unchanged.
            if (commandType == SceneDataBean.CommandType.say || commandType == SceneDataBean.CommandType.intro) {
                RadioPlayMangerV2.getInstance().nextSentence();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 结算页面
     */
    @Override
    protected void balance(ChooseBean lastData, List<ChooseBean> list) {
        super.balance(lastData, list);
        // Dismisses any earlier popup so the field only ever holds the latest one.
        if (mSettlementPopup != null) {
            mSettlementPopup.dismiss();
        }
        mSettlementPopup = new SettlementPopup(mActivity, lastData, list, url -> {
            mSettlementPopup.dismiss();
            // An empty or null url ends the activity; any other value jumps play to that label.
            if (TextUtils.isEmpty(url)) {
                if (mActivity != null)
                    mActivity.finish();
            } else {
                RadioPlayMangerV2.getInstance().jumpLabelDown(url);
            }


        });
    }

    /**
     * 考试结算页面
     */
    @Override
    protected void examAssess(ChooseBean lastData, List<ChooseBean> list) {
        super.examAssess(lastData, list);
        // Clears the old dialog's dismiss listener before dismissing it, so replacing the dialog
        // does not finish the activity.
        if (examAssessDialog != null) {
            examAssessDialog.setOnDismissListener(null);
            examAssessDialog.dismiss();
        }
        examAssessDialog = new ExamAssessDialog(getContext());
        examAssessDialog.setData(lastData, list);
        examAssessDialog.setCanceledOnTouchOutside(false);
        // Any dismissal that goes through this listener finishes the hosting activity. Outside
        // taps cannot dismiss the dialog because of the setting above.
        examAssessDialog.setOnDismissListener(dialog -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
        examAssessDialog.setOnDialogClickListener(new ExamResultDialog.OnDialogClickListener() {
            @Override
            public void onClick(String url) {
                // Removes the finishing listener first so this dismissal keeps the activity open
                // while play jumps to url.
                examAssessDialog.setOnDismissListener(null);
                examAssessDialog.dismiss();
                RadioPlayMangerV2.getInstance().jumpLabelDown(url);
            }
        });

        examAssessDialog.show();
    }
}
