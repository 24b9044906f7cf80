/*
 * Shows the user's achievement tasks in a one-column list, along with their total score, and lets
 * them act on each task according to its status. Task data and score are fetched separately by
 * loadingData and queryUserAchievement. Every action that changes state (claiming a reward,
 * binding, paying, retrying) calls both again. Claiming a reward shows a loading dialog, refreshes
 * both views, then plays the Lottie animation and the audio clip named in the response. Tapping a
 * row shows its requirement text on the rlCover overlay, and tapping the overlay hides it.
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
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.statelayout.StateLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.orhanobut.logger.Logger;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.activity.ranking.NationalRankingActivity;
import com.renberia.watch.activity.signIn.SignInActivity;
import com.renberia.watch.api.RewardsEntity;
import com.renberia.watch.api.TasksEntity;
import com.renberia.watch.api.UserAchievementEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.QrCodeFriendPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.LottieUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.List;

/**
 * 日常任务
 */
public class MyDailyTasksActivity extends BaseActivity {
    private final String TAG = "MyDailyTasksActivity";
    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;


    @AutoFindViewId(id = R.id.tvAchievementNum)
    private TextView tvAchievementNum;

    @AutoFindViewId(id = R.id.rlCover)
    private View rlCover;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;

    @AutoFindViewId(id = R.id.lottieContainerView)
    private ViewGroup lottieContainerView;

