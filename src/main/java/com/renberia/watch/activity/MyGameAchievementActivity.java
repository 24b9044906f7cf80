/*
 * Lists achievement tasks in a one-column grid and shows the player's total score above it. Both
 * are fetched from the service on create, and fetched again after a reward claim succeeds or when
 * the state layout's retry callback runs. Each row shows progress against target and one of three
 * looks by status. Tapping a row fades in a cover with that task's requirement, and tapping the
 * row's claim view asks for the reward only when the status is 2. A claim shows a loading dialog;
 * on success it reloads list and score and then plays the reward's Lottie animation and audio when
 * their URLs are present.
 */
package com.renberia.watch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.statelayout.StateLayout;
import com.orhanobut.logger.Logger;
import com.renberia.watch.R;
import com.renberia.watch.api.RewardsEntity;
import com.renberia.watch.api.TasksEntity;
import com.renberia.watch.api.UserAchievementEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.wight.ProgressView;

import java.util.List;

public class MyGameAchievementActivity extends BaseActivity {

    private final String TAG = MyGameAchievementActivity.class.getSimpleName();


    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @AutoFindViewId(id = R.id.rlCover)
    private View rlCover;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;
    @AutoFindViewId(id = R.id.tvAchievementNum)
    private TextView tvAchievementNum;
    @AutoFindViewId(id = R.id.lottieContainerView)
    private ViewGroup lottieContainerView;

