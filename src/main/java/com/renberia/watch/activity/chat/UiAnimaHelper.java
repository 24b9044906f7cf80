/*
 * Drives the top overlay of a chat screen as a toggle: tapping the top view slides the back and
 * reset controls in, and a second tap or a five-second timeout slides them out again. The helper
 * registers itself as a lifecycle observer in the constructor, looks up its views in onCreate and
 * cancels the pending timeout in onDestroy. The shown state lives in the top view's tag as a
 * Boolean, which the click handlers, the animation callbacks and the timeout runnable all read or
 * write. Clicks on back, reset and the center view are forwarded to an optional listener.
 */
package com.renberia.watch.activity.chat;

import android.view.View;

import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renberia.watch.R;
import com.renberia.watch.utils.AnimationUtils;

public class UiAnimaHelper  implements DefaultLifecycleObserver {
    private View vRoot;
    /**
     * When true, taps on the bottom view return at once and never start its show or hide path.
     */
    private boolean isRole;

    private View vTopView;
    private View vCenterView;
    private View vBottomView;

    private View vBack;
    private View vReset;
    private View vLike;
    private View vBullet;

    private UiAnimaListener mUiAnimaListener;
    /**
     * Views are not looked up here; they stay null until the lifecycle delivers onCreate, so no
     * show or hide call may run before the owner is created.
     */
    public UiAnimaHelper(LifecycleOwner owner, View view, boolean isRole){
        vRoot = view;
        this.isRole = isRole;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        vTopView = vRoot.findViewById(R.id.vTopView);
        vCenterView = vRoot.findViewById(R.id.vCenterView);
        vBottomView = vRoot.findViewById(R.id.vBottomView);

        vBack = vRoot.findViewById(R.id.vBack);
        vReset = vRoot.findViewById(R.id.vReset);
        vLike = vRoot.findViewById(R.id.vLike);
        vBullet = vRoot.findViewById(R.id.vBullet);

        // The tags must be set before any click, because the handlers and the timeout cast them
        // straight to boolean and a missing tag would throw.
        vTopView.setTag(false);
        vBottomView.setTag(false);
        initListener();
    }

    private void initListener(){
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUiAnimaListener != null){
                    mUiAnimaListener.onBack();
                }
            }
        });
        vReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUiAnimaListener != null){
                    mUiAnimaListener.onReset();
                }
            }
        });
        vTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the reset animation's callback re-enables it, so rapid taps
                // cannot start overlapping show and hide animations.
                vTopView.setEnabled(false);
                if ((boolean)vTopView.getTag()){
                    hideTopView();
                }else {
                    showTopView();
                }
            }
        });
        vCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUiAnimaListener != null){
                    mUiAnimaListener.onCenterView();
                }
            }
        });
        vBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom-view taps are skipped entirely in role mode, including the disable step
                // below.
                if (isRole){
                    return;
                }
                vBottomView.setEnabled(false);
                if ((boolean)vBottomView.getTag()){
                    hideBottomView();
                }else {
                    showBottomView();
                }
            }
        });
    }


    /**
     * 显示TopView,同时显示后退 重置
     */
    public void showTopView(){
        // Queued on the root view so the animations start on its UI thread, whichever thread
        // called showTopView.
        vRoot.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.translateLeftInX(vBack,new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean show) {
                       vBack.setEnabled(true);
                    }
                });
                // The state change happens only in the reset animation's callback, so the tag
                // flips to true and the top view is re-enabled once AnimationUtils invokes it.
                AnimationUtils.translateInX(vReset, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean show) {
                        vReset.setEnabled(true);
                        vTopView.setTag(true);
                        vTopView.setEnabled(true);
                        // Removing before posting keeps a single pending timeout, so each show
                        // restarts the five-second countdown instead of queueing several hides.
                        vReset.removeCallbacks(topViewHintRunnable);
                        vReset.postDelayed(topViewHintRunnable,5000);
                    }
                });




            }
        });

    }
    /**
     * Mirror of showTopView: the reset slide-out callback sets the tag back to false and
     * re-enables the top view.
     */
    private void hideTopView(){

        vRoot.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtils.translateLeftOutX(vBack,new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean show) {
                        vBack.setEnabled(false);
                    }
                });
                AnimationUtils.translateOutX(vReset, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean show) {
                        vReset.setEnabled(false);
                        vTopView.setTag(false);
                        vTopView.setEnabled(true);
                        // The overlay is already hidden here, so any pending timeout is dropped.
                        vReset.removeCallbacks(topViewHintRunnable);
                    }
                });
            }
        });
    }

    public void showBottomView(){

    }

    public void hideBottomView(){

    }


    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        // Stops a queued timeout from running hideTopView after the owner is destroyed.
        vReset.removeCallbacks(topViewHintRunnable);

    }

    /**
     * Runs five seconds after a show completes; it rechecks the tag so it does nothing when the
     * overlay is no longer shown.
     */
    private Runnable topViewHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ((boolean)vTopView.getTag()){
                hideTopView();
            }
        }
    };



    public void setUiAnimaListener(UiAnimaListener uiAnimaListener) {
        mUiAnimaListener = uiAnimaListener;
    }

    /**
     * Callbacks for the back, reset and center-view taps; each call is skipped while no listener
     * is set.
     */
    public interface UiAnimaListener{
        void onBack();
        void onReset();
        void onCenterView();
    }
}
