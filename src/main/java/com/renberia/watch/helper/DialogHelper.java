/*
 * Builds and shows dialogs on whatever activity is currently on top. Each public method silently
 * returns when there is no top activity or it is finishing. The invite-reward dialog starts audio
 * from a URL through the shared queue TTS engine and stops that engine when the dialog is
 * dismissed. It either fades the message panel straight in or first plays a Lottie animation
 * loaded from a URL, then fades the panel in once the animation ends or fails to load. The
 * class-info dialog matches the requested grade and class number against the school's existing
 * classes and builds a UserClassBean for joining or creating. The caller receives that bean only
 * when submit is pressed. The payment picker is handed off to PayBottomPopup.
 */
package com.renberia.watch.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.dravavio.commondialog.dialog.CustomDialog;
import com.dravavio.commondialog.dialog.base.BaseDialog;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CollectionUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.invite.InviteRewardBean;
import com.renberia.watch.bean.SchoolInfoBean;
import com.renberia.watch.bean.UserClassBean;
import com.renberia.watch.popup.PayBottomPopup;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.LottieUtils;

import java.util.List;

public class DialogHelper {

    public void inviteRewardDialog(InviteRewardBean inviteRewardBean) {
        // getTopActivity is called again at each use, so the dialog binds to whichever activity is
        // on top at that moment. Returning here means neither the dialog nor the audio starts.
        if (ActivityUtils.getTopActivity() == null || ActivityUtils.getTopActivity().isFinishing())
            return;

        CustomDialog mDialog = new CustomDialog(ActivityUtils.getTopActivity())
                .setCustomView(R.layout.dialog_sigin_reward_success);
        mDialog.setStyle(R.style.dialog);
        mDialog.show();

        View rootView = mDialog.getRootView();
        View viewDialogue = rootView.findViewById(R.id.viewDialogue);
        ViewGroup viewGroup = rootView.findViewById(R.id.viewGroup);
        View viewEnter = rootView.findViewById(R.id.vEnter);
        TextView tvContent = rootView.findViewById(R.id.tvContent);
        TextView tvEnter = rootView.findViewById(R.id.tvEnter);

        tvContent.setText("邀请更多好友可以持续获得VIP日卡哦~");
        tvEnter.setText("我知道了");
        viewEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        // This stops whatever the shared queue engine is playing, not only this clip. Closing the
        // dialog early therefore cuts the reward audio off.
        mDialog.addOnDismissListener(new BaseDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss(BaseDialog baseDialog) {
                QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
            }
        });

        // Audio and animation start together, and each one is skipped or falls back on its own
        // when its URL is empty.
        playAudioUrl(inviteRewardBean.getInviteRewardAudioUrl());

