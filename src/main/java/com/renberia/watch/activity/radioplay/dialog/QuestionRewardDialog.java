/*
 * Shows a full-screen reward screen whose background image spins while it is visible. setData
 * parses a reward string into Reward entries, shows the first entry's count when its type is
 * "yueduquan", and starts the rotation. onStop cancels the animator and onStart restarts it if it
 * is not running. The claim button only forwards to the registered OnQuestionRewardClickListener,
 * which decides what happens next.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionRewardDialog extends BaseDialog {

    private View mTvClaimReward;
    private OnQuestionRewardClickListener mOnQuestionRewardClickListener;
    RewardAdapter rewardAdapter;
    private ImageView ivLevelBackground;
    private TextView mTvRewardNum;

    /**
     * Stretches the window to -1 by -1 (MATCH_PARENT) with a transparent background and the
     * full-screen flag; skipped when there is no window.
     */
    public QuestionRewardDialog(@NonNull Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_question_reward, null);
    }

    @Override
    protected void initView(View view) {
        mTvClaimReward = view.findViewById(R.id.tvClaimReward);
        mTvRewardNum = view.findViewById(R.id.tvRewardNum);
        ivLevelBackground = view.findViewById(R.id.ivLevelBackground);
        rewardAdapter = new RewardAdapter();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvClaimReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the claim button does nothing, and it never
                // dismisses the dialog itself.
                if (mOnQuestionRewardClickListener != null) {
                    mOnQuestionRewardClickListener.onReward();
                }
            }
        });
    }

    public void setOnQuestionRewardClickListener(OnQuestionRewardClickListener onQuestionRewardClickListener) {
        this.mOnQuestionRewardClickListener = onQuestionRewardClickListener;
    }

    @Override
    protected void initData() {

    }

    public void setData(String reward) {
        // 解析奖励
        Pattern pattern = Pattern.compile("\\{(.*?),(\\d+)\\}");
        Matcher matcher = pattern.matcher(reward);
        List<Reward> rewardList = new ArrayList<>();
        while (matcher.find()) {
            String type = matcher.group(1);
            String quantityStr = matcher.group(2);
            if (quantityStr != null) {
                int quantity = Integer.parseInt(quantityStr);
                rewardList.add(new Reward(type, quantity));
            }
        }
        try {
            // Only the first parsed entry is shown, and any other type leaves mTvRewardNum
            // unchanged. With no match, get(0) throws, the catch prints it, and the count text
            // keeps its previous value, yet the animation below still starts.
            Reward item = rewardList.get(0);
            if (item.getRewardType().equals("yueduquan")) {
                mTvRewardNum.setText("阅读券X" + item.getRewardNumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startAnimal();
    }

    /**
     * Shared by startAnimal, stopAnimal and the lifecycle hooks; it stays null until setData first
     * runs.
     */
    private ObjectAnimator rotateAnimation = null;

    private void startAnimal() {
        // Each call cancels the previous animator and builds a new one in rotateAnimation. It makes one
        // full turn per 3000 ms at a linear rate and repeats until cancelled.
        stopAnimal();
        rotateAnimation = ObjectAnimator.ofFloat(ivLevelBackground, "rotation", 0f, 360f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimation.start();
    }

    private void stopAnimal() {
        if (null != rotateAnimation) {
            // Cancel leaves the view at its current angle and clears isStarted, which lets onStart
            // start the same animator again from 0.
            rotateAnimation.pause();
            rotateAnimation.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onStop has cancelled the animator, showing the dialog again restarts it from 0
        // degrees; the first show after setData finds it already running and leaves it alone.
        if (null != rotateAnimation && !rotateAnimation.isStarted()) {
            rotateAnimation.start();
        }
    }

    @Override
    protected void onStop() {
        stopAnimal();
        super.onStop();
    }

    public interface OnQuestionRewardClickListener {
        void onReward();
    }

    /**
     * Rows fill tvRewardContent only for "yueduquan" entries; other types leave whatever text the
     * recycled row already had.
     */
    private static class RewardAdapter extends CommonAdapter<Reward> {

        @Override
        public Object getItemView(int type) {
            return R.layout.item_reward;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, Reward data, int position) {
            if (data.getRewardType().equals("yueduquan")) {
                TextView rewardContent = holder.getTextView(R.id.tvRewardContent);
                rewardContent.setText("阅读券X" + data.getRewardNumber());
            }
        }
    }


    /**
     * Plain holder for one parsed type and count.
     */
    private static class Reward {
        private String rewardType;
        private int rewardNumber;

        public Reward(String rewardType, int rewardNumber) {
            this.rewardType = rewardType;
            this.rewardNumber = rewardNumber;
        }

        // Getters and setters
        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public int getRewardNumber() {
            return rewardNumber;
        }

        public void setRewardNumber(int rewardNumber) {
            this.rewardNumber = rewardNumber;
        }
    }
}
