/*
 * Recommend-page play fragment that hides most controls five seconds after setup and shows them
 * again when the cover is tapped while hidden. The hidden state is a static flag, and the observer
 * list is static too, so every live instance shares them and one instance's timer or tap switches
 * all of them. Instances join the list in initData and leave in onDestroy, and onPause cancels
 * this instance's pending switch.
 */
package com.renberia.watch.activity.radioplay.old;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RadioPlayRecommendFragment extends RadioPlayFragment {


    private static final String TAG = "RadioPlayRecommendFragment";

    /**
     * Static, so a newly created instance starts in the same mode as the others.
     */
    public static boolean isOpenImmerse = false;

    /**
     * Live instances to switch; each observer changes only its own fragment's controls.
     */
    public static List<ImmerseObserver> observers = new ArrayList<>();

    //沉浸式
    private final Runnable openImmerseRunnable = new Runnable() {
        @Override
        public void run() {
            //需要打开沉浸式
            for (ImmerseObserver o : observers){
                // Switches every registered instance, not only the fragment that posted the timer.
                o.openImmerse();
            }
        }
    };




    private final ImmerseObserver mImmerseObserver = new ImmerseObserver() {
        @Override
        public void openImmerse() {
            RadioPlayRecommendFragment.this.openImmerse();
        }

        @Override
        public void closeImmerse() {
           RadioPlayRecommendFragment.this.closeImmerse();
        }
    };

    @Override
    protected void initData(Bundle bundleExtra) {
        super.initData(bundleExtra);

        //防止异常恰好在沉浸式，这类隐藏不可见的控件
        if (!isOpenImmerse) {
            // When not hidden, shows the controls and schedules hiding in 5000 ms; when already
            // hidden, hides this instance's controls at once to match the others.
            closeImmerse();
            sHandler.postDelayed(openImmerseRunnable, 5000);
        }else {
            openImmerse();
        }
        // The contains check keeps repeated initData calls from registering the same observer
        // twice.
        if (!observers.contains(mImmerseObserver)){
            observers.add(mImmerseObserver);
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        mIvCover.setOnClickListener(v -> {
            // Acts only while hidden; a tap shows controls on every instance and schedules hiding
            // again in 5000 ms.
            if (isOpenImmerse){
                for (ImmerseObserver o : observers){
                    o.closeImmerse();
                }
                sHandler.postDelayed(openImmerseRunnable, 5000);
            }
        });
    }

    /**
     * Hides eight controls and sets the shared flag; closeImmerse below shows the same eight and
     * clears it.
     */
    private void openImmerse(){
        isOpenImmerse = true;
        //不需要处理拖动
        mTvPlayContent.setVisibility(View.GONE);
        mIvShareIcon.setVisibility(View.GONE);
        mIvLikeIcon.setVisibility(View.GONE);
        mIvPlayModel.setVisibility(View.GONE);
        mIvListIcon.setVisibility(View.GONE);
        mIvFavoriteIcon.setVisibility(View.GONE);
        mIvSoundIcon.setVisibility(View.GONE);
        mBtnPlay.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        //处理沉浸式，OnPause清空所有的沉浸式回调
        sHandler.removeCallbacks(openImmerseRunnable);
    }

    /**
     * Without the removal below, the static list would keep referencing a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除沉浸式观察者
        observers.remove(mImmerseObserver);

    }


    private void closeImmerse(){
        isOpenImmerse = false;
        //不需要处理拖动
        mTvPlayContent.setVisibility(View.VISIBLE);
        mIvShareIcon.setVisibility(View.VISIBLE);
        mIvLikeIcon.setVisibility(View.VISIBLE);
        mIvPlayModel.setVisibility(View.VISIBLE);
        mIvListIcon.setVisibility(View.VISIBLE);
        mIvFavoriteIcon.setVisibility(View.VISIBLE);
        mIvSoundIcon.setVisibility(View.VISIBLE);
        mBtnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * 沉浸式观察者
     */
    private interface ImmerseObserver{
        /**
         * 打开沉浸式
         */
        void openImmerse();

        /**
         * 关闭沉浸式
         */
        void closeImmerse();
    }
}
