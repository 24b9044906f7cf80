/*
 * Shows a centered popup that announces a sign-in reward from a SignInRewardBean. It picks one
 * icon and one label for the reward, plays the reward audio if a URL is given, spins a shine
 * image, and closes itself after a short countdown or when its button is tapped. Back presses and
 * outside touches are swallowed, so the timer and the button are what close it here.
 */
package com.renberia.watch.popup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.CollectionUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.renberia.watch.R;
import com.renberia.watch.activity.signIn.SignInRewardBean;
import com.renberia.watch.helper.CountDownTimerHelper;

/**
 * 签到成功奖励
 */
public class SignInRewardPopup extends CenterPopupView {

    private final SignInRewardBean mBean;

    /**
     * Handed to CountDownTimerHelper, its only use in this class.
     */
    private final LifecycleOwner mLifecycleOwner;

    public SignInRewardPopup(@NonNull Context context, LifecycleOwner lifecycleOwner, SignInRewardBean bean) {
        super(context);
        this.mLifecycleOwner = lifecycleOwner;
        this.mBean = bean;
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Returning true consumes back presses without dismissing, so back cannot
                        // close this popup.
                        return true;
                    }
                })
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack80))
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView ivShine = findViewById(R.id.ivShine);
        ImageView ivIcon = findViewById(R.id.ivIcon);
        TextView tvNum = findViewById(R.id.tvNum);
        TextView tvEnter = findViewById(R.id.tvEnter);
        // Rewards are checked in priority order: a positive VIP duration wins, then a positive
        // read-ticket count, and otherwise growth is shown. For example, vipDuration 0, readTicket
        // 2 and growth 10 show the book icon and "+2"; growth is shown even when it is 0.
        if (mBean.getVipDuration() > 0) {
            ivIcon.setImageResource(R.mipmap.img_qiandao_vip);
            tvNum.setText("VIP日卡");
        } else {
            if (mBean.getReadTicket() > 0) {
                ivIcon.setImageResource(R.mipmap.img_book);
                tvNum.setText("+" + mBean.getReadTicket());
            } else {
                ivIcon.setImageResource(R.mipmap.img_qiandao_lilian);
                tvNum.setText("+" + mBean.getGrowth());
            }
        }
        String audioUrl = mBean.getRewardAudioUrl();
        if (!TextUtils.isEmpty(audioUrl)) {
            // The audio plays as a one-item queue; both listener methods are empty, so the start
            // and end of playback have no effect on the popup.
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                @Override
                public void onQueueTTSPlayComplete() {

                }

                @Override
                public void onIndexTTSPlayBegin(int index, int length, String text) {

                }
            });
        }
        //开始旋转
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivShine, "rotation", 0F, 360F);
        // One full turn from 0 to 360 degrees every 4000 ms, at constant speed and repeated
        // forever, so the spin only ends through cancel().
        animator.setDuration(4000);
        animator.setInterpolator(new LinearInterpolator());//不停顿
        animator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
        animator.start();
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the endless animator before dismiss keeps it from running on after
                // the popup closes.
                animator.cancel();
                dismiss();
            }
        });
        // A 3500 ms countdown; the label shows millisUntilFinished / 1000 with integer division,
        // so 3499 ms reads 3s and 999 ms reads 0s.
        new CountDownTimerHelper(mLifecycleOwner).start(3500, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvEnter.setText("我会努力的(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // The timer and the button both cancel and dismiss, so whichever comes first
                // closes the popup.
                animator.cancel();
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_signin_reward;
    }
}