    /**
     * Binds each TasksEntity to the item layout. Views are restyled and click listeners reset on
     * every bind, so a recycled holder never keeps an earlier item's look or actions.
     */
    private final CommonAdapter<TasksEntity> mCommonAdapter = new CommonAdapter<TasksEntity>() {
        @Override
        protected Object getItemView(int position) {
            return R.layout.item_my_game_achievement;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, final TasksEntity item, int position) {
            View vRoot = holder.getView(R.id.vRoot);
            TextView tvTaskName = holder.getView(R.id.tvTaskName);
            TextView tvTotalNum = holder.getView(R.id.tvTotalNum);
            TextView tvProgress = holder.getView(R.id.tvProgress);
            LinearProgressIndicator vProgressBar = holder.getView(R.id.vProgressBar);

            tvTaskName.setText(item.getTask_name());
            tvTotalNum.setText(String.valueOf(item.getFinish_times()));
            tvProgress.setText("进度：" + item.getProgress() + "/" + item.getTarget());
            //计算进度
            double progress = item.getProgress();
            double target = item.getTarget();
            int progressBar = (int) ((progress / target) * 100);
            int min = Math.min(progressBar, 100);
            vProgressBar.setProgress(min);

            View bgView = holder.getView(R.id.vParent);
            ImageView ivIcon = holder.getView(R.id.ivIcon);
            TextView tvAchievement = holder.getView(R.id.tvAchievement);
            ImageView ivTaskStatus = holder.getView(R.id.ivTaskStatus);

            // A positive read count replaces the reward count in the "x" label. The same read > 0
            // test picks the book icons below.
            if (item.getRead() > 0) {
                tvAchievement.setText("x" + item.getRead());
            } else {
                tvAchievement.setText("x" + item.getReward());
            }

            // Statuses 0 and 1 share one look: a bright background and button1 if the task has a
            // jump target, otherwise the grey background and button3. Status 2 gets yellow reward
            // text and button2. Status 3 gets grey with button4. Any other status leaves the
            // previous styling.
            switch (item.getStatus()) {
                case 0://激活
                case 1://激活
                    if (item.getJump() != 0) {
                        if (item.getRead() > 0) {
                            ivIcon.setImageResource(R.mipmap.img_book);
                        } else {
                            ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);
                        }
                        tvAchievement.setTextColor(ContextCompat.getColor(tvAchievement.getContext(), R.color.white));
                        bgView.setBackgroundResource(R.mipmap.img_task_1);
                        ivTaskStatus.setImageResource(R.mipmap.icon_task_button1);
                    } else {
                        tvAchievement.setTextColor(ContextCompat.getColor(tvAchievement.getContext(), R.color.white));
                        bgView.setBackgroundResource(R.mipmap.img_task_2);
                        ivTaskStatus.setImageResource(R.mipmap.icon_task_button3);
                        if (item.getRead() > 0) {
                            ivIcon.setImageResource(R.mipmap.img_book_gray);
                        } else {
                            ivIcon.setImageResource(R.mipmap.img_liliandian_weidacheng);
                        }
                    }
                    break;
                case 2://待领取
                    tvAchievement.setTextColor(ContextCompat.getColor(tvAchievement.getContext(), R.color.colorFFE24A));
                    bgView.setBackgroundResource(R.mipmap.img_task_1);
                    ivTaskStatus.setImageResource(R.mipmap.icon_task_button2);
                    if (item.getRead() > 0) {
                        ivIcon.setImageResource(R.mipmap.img_book);
                    } else {
                        ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);
                    }
                    break;
                case 3:
                    tvAchievement.setTextColor(ContextCompat.getColor(tvAchievement.getContext(), R.color.white));
                    bgView.setBackgroundResource(R.mipmap.img_task_2);
                    ivTaskStatus.setImageResource(R.mipmap.icon_task_button4);
                    if (item.getRead() > 0) {
                        ivIcon.setImageResource(R.mipmap.img_book_gray);
                    } else {
                        ivIcon.setImageResource(R.mipmap.img_liliandian_weidacheng);
                    }
                    break;
            }
            // The listener reads item.getStatus() when tapped, not when bound. A status-1 tap does
            // nothing, and a status-0 tap without a jump target only shows a toast.
            ivTaskStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.getStatus()) {
                        case 0://激活
                            if (item.getJump() != 0) {
                                jumpActivity(ivTaskStatus, item.getJump());
                            } else {
                                App.showToast("该成就未达成");
                            }
                            break;
                        case 1:
                            //激活
                            break;
                        case 2://待领取
                            UmengUtils.onEvent("click_task_page", UmengUtils.getMap(" task_name", item.getTask_name()));
                            // task_id must be a decimal integer string, or parseInt throws
                            // NumberFormatException before any request is sent.
                            loadingAchievementRewards(Integer.parseInt(item.getTask_id()));
                            break;
                        case 3://已领取
                            App.showToast("已领取");
                            break;
                    }
                }
            });

            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the shared overlay with this task's requirement. The overlay's own
                    // click listener, set in initListener, fades it out again.
                    tvText.setText(item.getRequirement());
                    AnimationUtils.fadeIn(rlCover);
                }
            });
        }

    };


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        UmengUtils.onEvent("ENTER_TASKLIST");

        tvTitle.setText("任务");

        ivBack.setOnClickListener(view -> {
            finish();
        });

        // An empty tag is shown before loading. The content or error tag replaces it once the task
        // request returns.
        stateLayout.showView("");


        // The adapter is attached before the first fetch, so the list has somewhere to show the
        // results.
        initView();

        loadingData();

        queryUserAchievement();

    }

    private void initView() {
        // Turning off motion-event splitting lets only one child receive touch at a time, so two
        // task buttons can't be pressed together.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mCommonAdapter);

    }

    private void loadingData() {
        // Each call replaces the whole adapter list with the server's response. View updates are
        // posted with runOnUiThread, and an error switches the StateLayout to its error tag after
        // the toast.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryAchievementTasks(new DelayDialogCallbackHelper<List<TasksEntity>>(this) {
            @Override
            public void onSuccess(final List<TasksEntity> data) {
                super.onSuccess(data);
                Logger.d(TAG, data.toString());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateLayout.showView(ResourceUtils.getString(R.string.state_tag_content));
                        mCommonAdapter.setItemList(data);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                Logger.d(TAG, errorInfo.toString());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateLayout.showView(ResourceUtils.getString(R.string.state_tag_error));
                    }

                });
            }
        });
    }

    //领取
    private void loadingAchievementRewards(int taskId) {
        //显示加载中弹框
        LoadingDialog loadingDialog = new LoadingDialog(getContext()).setCustomView(R.layout.dialog_loading);
        // Unlike loadingData, this request uses a plain APICallback. It shows its own dialog, and
        // both branches below dismiss it by posting to the root view.
        loadingDialog.show();
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryAchievementRewards(taskId, new APICallback<RewardsEntity>() {
            @Override
            public void onSuccess(RewardsEntity rewardsEntity) {
                Logger.d(TAG, JsonConverter.toJson(rewardsEntity));
                // Both views are refreshed as soon as the claim succeeds, before the animation and
                // audio start, so the new status and score show behind the animation.
                loadingData();
                queryUserAchievement();
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
                //播放lottie动画
                if (rewardsEntity != null) {

                    // A fresh full-size LottieAnimationView is added to the container on the UI
                    // thread. The composition is then loaded from the URL into it and played once.
                    if (!TextUtils.isEmpty(rewardsEntity.getVideo_url())) {
                        String jsonUrl = rewardsEntity.getVideo_url();
                        lottieContainerView.post(new Runnable() {
                            @Override
                            public void run() {
                                final LottieAnimationView lottieView = new LottieAnimationView(getContext());

                                lottieContainerView.addView(lottieView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                                LottieUtils.fromUrl(lottieContainerView, jsonUrl, new Consumer<LottieComposition>() {
                                    @Override
                                    public void accept(LottieComposition result) {

                                        if (result != null) {
                                            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    super.onAnimationEnd(animator);
                                                    // When the animation ends, its listener is removed
                                                    // and the animation canceled. removeAllViews then
                                                    // clears every child of the container, including any
                                                    // other animation view added meanwhile.
                                                    lottieView.removeAnimatorListener(this);
                                                    lottieView.cancelAnimation();
                                                    lottieContainerView.removeAllViews();
                                                }
                                            });
                                            lottieView.setComposition(result);
                                            lottieView.playAnimation();
                                        } else {
                                            // If loading fails and gives a null composition, the
                                            // empty view added above is removed.
                                            lottieContainerView.removeAllViews();
                                        }

                                    }
                                });
                            }
                        });
                    }

                    String audioUrl = rewardsEntity.getAudio_url();

                    // The single audio URL is wrapped in a one-item list for the queue player.
                    // Both playback callbacks are left empty, so nothing follows when playback
                    // ends.
                    if (!TextUtils.isEmpty(audioUrl)) {
                        List<String> audioUrlList = CollectionUtils.newArrayList(audioUrl);
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(audioUrlList, new OnQueueTTSPlayListener() {
                            @Override
                            public void onIndexTTSPlayBegin(int i, int i1, String s) {

                            }

                            @Override
                            public void onQueueTTSPlayComplete() {

                            }
                        });
                    }
                }


            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
                // The dialog is dismissed before the toast, and nothing is refreshed after a
                // failed claim.
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });

    }


    /**
     * Only the score label is updated. Errors are ignored, so the last shown score stays.
     */
    private void queryUserAchievement() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUserAchievement(new APICallback<UserAchievementEntity>() {
            @Override
            public void onSuccess(final UserAchievementEntity userAchievement) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvAchievementNum.setText(String.valueOf(userAchievement.getScore()));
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
        // When the callback runs, it reloads tasks and score at once, then sets tryAgainAction as
        // the error view's click handler.
        setUniverseView(stateLayout, new UniverseViewCallback() {
            @Override
            public void accept(View errorView, View.OnClickListener tryAgainAction) {
                loadingData();
                queryUserAchievement();
                errorView.setOnClickListener(tryAgainAction);
            }
        });

        rlCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.fadeOut(rlCover);
            }
        });
    }

    /**
     * Each of the codes 1 to 8 and 14 to 16 opens a screen, a popup or a flow. Any other code does
     * nothing.
     */
    private void jumpActivity(View view, int jump) {
        switch (jump) {
            case 1://首页
                ActivityUtils.startActivity(HomeActivity.class);
                break;
            case 2://全国排行榜
                ActivityUtils.startActivity(NationalRankingActivity.class);
                break;
            case 3://亲子益智闯关
                ActivityCallbackUtils.startChatActivity("亲子益智闯关 ", false);
                break;
            case 4://购买
                // The tapped button stays disabled until a result callback turns it back on, which
                // blocks repeated purchase taps. On a phone build with no logged-in user, binding
                // comes first. Whatever the bind result, both views are refreshed and the button
                // re-enabled. Payment then runs only if binding succeeded, with another refresh
                // after a successful payment.
                view.setEnabled(false);
                if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                    App.showToast("为了您的账号安全，请绑定后购买");
                    ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            loadingData();
                            queryUserAchievement();
                            view.setEnabled(true);
                            if (aBoolean) {
                                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        if (aBoolean) {
                                            loadingData();
                                            queryUserAchievement();
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            // The button is re-enabled whatever the payment result, but data is
                            // refreshed only after a successful payment.
                            view.setEnabled(true);
                            if (aBoolean) {
                                loadingData();
                                queryUserAchievement();
                            }
                        }
                    });
                }
                break;
            case 5://收藏界面
                ActivityUtils.startActivity(FavoriteActivity.class);
                break;
            case 6: //绑定用户
                // Same guard as the purchase flow. The button comes back when binding reports its
                // result, and only a successful bind refreshes the lists.
                view.setEnabled(false);
                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        view.setEnabled(true);
                        if (aBoolean) {
                            loadingData();
                            queryUserAchievement();
                        }
                    }
                });
                break;
            case 7://二维码
                // Creates the QR-code popup against whichever activity is currently on top.
                new QrCodeFriendPopup(ActivityUtils.getTopActivity());
                break;
            case 8://签到
                ActivityUtils.startActivity(SignInActivity.class);
                break;
            case 14://跳转创建角色页
                ActivityUtils.startActivity(CreateRoleActivity.class);
                break;
            case 15://跳转共同创作首页
                ActivityUtils.startActivity(CoCreateStoryHomeActivity.class);
                break;
            case 16://跳转卡片页
                ActivityUtils.startActivity(CardMarkActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_daily_tasks;
    }
}
