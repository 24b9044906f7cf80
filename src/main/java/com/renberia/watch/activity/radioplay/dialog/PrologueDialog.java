/*
 * Full-screen dialog that shows a prologue title and plays its audio through the shared
 * PlayManger. A play-state listener registered in initEvent dismisses the dialog when the audio
 * reports COMPLETE. On dismissal the listener is removed, playback is paused and RadioPlayMangerV2
 * moves to the next sentence, whether the audio ended or the dialog was closed another way.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseDialog;

public class PrologueDialog extends BaseDialog {

    private TextView mTitle;
    private TextView tvTime;
    private TextView tvContent;
    private OnDialogClickListener mOnDialogClickListener;

    public PrologueDialog(@NonNull Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_prologue, null);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void initView(View view) {
        mTitle = view.findViewById(R.id.tvTitle);
        tvTime = view.findViewById(R.id.tvTime);
        tvContent = view.findViewById(R.id.tvContent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registered on the shared player until the dialog is dismissed; when the prologue audio
        // completes, the dialog closes itself.
        PlayManger.OnPlayStateChangeListener onPlayStateChangeListener = new PlayManger.OnPlayStateChangeListener() {
            @Override
            public void onPlayStateChange(PlayManger.PlayState playState) {
                if (playState == PlayManger.PlayState.COMPLETE){
                    dismiss();
                }
            }

            @Override
            public void onProgress(long l, long l1) {

            }
        };
        // This listener must be removed on dismissal, or a later completion of any audio on the
        // shared player would call dismiss() on this dialog again.
        PlayManger.getInstance().addOnPlayStateChangeListener(onPlayStateChangeListener);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PlayManger.getInstance().removeOnPlayStateChangeListener(onPlayStateChangeListener);
                PlayManger.getInstance().pause();
                // Runs on every dismissal, so the story advances even when the prologue audio did
                // not finish.
                RadioPlayMangerV2.getInstance().nextSentence();
            }
        });
    }

    public void setData(String text, String url) {
        try {
            mTitle.setText(text);
            // setData both sets the title and starts playback; completion of this audio is what
            // closes the dialog.
            PlayManger.getInstance().play(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down one step per second by reposting itself on tvTime: starting from 3 it shows 3,
     * then 2, then 1, and on the call with 0 it dismisses. A value of 0 or less dismisses at once.
     */
    private void countDown(int countDownTime) {
        if (countDownTime <= 0) {
            dismiss();
            return;
        }

        tvTime.setText("（" + countDownTime + "s 后消失）");
        tvTime.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown(countDownTime - 1);
            }
        }, 1000);
    }



    public interface OnDialogClickListener {
        void onClick(String label);
    }
}
