/*
 * Full-screen, transparent dialog that shows and changes the media volume through a progress bar
 * with minus and plus buttons. Each change goes through SystemManager or AudioManager and is
 * followed by syncVolume, which reads the level back and pushes it to the progress view. The bar
 * is also refreshed when the dialog is shown, and tapping the root area dismisses it.
 */
package com.renberia.watch.activity.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseDialog;
import com.renberia.watch.manager.SystemManager;
import com.renberia.watch.wight.ProgressView;

public class VolumeDialog extends BaseDialog implements View.OnClickListener {

    private ProgressView mProgressView;
    private  final Context mContext;
    private int currentVolume;

    public VolumeDialog(Context context) {
        this(context,R.style.dialog);
    }

    /**
     * The window fills the screen with a fully transparent background and the fullscreen flag, so
     * the root view covers the whole screen and serves as the tap-to-close area.
     */
    public VolumeDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        if (getWindow() != null){
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            // 沉浸模式
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_voume,null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View v) {
        v.findViewById(R.id.viewRoot).setOnClickListener(this);
        v.findViewById(R.id.saLessen).setOnClickListener(this);
        v.findViewById(R.id.saAdd).setOnClickListener(this);
        mProgressView = v.findViewById(R.id.progressView);
        mProgressView.setProgressBackground(R.drawable.bg_gradient_voume);
    }

    /**
     * Volume changes can throw SecurityException; it is caught and printed, and since syncVolume
     * is then skipped the bar keeps its old value while the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.viewRoot:
                dismiss();
                break;
            case R.id.saLessen:
                try {
                    SystemManager.getInstance().volumeDecrease();
                    syncVolume();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.saAdd:
                try {
                   SystemManager.getInstance().volumeIncrease();
                    syncVolume();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void show() {
        // Refreshes before showing; syncVolume does nothing while mProgressView is still null.
        syncVolume();
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware volume keys adjust STREAM_MUSIC directly with a feedback sound and return true,
        // so the dialog consumes them; other keys fall through to the default handling.
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager audioManager =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                syncVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audioManager1 =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                syncVolume();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The level is read on the calling thread and kept in a field, then the bar update is posted
     * to the progress view's thread; SystemManager's value is passed to updatePercent unchanged,
     * with no scaling here.
     */
    public void syncVolume(){
        if (mProgressView != null){
            currentVolume = SystemManager.getInstance().getVolume();
            mProgressView.post(() -> {
                mProgressView.updatePercent(currentVolume);
            });
        }
    }
}
