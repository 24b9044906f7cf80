/*
 * Drives a score panel: it toggles a bottom section with a fade and an arrow rotation, shows a
 * per-second countdown label, and fills score and rank labels from two WatchAPI requests. Every
 * view change is posted to the view's UI thread queue. The public methods can therefore be called
 * from any thread, and their effect shows up afterwards, not before they return.
 */
package com.renberia.watch.activity.chat;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.AthleticsWorkInfoBean;
import com.renberia.watch.bean.WorkUpDataBean;
import com.renberia.watch.utils.AnimationUtils;

public class ScoreUiHelper implements DefaultLifecycleObserver {

    private final View viewScore;
    private View viewScoreTop;
    private View viewScoreBottom;
    private ImageView ivImage;

    private TextView tvScore;
    private TextView tvTotalRinking;
    private TextView tvClassRinking;


    private final int mScore = 0;
    private TextView tvTime;
    private int defaultTime = 20;

    public ScoreUiHelper(LifecycleOwner owner, View viewScore) {
        // addObserver brings the observer up to the owner's current state, so onCreate can run
        // inside this call, before viewScore is assigned.
        owner.getLifecycle().addObserver(this);
        this.viewScore = viewScore;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        viewScoreTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unset tag counts as closed. The tag records whether the bottom panel is
                // shown.
                boolean tag = Boolean.TRUE.equals(viewScoreTop.getTag());
                if (tag) {
                    viewScoreTop.setTag(false);
                    AnimationUtils.fadeOut(viewScoreBottom);
                    rotateAnima(false);
                } else {
                    viewScoreTop.setTag(true);
                    AnimationUtils.fadeIn(viewScoreBottom);
                    rotateAnima(true);
                }
            }
        });

    }

    private void rotateAnima(boolean isOpen) {
        RotateAnimation rotateAnimation;
        if (isOpen) {
            rotateAnimation = new RotateAnimation(0, -90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        // The arrow turns about its centre from 0 to -90 degrees when opening and back when
        // closing; setFillAfter keeps the final angle once the 500 ms run ends, so the arrow stays
        // turned between clicks.
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        ivImage.startAnimation(rotateAnimation);
    }

    public void setTime(int time) {
        // Integer division drops the remaining milliseconds; for time 3500, finalTime is 3 and the
        // label shows 7秒, counting down from 10.
        int finalTime = time / 1000;
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                // Each call posts its own Runnable with its own finalTime, and the queue runs them
                // in call order, so the value from the last call is the one left on screen.
                tvTime.setText((10 - finalTime) + "秒");
            }
        });
    }

    public void showTime() {
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.fadeIn(tvTime);
            }
        });
    }

    public void hintTime() {
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.fadeOut(tvTime);
            }
        });
    }

    public void resetTime() {
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                // Writes the starting value 10 that setTime counts down from.
                tvTime.setText("10s");
            }
        });
    }


    private void setScore(WorkUpDataBean data) {
        tvScore.post(new Runnable() {
            @Override
            public void run() {
                // Appending an empty string turns each number into text; passing a bare int to
                // setText would be taken as a string resource id.
                tvScore.setText(data.getCurWinScore() + "");
                tvTotalRinking.setText(data.getPredictedAllPreRank() + "");
                tvClassRinking.setText(data.getPredictedClassPreRank() + "");
            }
        });

    }

    public void upData(String workId) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataWorkChatNum(workId, new APICallback<WorkUpDataBean>() {
            @Override
            public void onSuccess(@Nullable WorkUpDataBean data) {
                // A null body or an error leaves the labels showing their previous values.
                if (data != null) {
                    setScore(data);
                }
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {

            }
        });

    }

    public void queryAthleticsWorkInfo(String workId, Consumer<AthleticsWorkInfoBean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryAthleticsWorkInfo(workId, new APICallback<AthleticsWorkInfoBean>() {
            @Override
            public void onSuccess(@Nullable AthleticsWorkInfoBean data) {
                // setData only posts the update, so the consumer can run before the labels change;
                // the consumer also receives null on error, so it cannot tell a failed request
                // from a null body.
                setData(data);
                if (consumer != null) {
                    consumer.accept(data);
                }
            }

            @Override
            public void onError(@NonNull ErrorInfo errorInfo) {
                if (consumer != null) {
                    consumer.accept(null);
                }
            }
        });
    }

    private void setData(AthleticsWorkInfoBean athleticsWorkInfoBean) {
        tvClassRinking.post(new Runnable() {
            @Override
            public void run() {
                if (athleticsWorkInfoBean == null) {
                    return;
                }
                // Each rank is written only when its own nested object and its self entry are
                // present, so a partial response updates some labels and leaves the rest as they
                // were.
                if (athleticsWorkInfoBean.getAllRanks() != null && athleticsWorkInfoBean.getAllRanks().getSelf() != null) {
                    AthleticsWorkInfoBean.AllRanksDTO.SelfDTO allRanksSelf = athleticsWorkInfoBean.getAllRanks().getSelf();
                    tvTotalRinking.setText(allRanksSelf.getRank() + "");
                }

                if (athleticsWorkInfoBean.getClassRanks() != null && athleticsWorkInfoBean.getClassRanks().getSelf() != null) {
                    AthleticsWorkInfoBean.ClassRanksDTO.SelfDTO classRanksSelf = athleticsWorkInfoBean.getClassRanks().getSelf();
                    tvClassRinking.setText(classRanksSelf.getRank() + "");
                }

                if (athleticsWorkInfoBean.getWork() != null) {
                    defaultTime = athleticsWorkInfoBean.getWork().getScore();
                }

            }
        });

    }


}
