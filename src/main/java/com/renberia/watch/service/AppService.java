/*
 * Keeps a service that reacts to screen-off, screen-on and close-system-dialog broadcasts and
 * repeatedly asks the server for a newly earned achievement. onCreate registers the receiver and
 * starts the first query. Each query reschedules itself on the UI thread until onDestroy sets
 * isDestroy, which every polling callback checks first. When a reward arrives, showDialog builds a
 * dialog on the top activity. The dialog first plays a Lottie animation loaded from the reward's
 * URL, then fades in a prompt. The broadcasts stop speech and, when isHwChannel is true, can end
 * the process.
 */
package com.renberia.watch.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.dravavio.commondialog.dialog.CustomDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.MyDailyTasksActivity;
import com.renberia.watch.api.RewardsEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.LottieUtils;

/**
 * Runs for the life of the process to watch screen and system-dialog broadcasts and to poll for
 * newly earned achievements. It owns the receiver created in onCreate and released in onDestroy.
 */
public class AppService extends Service {

    private static final String TAG = "AppService";

    /**
     * Set false in onCreate and true in onDestroy. A reply that arrives after destruction then
     * neither shows a dialog nor schedules another query.
     */
    private boolean isDestroy;
    private SystemBroadCastReceiver mSystemBroadCastReceiver;
    /**
     * How long, in milliseconds, the screen may stay off before the process is ended: 30000 ms is
     * 30 seconds.
     */
    private final int TIME_LIMIT = 30000;

    @Override
    public IBinder onBind(Intent intent) {
        return new AppBinder();
    }

    public static class AppBinder extends Binder {
        /**
         * Returns the binder itself, not the AppService instance.
         */
        public AppBinder getService() {
            return this;
        }
    }

    @Override
    public void onCreate() {
        isDestroy = false;
        registerSystem();
        queryNewAchievement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests already in flight still complete, but their callbacks stop at this flag.
        isDestroy = true;
        if (mSystemBroadCastReceiver != null) {
            unregisterReceiver(mSystemBroadCastReceiver);
        }
    }

