/*
 * Renders one of four quiz-challenge panels into a container, chosen by the type passed to the
 * constructor; an unknown type renders nothing. Each panel first clears the container, so only one
 * panel is shown at a time. The rule panel shows the schedule and a start button whose label
 * reflects weekly and daily limits. The success and failed panels show the score and remaining
 * rewards or attempts, and play an audio clip when a URL is set. All panels report back through
 * the optional consumer: true for start, finish or the right choice, false for the left choice.
 */
package com.renberia.watch.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.TimeUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.QuestionRuleBean;
import com.renberia.watch.utils.UmengUtils;

public class QuestionHelper {

    /**
     * Type codes accepted by the constructor; any other value leaves the container untouched.
     */
    public static final int QUESTION_RULE = 0;
    public static final int QUESTION_SUCCESS = 1;
    public static final int QUESTION_FAILED = 2;
    public static final int QUESTION_SELECT = 3;

    /**
     * All work happens in the constructor; the instance keeps no state, so creating it is what
     * renders the panel.
     */
    public QuestionHelper(int type, ViewGroup viewGroup, QuestionRuleBean questionRuleBean, Consumer<Boolean> consumer) {
        if (type == QUESTION_RULE) {
            questionRule(viewGroup, questionRuleBean, consumer);
        } else if (type == QUESTION_SUCCESS) {
            questionSuccess(viewGroup, questionRuleBean, consumer);
        } else if (type == QUESTION_FAILED) {
            questionFailed(viewGroup, questionRuleBean, consumer);
        } else if (type == QUESTION_SELECT) {
            questionSelect(viewGroup, questionRuleBean, consumer);
        }
    }