        playLottieAnimation(viewDialogue, viewGroup,  inviteRewardBean.getInviteRewardAnimationUrl());
    }

    /**
     * Hands a one-element list to the shared queue TTS engine, and a null or empty URL plays
     * nothing. Both listener callbacks are empty, so nothing here tracks when playback finishes.
     */
    private void playAudioUrl(String audioUrl) {
        if (!TextUtils.isEmpty(audioUrl)) {
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {

                @Override
                public void onQueueTTSPlayComplete() {

                }

                @Override
                public void onIndexTTSPlayBegin(int id, int index, String text) {

                }
            });
        }
    }

    /**
     * Without an animation URL, the dialogue panel simply fades in. Otherwise the work is posted
     * to viewGroup's queue. There the panel is hidden, earlier children are cleared, and a
     * full-size LottieAnimationView is added before the composition is fetched.
     */
    private void playLottieAnimation(View viewDialogue, ViewGroup viewGroup, String animaUrl) {
        if (TextUtils.isEmpty(animaUrl)) {
            AnimationUtils.fadeIn(viewDialogue);
        }else {
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    viewDialogue.setVisibility(View.GONE);
                    viewGroup.removeAllViews();
                    LottieAnimationView lottieAnimationView = new LottieAnimationView(ActivityUtils.getTopActivity());
                    viewGroup.addView(lottieAnimationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LottieUtils.fromUrl(viewGroup, animaUrl, new Consumer<LottieComposition>() {
                        @Override
                        public void accept(LottieComposition lottieComposition) {
                            // A null composition means loading failed. The container is cleared
                            // and hidden so that the panel still appears.
                            if (lottieComposition != null) {
                                lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // The listener removes itself first so that it acts only
                                        // once. The animation view is then dropped, and the panel
                                        // fades in where it was.
                                        lottieAnimationView.removeAnimatorListener(this);
                                        lottieAnimationView.cancelAnimation();
                                        viewGroup.removeAllViews();
                                        viewGroup.setVisibility(View.GONE);
                                        AnimationUtils.fadeIn(viewDialogue);
                                    }
                                });
                                // The end listener is attached before playback starts, so the end
                                // event drives the panel's fade-in.
                                lottieAnimationView.setComposition(lottieComposition);
                                lottieAnimationView.playAnimation();
                            }else {
                                viewGroup.removeAllViews();
                                viewGroup.setVisibility(View.GONE);
                                AnimationUtils.fadeIn(viewDialogue);
                            }
                        }
                    });
                }
            });

        }
    }


    /**
     * grade and classNo must be non-null because equals is called on them. If the creation-class
     * list is empty, the create path is taken. Example: grade "3" and class "2" match an entry
     * with 40 students. That sets isCreateClass, copies the entry's id into the bean, and shows
     * the count 40 with the join label.
     */
    public void classInfoDialog(SchoolInfoBean schoolInfoBean, String grade, String classNo,Consumer<UserClassBean> consumer) {
        if (ActivityUtils.getTopActivity() == null || ActivityUtils.getTopActivity().isFinishing())
            return;
        CustomDialog customDialog = new CustomDialog(ActivityUtils.getTopActivity())
                .setCustomView(R.layout.dialog_class_info);
        customDialog.setPopupFromScreen(Gravity.BOTTOM)
                .setStyle(CustomDialog.STYLE_BASE);
        customDialog.show();
        // Back or an outside tap closes the dialog without calling the consumer.
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);

        View rootView = customDialog.getRootView();
        TextView tvSchoolsName = rootView.findViewById(R.id.tvSchoolsName);
        TextView tvArea = rootView.findViewById(R.id.tvArea);
        TextView tvPersonNum = rootView.findViewById(R.id.tvPersonNum);
        TextView tvText = rootView.findViewById(R.id.tvText);
        TextView tvCancel = rootView.findViewById(R.id.tvCancel);
        TextView tvSubmit = rootView.findViewById(R.id.tvSubmit);

        UserClassBean userClassBean = new UserClassBean();
        int personNum = 0;
        boolean isCreateClass = false;
        List<SchoolInfoBean.CreationClassesDTO> creationClassesDTOList = schoolInfoBean.getCreationClasses();
        // The loop stops at the first entry whose grade and class number both match, so later
        // duplicates are ignored.
        for (int i = 0; i < creationClassesDTOList.size(); i++) {
            SchoolInfoBean.CreationClassesDTO creationClassesDTO = creationClassesDTOList.get(i);
            if (grade.equals(creationClassesDTO.getGrade()) && classNo.equals(creationClassesDTO.getClassNo())) {
                isCreateClass = true;
                personNum = creationClassesDTO.getStudentNum();
                userClassBean.setClassId(creationClassesDTO.getId());
                break;
            }
        }

        SchoolInfoBean.SchoolInfoDTO schoolInfoDTO = schoolInfoBean.getSchoolInfo();
        // The top line shows grade and class rather than a school name. The area line joins the
        // three region names from schoolInfoDTO with no separator.
        tvSchoolsName.setText(grade + " " + classNo);
        tvArea.setText(schoolInfoDTO.getPrName() + schoolInfoDTO.getCityName() + schoolInfoDTO.getAdName());
        userClassBean.setSchoolId(schoolInfoDTO.getId());

        // The bean always gets the school id, grade, class number and found flag. The class id is
        // set only when a match was found.
        userClassBean.setCreateClass(isCreateClass);
        userClassBean.setGrade(grade);
        userClassBean.setClassNo(classNo);
        // The flag chooses the hint wording, whether the person count is visible, and the submit
        // label.
        if (!isCreateClass) {
            tvText.setText("暂无该班级信息，您可以选择创建班级");
            tvPersonNum.setVisibility(View.GONE);
            tvSubmit.setText("创建班级");
        } else {
            tvText.setText("该班级已被创建，您可选择加入班级");
            tvPersonNum.setVisibility(View.VISIBLE);
            tvPersonNum.setText(personNum + "人已经加入");
            tvSubmit.setText("加入");
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the consumer runs. The consumer gets the bean
                // built above, whichever branch was taken.
                customDialog.dismiss();
                consumer.accept(userClassBean);
            }
        });
    }

    /**
     * All this does is construct PayBottomPopup with the text and the consumer. The user's choice
     * reaches the caller through that consumer, not through a return value.
     */
    public void paySelect(String text, Consumer<Integer> consumer) {
        if (ActivityUtils.getTopActivity() == null || ActivityUtils.getTopActivity().isFinishing())
            return;
        new PayBottomPopup(ActivityUtils.getTopActivity(),text,consumer);
    }
}