    public void registerSystem() {
        mSystemBroadCastReceiver = new SystemBroadCastReceiver();
        // Screen on/off is delivered only to receivers registered at runtime, so this registration
        // lasts exactly as long as the service.
        IntentFilter intentFilter = new IntentFilter();
        // 开关屏幕
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // 最近任务栏按钮点击
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mSystemBroadCastReceiver, intentFilter);
    }

    class SystemBroadCastReceiver extends BroadcastReceiver {

        /**
         * Created on the first screen-off and reused after that. It stays null until then, which
         * is why screenOnCheck checks for null.
         */
        private CountDownTimer screenOffCountDown;

        private void screenOffCheck() {
            if (screenOffCountDown == null) {
                // Runs TIME_LIMIT in one-second ticks. Only onFinish acts, and the ticks are
                // ignored.
                screenOffCountDown = new CountDownTimer(TIME_LIMIT, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // 关屏超时，结束应用进程
                        App.killAppProcess();
                    }
                };
            }
            // Started on each screen-off. If the screen comes back on first, screenOnCheck cancels
            // it and onFinish never runs.
            screenOffCountDown.start();
        }

        private void screenOnCheck() {
            if (screenOffCountDown != null) {
                screenOffCountDown.cancel();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (!TextUtils.isEmpty(intent.getAction())) {
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        // Queued speech output and recognition are halted on every screen-off,
                        // whatever the channel.
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                        QiWuVoice.getInstance().getASREngine().stop();
                        App.getInstance().setScreenOn(false);

                        // 华为渠道关屏后开始倒计时，超时结束进程
                        if (ResourceUtils.getBoolean(R.bool.isHwChannel)) {
                            screenOffCheck();
                        }
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        App.getInstance().setScreenOn(true);

                        // 华为渠道亮屏时取消关屏倒计时
                        if (ResourceUtils.getBoolean(R.bool.isHwChannel)) {
                            screenOnCheck();
                        }
                        break;

                    // 华为渠道点击最近任务键时直接结束进程
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        if (ResourceUtils.getBoolean(R.bool.isHwChannel)) {
                            // The process is ended at once here, with no countdown, and only when
                            // isHwChannel is true.
                            App.killAppProcess();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Polls in a self-scheduling loop. A success schedules the next query after 6 s and an error
     * after 10 s, and either one stops once isDestroy is true.
     */
    private void queryNewAchievement() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryNewAchievement(new APICallback<RewardsEntity>() {
            @Override
            public void onSuccess(RewardsEntity rewardsEntity) {
                if (!isDestroy) {
                    // A dialog needs a non-null reward and isNeedGuide stored as false. An unset
                    // preference reads as true, so no dialog appears until that key is written
                    // false.
                    if (rewardsEntity != null && !SPUtils.getInstance().getBoolean("isNeedGuide", true)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skipped while the daily-tasks screen is on top, since the
                                // dialog's button only leads there.
                                if (!(ActivityUtils.getTopActivity() instanceof MyDailyTasksActivity)) {
                                    showDialog(rewardsEntity.getTask_name(), rewardsEntity.getVideo_url());
                                }
                            }
                        });
                    }
                    // Scheduled whether or not a reward came back, so a null reply simply waits 6
                    // s and asks again.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryNewAchievement();
                        }
                    }, 6 * 1000L);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (isDestroy) {
                    return;
                }
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryNewAchievement();
                    }
                }, 10 * 1000L);
            }
        });
    }

    public void showDialog(String taskName, String url) {
        // Needs a live, non-finishing top activity to attach to. Otherwise the reward is dropped
        // and not retried.
        if (ActivityUtils.getTopActivity() != null && !ActivityUtils.getTopActivity().isFinishing()) {
            CustomDialog customDialog = new CustomDialog(ActivityUtils.getTopActivity()).setCustomView(R.layout.dialog_achievement);
            customDialog.show();
            View rootView = customDialog.getRootView();
            View viewDialogue = rootView.findViewById(R.id.viewDialogue);
            ViewGroup viewGroup = rootView.findViewById(R.id.viewGroup);
            TextView tvText = rootView.findViewById(R.id.tvText);
            TextView tvTextLeft = rootView.findViewById(R.id.tvTextLeft);
            View vLeft = rootView.findViewById(R.id.vLeft);
            View vRight = rootView.findViewById(R.id.vRight);

            // 写入文本
            tvText.setText("恭喜达成" + taskName + "成就，要去看看吗？");

            /**
             * 显示 lottie 动画
             */
            viewGroup.setVisibility(View.VISIBLE);
            // The animation container starts visible and the prompt hidden. The prompt appears
            // only after the animation ends or fails to load.
            viewDialogue.setVisibility(View.GONE);
            // An empty listener still makes the root clickable, so taps outside the two buttons
            // stop there and do nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            vLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
            vRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(MyDailyTasksActivity.class);
                    customDialog.dismiss();
                }
            });
            // Posted so the container has been laid out before the full-size animation view is
            // added to it.
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    viewGroup.removeAllViews();
                    LottieAnimationView lottieAnimationView = new LottieAnimationView(ActivityUtils.getTopActivity());
                    viewGroup.addView(lottieAnimationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LottieUtils.fromUrl(viewGroup, url, new Consumer<LottieComposition>() {
                        @Override
                        public void accept(LottieComposition composition) {
                            // A null composition means the URL gave nothing playable. The else
                            // branch then goes straight to the prompt.
                            if (composition != null) {
                                // Attached before setComposition and playAnimation so the end of
                                // the first play is caught.
                                lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        // Removed on the first end, so the cleanup and countdown
                                        // below run once per dialog.
                                        lottieAnimationView.removeAnimatorListener(this);
                                        lottieAnimationView.cancelAnimation();

                                        viewGroup.removeAllViews();
                                        viewGroup.setVisibility(View.GONE);


                                        AnimationUtils.fadeIn(viewDialogue);
                                        // Five-second auto-close. Each tick shows whole seconds
                                        // left: for example, l = 4300 gives 4300 / 1000 = 4 and
                                        // the text 取消(4s). When it finishes, the dialog is
                                        // dismissed even if no button was pressed.
                                        new CountDownTimerHelper().start(5 * 1000L, new CountDownTimerHelper.CallBack() {
                                            @Override
                                            public void onTick(long l) {
                                                tvTextLeft.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tvTextLeft.setText("取消(" + l / 1000 + "s)");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFinish() {
                                                customDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                lottieAnimationView.setComposition(composition);
                                lottieAnimationView.playAnimation();
                            } else {
                                // Same cleanup as after a finished animation, but without the
                                // countdown, so this prompt stays until a button is pressed.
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

}