    /**
     * Fires the entry analytics event, then attaches the adapter before either request is issued.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        UmengUtils.onEvent("ENTER_TASKLIST");

        stateLayout.showView("");

        initView();

        loadingData();

        queryUserAchievement();
    }

    /**
     * Disabling motion-event splitting keeps two rows from taking separate pointers of one
     * multi-touch gesture at the same time. A vertical GridLayoutManager with one span lays the
     * rows out as a single column.
     */
    private void initView() {
        recyclerView.setMotionEventSplittingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mCommonAdapter);
    }

    /**
     * Requests the task list. On success the state layout switches to its content tag and the
     * adapter is given the new list. On error a toast shows code plus message and the layout
     * switches to its error tag. Each override calls super first, so DelayDialogCallbackHelper
     * does its own handling before these steps.
     */
    private void loadingData() {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryAchievementTasks(
                        new DelayDialogCallbackHelper<List<TasksEntity>>(this) {
                    @Override
                    public void onSuccess(List<TasksEntity> listTasks) {
                        super.onSuccess(listTasks);
                        Logger.d(TAG, listTasks.toString());
                        // The reply is not assumed to arrive on the main thread, so view updates
                        // go through runOnUiThread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                                mCommonAdapter.setItemList(listTasks);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                        // Code and message are joined with no separator, so code 500 with message
                        // "fail" shows "500fail".
                        ToastUtils.showLong(info.getCode() + info.getInfo());
                        Logger.d(TAG, info.toString());
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                            }
                        });
                    }
                });
    }

    /**
     * Claims the reward of task taskId behind a loading dialog. Both outcomes dismiss it by
     * posting to the root view, which runs the dismissal on the UI thread.
     */
    private void loadingAchievementRewards(int taskId) {
        LoadingDialog loadingDialog = new LoadingDialog(getContext())
                .setCustomView(R.layout.dialog_loading);
        loadingDialog.show();

        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryAchievementRewards(taskId, new APICallback<RewardsEntity>() {
            @Override
            public void onSuccess(RewardsEntity rewardsEntity) {
                Logger.d(TAG, JsonConverter.toJson(rewardsEntity));

                // List and score are fetched again so the rows and the total show the server's
                // state after the claim.
                loadingData();

                queryUserAchievement();

                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });

                // A null entity or empty URLs only skip the animation and audio; the reloads and
                // the dismissal above still happen.
                if(rewardsEntity != null) {
                    if(!TextUtils.isEmpty(rewardsEntity.getVideo_url())) {
                        String url = rewardsEntity.getVideo_url();
                        // The Lottie view is created and added inside a post on the container, so
                        // the view work runs on the UI thread. The -1 values are MATCH_PARENT, so
                        // the view fills the container.
                        lottieContainerView.post(new Runnable() {
                            @Override
                            public void run() {
                                final LottieAnimationView lottieView = new LottieAnimationView(getContext());
                                lottieContainerView.addView(lottieView, new ViewGroup.LayoutParams(-1, -1));
                                try {
                                    lottieView.setAnimationFromUrl(url);
                                    lottieView.playAnimation();
                                    // When the animation ends, the listener detaches itself,
                                    // cancels the animation and removes every view from the
                                    // container, which leaves it empty for the next claim.
                                    lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            lottieView.removeAnimatorListener(this);
                                            lottieView.cancelAnimation();
                                            lottieContainerView.removeAllViews();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    lottieContainerView.removeAllViews();
                                }
                            }
                        });
                    }

                    // The audio URL is wrapped in a one-element list for the queue player. Both
                    // listener callbacks are empty, so nothing reacts when playback starts or
                    // completes.
                    String audioUrl = rewardsEntity.getAudio_url();
                    if(!TextUtils.isEmpty(audioUrl)) {
                        QiWuVoice.getInstance()
                                .getQueueTTSPlayEngine()
                                .startByUrl(CollectionUtils.newArrayList(audioUrl),
                                        new OnQueueTTSPlayListener(){
                                            @Override
                                            public void onIndexTTSPlayBegin(int i, int i1, String s){

                                            }

                                            @Override
                                            public void onQueueTTSPlayComplete(){

                                            }
                                        });
                    }
                }
            }

            // A failed claim leaves list and score as they were. It only dismisses the dialog and
            // toasts the code plus message.
            @Override
            public void onError(ErrorInfo info) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
                ToastUtils.showLong(info.getCode() + info.getInfo());
            }
        });
    }

    /**
     * Fetches the user's total score and writes it to tvAchievementNum on the UI thread. An error
     * is ignored, so the number already shown stays.
     */
    private void queryUserAchievement() {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryUserAchievement(new APICallback<UserAchievementEntity>() {
            @Override
            public void onSuccess(UserAchievementEntity userAchievementEntity) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAchievementNum.setText(String.valueOf(userAchievementEntity.getScore()));
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });

    }

    @Override
    protected void initListener() {
        super.initListener();

        // Each time this callback runs, both requests are issued again before the given click
        // listener is attached to the view.
        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View view, View.OnClickListener listener) {
                loadingData();

                queryUserAchievement();

                view.setOnClickListener(listener);
            }
        });

        // A tap anywhere on the cover fades it out. A row tap fades it back in, after first
        // setting the requirement text.
        rlCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtils.fadeOut(rlCover);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_game_achievement;
    }

    /**
     * Binds each TasksEntity to a row. Text, listeners and, for statuses 0 to 3, the status look
     * are set again on every bind, because holders are reused for other tasks.
     */
    private final CommonAdapter<TasksEntity> mCommonAdapter = new CommonAdapter<TasksEntity>() {
        @Override
        protected Object getItemView(int type) {
            return R.layout.item_my_game_achievement;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder oh, TasksEntity item, int index) {

            TextView tvTaskName = oh.getView(R.id.tvTaskName);
            TextView tvTotalNum = oh.getView(R.id.tvTotalNum);
            TextView tvProgress = oh.getView(R.id.tvProgress);

            ProgressView progressView = oh.getView(R.id.progressView);
            View llAchievement = oh.getView(R.id.llAchievement);
            View ivFinish = oh.getView(R.id.ivFinish);

            tvTaskName.setText(item.getTask_name());
            tvTotalNum.setText(String.valueOf(item.getFinish_times()));
            // Shows the raw progress and target after the "进度：" label, for example "进度：3/7".
            tvProgress.setText("进度：" + item.getProgress() + "/" + item.getTarget());

            double progress = item.getProgress();
            double target = item.getTarget();

            // The ratio is worked out in doubles and then truncated: 3 of 7 gives 42.857, shown as
            // 42, and 9 of 7 gives 128, clamped to 100. With a target of 0, progress above 0 gives
            // Infinity, which casts to Integer.MAX_VALUE and clamps to 100, while 0/0 gives NaN,
            // which casts to 0.
            int percent = (int) (progress / target * 100);
            progressView.updatePercent(Math.min(percent, 100));


            // A new listener is set on every bind and captures this row's item, so a recycled row
            // shows its current task's requirement.
            oh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvText.setText(item.getRequirement());
                    AnimationUtils.fadeIn(rlCover);
                }
            });

            TextView tvTaskStatus = oh.getView(R.id.tvTaskStatus);
            ImageView ivIcon = oh.getView(R.id.ivIcon);
            TextView tvMultiple = oh.getView(R.id.tvMultiple);
            TextView tvAchievement = oh.getView(R.id.tvAchievement);
            View sa = oh.getView(R.id.sa);

            tvAchievement.setText(String.valueOf(item.getReward()));

            // Status 3 is claimed: the reward block is hidden, the finished mark is shown and the
            // text is yellow. Statuses 0 and 1 share the unreached look with white text. Status 2
            // is reached but unclaimed, so the reward block stays and the text is yellow. Any
            // other value matches no case, and these views keep whatever the holder last showed.
            switch (item.getStatus()) {
                case 3:
                    llAchievement.setVisibility(View.GONE);
                    ivFinish.setVisibility(View.VISIBLE);

                    tvMultiple.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    tvAchievement.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);
                    sa.setBackgroundResource(R.mipmap.btn_dacheng_2);
                    tvTaskStatus.setText("已领取");
                    break;
                case 0:
                case 1:
                    llAchievement.setVisibility(View.VISIBLE);
                    ivFinish.setVisibility(View.GONE);

                    tvMultiple.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.white));
                    tvAchievement.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.white));
                    ivIcon.setImageResource(R.mipmap.img_liliandian_weidacheng);
                    sa.setBackgroundResource(R.mipmap.img_dacheng_2);
                    tvTaskStatus.setText("未达成");
                    break;
                case 2:
                    llAchievement.setVisibility(View.VISIBLE);
                    ivFinish.setVisibility(View.GONE);

                    tvMultiple.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    tvAchievement.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);
                    sa.setBackgroundResource(R.mipmap.img_dacheng_1);
                    tvTaskStatus.setText("达成");
                    break;
            }

            // The status is read at tap time, not at bind time. Only status 2 sends a claim; the
            // others just toast "claimed" or "not achieved".
            sa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (item.getStatus()) {
                        case 3:
                            ToastUtils.show("已领取");
                            break;
                        case 0:
                        case 1:
                            ToastUtils.show("该成就未达成");
                            break;
                        case 2:
                            UmengUtils.onEvent("CLICK_CLAIM");
                            // Each of four known task names logs one extra analytics event before
                            // the claim. Any other name logs only the claim event.
                            String taskName = item.getTask_name();
                            if("勤奋的冒险家".equals(taskName)) {
                                UmengUtils.onEvent("TASK_1_3DAY");
                            } else if("持之以恒".equals(taskName)) {
                                UmengUtils.onEvent("TASK_2_7DAY");
                            } else if("尊贵冒险师".equals(taskName)) {
                                UmengUtils.onEvent("TASK_3_VIP_M");
                            } else if("探索者".equals(taskName)) {
                                UmengUtils.onEvent("TASK_4_VIP_Y");
                            }

                            // getTask_id must be a decimal integer string, because
                            // Integer.parseInt throws NumberFormatException otherwise and nothing
                            // here catches it.
                            loadingAchievementRewards(Integer.parseInt(item.getTask_id()));
                            break;
                    }
                }
            });
        }
    };
}
