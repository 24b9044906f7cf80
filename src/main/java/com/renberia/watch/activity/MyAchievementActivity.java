/*
 * Shows the user's achievement tasks as a list with progress, status and reward, lets a task's
 * button either claim its reward or open the screen where the task can be done, and displays the
 * user's total score. onSupportCreate installs the adapter and fires two independent requests, one
 * for the task list and one for the score. Every change that can alter either (a claimed reward, a
 * bind or a purchase) re-runs both requests. Network results are moved onto the UI thread through
 * ThreadUtils.runOnUiThread or View.post before any view is touched. A tapped row shows its
 * requirement text in the rlCover overlay, and tapping the overlay hides it again.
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
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.dravavio.widget.statelayout.StateLayout;
import com.orhanobut.logger.Logger;
import com.renberia.watch.R;
import com.renberia.watch.activity.invite.InviteFriendsActivity;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.activity.signIn.SignInActivity;
import com.renberia.watch.api.RewardsEntity;
import com.renberia.watch.api.TasksEntity;
import com.renberia.watch.api.UserAchievementEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.LottieUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.ViewUtils;
import com.renberia.watch.wight.ProgressView;

import java.util.List;
import com.renberia.watch.activity.ranking.NationalRankingActivity;

public class MyAchievementActivity extends BaseActivity {

    private final String TAG = "MyAchievementActivity";

    @AutoFindViewId(id = R.id.stateLayout)
    private StateLayout stateLayout;
    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Full-screen overlay holding tvText; a row click sets the text and fades it in, and its own
     * click listener in initListener fades it out.
     */
    @AutoFindViewId(id = R.id.rlCover)
    private View rlCover;
    @AutoFindViewId(id = R.id.tvText)
    private TextView tvText;

    /**
     * Holds at most a short-lived LottieAnimationView per claim; the view is added when a reward
     * has a Lottie URL and all children are removed when it finishes or fails to load.
     */
    @AutoFindViewId(id = R.id.lottieContainerView)
    private ViewGroup lottieContainerView;

    /**
     * Shows the score from queryUserAchievement; it is only updated on success, so a failed query
     * leaves the last value in place.
     */
    @AutoFindViewId(id = R.id.tvAchievementNum)
    private TextView tvAchievementNum;

    /**
     * Every row uses the same layout, and recycled holders keep their old state, so each status
     * branch below sets both visibilities, both text colours, the icon, the button background and
     * the label again.
     */
    private final CommonAdapter<TasksEntity> mCommonAdapter = new CommonAdapter<TasksEntity>() {
        @Override
        protected Object getItemView(int type) {
            return R.layout.item_my_game_achievement;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder viewHolder, final TasksEntity item, int position) {

            TextView tvTaskName = viewHolder.getView(R.id.tvTaskName);
            TextView tvTotalNum = viewHolder.getView(R.id.tvTotalNum);
            TextView tvProgress = viewHolder.getView(R.id.tvProgress);
            ProgressView progressView = viewHolder.getView(R.id.progressView);
            View llAchievement = viewHolder.getView(R.id.llAchievement);
            View ivFinish = viewHolder.getView(R.id.ivFinish);

            tvTaskName.setText(item.getTask_name());
            tvTotalNum.setText(String.valueOf(item.getFinish_times()));
            tvProgress.setText("进度：" + item.getProgress() + "/" + item.getTarget());
            // Computes the percentage in double to avoid integer division, then truncates and caps
            // it: progress 3 of target 4 gives 75, while progress 6 of target 5 gives 120 and is
            // clamped to 100.
            progressView.updatePercent(Math.min((int) ((item.getProgress() / (double) item.getTarget()) * 100), 100));

            // The listener captures this row's item, so the overlay always shows the requirement
            // of the row actually tapped.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvText.setText(item.getRequirement());
                    AnimationUtils.fadeIn(rlCover);
                }
            });

            TextView tvTaskStatus = viewHolder.getView(R.id.tvTaskStatus);
            ImageView ivIcon = viewHolder.getView(R.id.ivIcon);
            TextView tvMultiple = viewHolder.getView(R.id.tvMultiple);
            TextView tvAchievement = viewHolder.getView(R.id.tvAchievement);
            // sa acts as the row's status button; its background and the label in tvTaskStatus
            // change with the task status.
            View sa = viewHolder.getView(R.id.sa);

            tvAchievement.setText(String.valueOf(item.getReward()));

            // Status values: 0 and 1 are treated alike as not achieved, 2 as achieved but not yet
            // claimed, and 3 as claimed, which swaps the reward block for the finished mark.
            switch (item.getStatus()) {
                case 0:
                case 1:
                    //未达成
                    llAchievement.setVisibility(View.VISIBLE);
                    ivFinish.setVisibility(View.GONE);

                    tvMultiple.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.white));
                    tvAchievement.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.white));

                    // A non-zero jump code means a destination screen exists, so the button
                    // invites the user to go do it; with 0 it only reports that the task is not
                    // achieved.
                    if (item.getJump() != 0) {
                        //去完成
                        ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);
                        sa.setBackgroundResource(R.mipmap.img_gotu_task);
                        tvTaskStatus.setText("去完成");
                    } else {
                        //未达成
                        ivIcon.setImageResource(R.mipmap.img_liliandian_weidacheng);
                        sa.setBackgroundResource(R.mipmap.img_dacheng_2);
                        tvTaskStatus.setText("未达成");
                    }

                    break;
                case 2:
                    //达成未领取奖励
                    llAchievement.setVisibility(View.VISIBLE);
                    ivFinish.setVisibility(View.GONE);

                    tvMultiple.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    tvAchievement.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);

                    sa.setBackgroundResource(R.mipmap.img_dacheng_1);
                    tvTaskStatus.setText("达成");

                    break;
                case 3:
                    //任务完成
                    llAchievement.setVisibility(View.GONE);
                    ivFinish.setVisibility(View.VISIBLE);

                    tvMultiple.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    tvAchievement.setTextColor(ContextCompat.getColor(tvMultiple.getContext(), R.color.colorFFE24A));
                    ivIcon.setImageResource(R.mipmap.img_liliandian_leiji);

                    sa.setBackgroundResource(R.mipmap.btn_dacheng_2);
                    tvTaskStatus.setText("已领取");
                    break;
            }

            // Follows the same status table as the rendering above, reading the item's status at
            // click time: open a screen, show a toast, or claim the reward.
            sa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (item.getStatus()) {
                        case 0:
                        case 1:
                            //未达成
                            if (item.getJump() != 0) {
                                //跳转到相对的界面去
                                jumpActivity(sa, item.getJump());
                            } else {
                                //未达成
                                ToastUtils.show("该成就未达成");
                            }
                            return;
                        case 2:
                            //去领取奖励
                            loadingAchievementRewards(Integer.parseInt(item.getTask_id()));

                            return;
                        case 3:
                            //任务完成
                            ToastUtils.show("已领取");
                            return;
                    }

                }
            });

            FastClickUtils.hookViewClick(sa, 500);

        }
    };

    /**
     * Order matters: initView must attach the adapter before either request can return, and the
     * two requests run in parallel, so the list and the score may arrive in either order.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        stateLayout.showView("");
        initView();
        loadingData();
        queryUserAchievement();
    }

    private void initView() {

        // Disables splitting of touch events between children, so two rows cannot receive separate
        // simultaneous touches.
        recyclerView.setMotionEventSplittingEnabled(false);
        // A grid with one span in vertical orientation behaves as a plain single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(mCommonAdapter);

    }

    /**
     * Each call replaces the whole adapter list with the server result, which is why it is re-run
     * after a claim, bind or purchase instead of patching single rows.
     */
    private void loadingData() {

        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        watchAPI.queryNewAchievementTasks( new DelayDialogCallbackHelper<List<TasksEntity>>(this) {
            @Override
            public void onSuccess(List<TasksEntity> listTasks) {
                // The helper's own onSuccess and onError run before the UI work here, so whatever
                // it does with the dialog it was given happens first.
                super.onSuccess(listTasks);
                Logger.d(TAG, listTasks.toString());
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
                // Code and message are joined with no separator, e.g. code 500 and text "fail"
                // show as "500fail".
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
     * Uses its own LoadingDialog instead of DelayDialogCallbackHelper; both callbacks post the
     * dismissal to the root view so it happens on the UI thread whether the claim succeeds or
     * fails.
     */
    private void loadingAchievementRewards(int id) {

        LoadingDialog loadingDialog = new LoadingDialog(getContext())
                .setCustomView(R.layout.dialog_loading);
        loadingDialog.show();

        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        watchAPI.queryAchievementRewards(id, new APICallback<RewardsEntity>() {
            @Override
            public void onSuccess(RewardsEntity entity) {
                Logger.d(TAG, JsonConverter.toJson(entity));

                // Both reloads are asynchronous, so the dialog below is dismissed without waiting
                // for the refreshed list or score.
                loadingData();
                queryUserAchievement();

                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });

                // With a null entity the claim still counts as done: only the reloads and the
                // dismissal take place, with no animation or audio.
                if (entity != null) {
                    if (!TextUtils.isEmpty(entity.getVideo_url())) {
                        String jsonUrl = entity.getVideo_url();
                        // The LottieAnimationView is created and added inside a post on the
                        // container so that view changes run on the UI thread.
                        lottieContainerView.post(new Runnable() {
                            @Override
                            public void run() {
                                final LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext());
                                // -1 is MATCH_PARENT, so the animation fills the container in both
                                // directions.
                                lottieContainerView.addView(lottieAnimationView, new ViewGroup.LayoutParams(-1, -1));
                                LottieUtils.fromUrl(lottieContainerView, jsonUrl, new Consumer<LottieComposition>() {
                                    @Override
                                    public void accept(LottieComposition lottieComposition) {
                                        // A null composition means loading failed, and the freshly
                                        // added empty view is removed at once.
                                        if (null != lottieComposition) {
                                            lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    // After one play the listener detaches itself and
                                                    // the container is cleared, so the animation view is
                                                    // used only once and a new claim always starts from
                                                    // an empty container.
                                                    lottieAnimationView.removeAnimatorListener(this);
                                                    lottieAnimationView.cancelAnimation();
                                                    lottieContainerView.removeAllViews();
                                                }
                                            });
                                            lottieAnimationView.setComposition(lottieComposition);
                                            lottieAnimationView.playAnimation();
                                        } else {
                                            lottieContainerView.removeAllViews();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    // Audio is started independently of the animation, so both can play together;
                    // the queue gets a one-item list, and its callbacks do nothing.
                    String audio_url = entity.getAudio_url();
                    if (!TextUtils.isEmpty(audio_url)) {
                        QiWuVoice.getInstance().getQueueTTSPlayEngine()
                                .startByUrl(CollectionUtils.newArrayList(audio_url), new OnQueueTTSPlayListener() {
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
     * Errors are ignored on purpose here: the score label simply keeps its previous value.
     */
    private void queryUserAchievement() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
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
        // When the callback is invoked, the task list and the score are both reloaded before the
        // supplied click listener is attached to the given view.
        setUniverseView(stateLayout, new BaseActivity.UniverseViewCallback() {
            @Override
            public void accept(View universeView, View.OnClickListener onClickListener) {
                loadingData();
                queryUserAchievement();
                universeView.setOnClickListener(onClickListener);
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
     * Maps a task's jump code to a destination: 1 home, 2 ranking, 3 chat, 4 membership purchase,
     * 5 favourites, 6 bind, 7 invite, 8 sign-in; any other code does nothing. Only case 4 uses the
     * view argument.
     */
    private void jumpActivity(View view, int type) {
        switch (type) {
            case 1:
                ActivityUtils.startActivity(HomeActivity.class);
                break;
            case 2:
                //跳转到排行榜
                ActivityUtils.startActivity(NationalRankingActivity.class);
                break;
            case 3:
                //跳转至对话界面
                ActivityCallbackUtils.startChatActivity("亲子益智闯关 ", false);
                break;
            case 4:
                //跳转至会员购买
                ViewUtils.onlyClickView(view, new Consumer<View>() {
                    @Override
                    public void accept(View clickView) {
                        //根据版本跳转
                        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                            ToastUtils.showLong("为了您的账号安全，请绑定后购买");
                            ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    // The tag is set and both views are reloaded as soon as the
                                    // bind flow returns, whether or not binding succeeded; payment
                                    // is offered only after a successful bind.
                                    clickView.setTag(true);
                                    loadingData();
                                    queryUserAchievement();

                                    if (aBoolean) {
                                        ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                // Data is reloaded only when the purchase reports
                                                // success, since otherwise no task progress could
                                                // have changed.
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
                                    // Here the tag is set whatever the purchase result, while the
                                    // reload happens only on success.
                                    clickView.setTag(true);

                                    if (aBoolean) {
                                        loadingData();
                                        queryUserAchievement();
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case 5:
                //跳转至收藏界面
                ActivityUtils.startActivity(FavoriteActivity.class);
                break;
            case 6:
                //跳转至绑定界面
                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            loadingData();
                            queryUserAchievement();
                        }
                    }
                });
                break;
            case 7:
                //跳转至邀请界面
                ActivityUtils.startActivity(InviteFriendsActivity.class);
                break;
            case 8:
                ActivityUtils.startActivity(SignInActivity.class);
                break;
        }
    }

    /**
     * The screen reuses the activity_my_daily_tasks layout, which must contain every view id bound
     * in the fields above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_daily_tasks;
    }
}
