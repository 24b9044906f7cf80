package com.renberia.watch.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Countdown on a "get code" button after an SMS code was sent: the button is disabled and shows
 * the seconds left, then turns back into "重新获取". With colours and backgrounds given, the
 * counting ones are used while it runs and the normal ones afterwards.
 */
public class TimeUtil extends CountDownTimer {

    private final Context mContext;
    private final TextView mTextView;
    private final int mNormalColor;
    private final int mCountingColor;
    private final int mNormalBackground;
    private final int mCountingBackground;

    public TimeUtil(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        this(context, textView, 0, 0, 0, 0, millisInFuture, countDownInterval);
    }

    /**
     * Colours and backgrounds are resource ids; 0 leaves that property as it is.
     */
    public TimeUtil(Context context, TextView textView, int normalColor, int countingColor,
                    int normalBackground, int countingBackground, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        mTextView = textView;
        mNormalColor = normalColor;
        mCountingColor = countingColor;
        mNormalBackground = normalBackground;
        mCountingBackground = countingBackground;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        mTextView.setText(millisUntilFinished / 1000 + "s");
        apply(mCountingColor, mCountingBackground);
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
        mTextView.setText("重新获取");
        apply(mNormalColor, mNormalBackground);
    }

    private void apply(int color, int background) {
        if (color != 0) {
            mTextView.setTextColor(ContextCompat.getColor(mContext, color));
        }
        if (background != 0) {
            mTextView.setBackgroundResource(background);
        }
    }
}