    private void questionRule(ViewGroup viewGroup, QuestionRuleBean questionRuleBean, Consumer<Boolean> consumer) {
        View view = View.inflate(viewGroup.getContext(), R.layout.view_question_rule, null);
        // Clearing first means the new panel replaces whatever panel was there before rather than
        // stacking on top of it.
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvTime = view.findViewById(R.id.tvTime);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        TextView tvTimeOut = view.findViewById(R.id.tvTimeOut);
        // Start and end times are millisecond timestamps, shown as a date range such as
        // "2024.01.05-2024.02.05".
        tvTime.setText(TimeUtils.millis2String(questionRuleBean.getSetting().getActivityStartTime(), "yyyy.MM.dd") + "-" + TimeUtils.millis2String(questionRuleBean.getSetting().getActivityEndTime(), "yyyy.MM.dd"));
        // The %d placeholders require integer values from the setting getters; any other type
        // makes String.format throw.
        tvTotal.setText(String.format("共%d题，答对%d题以上。", questionRuleBean.getSetting().getTotalQuestions(), questionRuleBean.getSetting().getUnlockQuestions()));
        tvTimeOut.setText(String.format("每道题限%d秒， 超时视为答题错误。", questionRuleBean.getSetting().getQuestionCountdown()));
        View viewStart = view.findViewById(R.id.viewStart);
        TextView tvStart = view.findViewById(R.id.tvStart);
        tvContent.setText(questionRuleBean.getSetting().getActivityDesc());

        // The checks run in priority order: weekly cap, then a success today, then used attempts,
        // else start. For example, 3 unlocked of a weekly maximum of 3 shows the weekly-cap label
        // even when attempts remain. Each check uses equality, so a count above its limit falls
        // through to the next case.
        if (questionRuleBean.getSetting().getMaxUnlockSkillsWeekly() == questionRuleBean.getUnlockedSkills().size()) {
            tvStart.setText("本周挑战已达上限");
            viewStart.setBackgroundResource(R.drawable.bg_gradient_question_rule);
        } else if (questionRuleBean.getLevelsToday().getSuccessCount() > 0) {
            tvStart.setText("今日挑战已达成");
            viewStart.setBackgroundResource(R.drawable.bg_gradient_question_rule);
        } else if (questionRuleBean.getLevelsToday().getUsedCount() == questionRuleBean.getLevelsToday().getTotalCount()) {
            tvStart.setText("今日次数已用完");
            viewStart.setBackgroundResource(R.drawable.bg_gradient_question_rule);
        } else {
            tvStart.setText("开始挑战");
            viewStart.setBackgroundResource(R.drawable.bg_gradient_question);
        }

        viewStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's state is read back from its label, so the label strings here must
                // match those set above. Any label other than the start label is shown as a toast
                // instead of starting.
                String text = tvStart.getText().toString().trim();
                if ("开始挑战".equals(text)) {
                    if (consumer != null) {
                        // The start event is logged only when a consumer exists, because the call
                        // sits inside the null check.
                        UmengUtils.onEvent("CHALLENGE_START");
                        consumer.accept(true);
                    }
                } else {
                    App.showToast(text);
                }
            }

        });
    }

    private void questionSuccess(ViewGroup viewGroup, QuestionRuleBean questionRuleBean, Consumer<Boolean> consumer) {
        // A pass logs both the pass and the finish events; the failed panel logs only finish.
        UmengUtils.onEvent("CHALLENGE_PASS");
        UmengUtils.onEvent("CHALLENGE_FINISH");
        View view = View.inflate(viewGroup.getContext(), R.layout.view_question_success, null);
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        TextView tvQuestionTotal = view.findViewById(R.id.tvQuestionTotal);
        TextView tvQuestionSuccess = view.findViewById(R.id.tvQuestionSuccess);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        TextView tvWorkName = view.findViewById(R.id.tvWorkName);
        TextView tvTotalReward = view.findViewById(R.id.tvTotalReward);
        View llReward = view.findViewById(R.id.llReward);
        TextView tvRewardNum = view.findViewById(R.id.tvRewardNum);
        View viewFinish = view.findViewById(R.id.viewFinish);
        tvQuestionTotal.setText(String.valueOf(questionRuleBean.getQuestionsCurrent().getTotalCount()));
        tvQuestionSuccess.setText(String.valueOf(questionRuleBean.getQuestionsCurrent().getSuccessCount()));
        ImageLoader.loadImage(ivImage.getContext(), questionRuleBean.getFreeSkillCurrent().getSkillImgUrl(), ivImage);
        // The title shows the skill type id wrapped in 《》 brackets.
        tvWorkName.setText("《" + questionRuleBean.getFreeSkillCurrent().getSkillTypeId() + "》");
        // If the weekly cap is reached, the total-reward text is shown. Otherwise the remaining
        // count is shown, for example a maximum of 5 with 2 unlocked shows "3".
        if (questionRuleBean.getUnlockedSkills().size() == questionRuleBean.getSetting().getMaxUnlockSkillsWeekly()) {
            tvTotalReward.setVisibility(View.VISIBLE);
            llReward.setVisibility(View.GONE);
            tvRewardNum.setVisibility(View.GONE);
        } else {
            tvTotalReward.setVisibility(View.GONE);
            llReward.setVisibility(View.VISIBLE);
            tvRewardNum.setVisibility(View.VISIBLE);
            tvRewardNum.setText(String.valueOf((questionRuleBean.getSetting().getMaxUnlockSkillsWeekly() - questionRuleBean.getUnlockedSkills().size())));
        }

        viewFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

        });
        // Audio plays only for a non-empty URL; the listener callbacks are empty, so nothing
        // reacts when playback starts or ends.
        String audioUrl = questionRuleBean.getSetting().getSuccessAudioUrl();
        if (!TextUtils.isEmpty(audioUrl)) {
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {

                @Override
                public void onIndexTTSPlayBegin(int index, int count, String callback) {

                }

                @Override
                public void onQueueTTSPlayComplete() {

                }

            });
        }
    }

    private void questionFailed(ViewGroup viewGroup, QuestionRuleBean questionRuleBean, Consumer<Boolean> consumer) {
        UmengUtils.onEvent("CHALLENGE_FINISH");
        View view = View.inflate(viewGroup.getContext(), R.layout.view_question_failed, null);
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        TextView tvQuestionTotal = view.findViewById(R.id.tvQuestionTotal);
        TextView tvQuestionSuccess = view.findViewById(R.id.tvQuestionSuccess);
        TextView tvText = view.findViewById(R.id.tvText);
        TextView tvFailedContent = view.findViewById(R.id.tvFailedContent);
        tvFailedContent.setText(questionRuleBean.getSetting().getFailedMsg());
        tvQuestionTotal.setText(String.valueOf(questionRuleBean.getQuestionsCurrent().getTotalCount()));
        tvQuestionSuccess.setText(String.valueOf(questionRuleBean.getQuestionsCurrent().getSuccessCount()));
        int usedCount = questionRuleBean.getLevelsToday().getUsedCount();
        int totalCount = questionRuleBean.getLevelsToday().getTotalCount();
        // The remaining attempts are totalCount minus usedCount, for example 3 total with 1 used
        // gives "今日还能挑战 2 次". Only an exact match shows the limit text.
        if (usedCount == totalCount) {
            tvText.setText("今日挑战已达上限");
        } else {
            tvText.setText("今日还能挑战 " + (totalCount - usedCount) + " 次");
        }
        view.findViewById(R.id.viewFinish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

        });
        // Uses the failed-audio URL, with the same non-empty check and empty listener as the
        // success panel.
        String audioUrl = questionRuleBean.getSetting().getFailedAudioUrl();
        if (!TextUtils.isEmpty(audioUrl)) {
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {

                @Override
                public void onIndexTTSPlayBegin(int index, int count, String callback) {

                }

                @Override
                public void onQueueTTSPlayComplete() {

                }

            });
        }
    }

    private void questionSelect(ViewGroup viewGroup, QuestionRuleBean questionRuleBean, Consumer<Boolean> consumer) {
        View view = View.inflate(viewGroup.getContext(), R.layout.view_question_select, null);
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        // Swallows clicks so they don't reach views underneath
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });

        View vLeft = view.findViewById(R.id.vLeft);
        View vRight = view.findViewById(R.id.vRight);

        // The left choice reports false and the right choice reports true; with a null consumer,
        // neither choice has any effect on the caller.
        vLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (consumer != null) {
                    consumer.accept(false);
                }
            }

        });

        vRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The event is logged before the null check, so it is recorded even when there is
                // no consumer.
                UmengUtils.onEvent("CHALLENGE_THROUGH_WORK");
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

        });
    }
}
