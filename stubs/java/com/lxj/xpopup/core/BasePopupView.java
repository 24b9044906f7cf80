/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A popup: a full-screen view added on top of the activity's decor view. On the first show() the
 * content is built (the layout of {@link #getImplLayoutId()}) and {@link #onCreate()} runs once;
 * then the callback's onShow. dismiss() takes the view off again and reports onDismiss.
 * The area around the content is shaded and, by default, closes the popup when tapped; the back
 * key closes it too unless the callback handles it.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    /**
     * Window-like handle of this popup: its dismiss listener hears every dismissal.
     */
    public final PopupDialog dialog;
    private View mContentView;
    private boolean mCreated;
    private boolean mShowing;
    private Runnable mAfterDismiss;

    public BasePopupView(@NonNull Context context) {
        super(context);
        dialog = new PopupDialog(this);
    }

    /**
     * The layout inflated as the popup's content.
     */
    protected abstract int getImplLayoutId();

    /**
     * Largest width of the content in pixels; 0 for no limit.
     */
    protected int getMaxWidth() {
        return 0;
    }

    /**
     * Runs once, after the content is built and the popup is on screen.
     */
    protected void onCreate() {
    }

    /**
     * Builds the content view; a subclass adds its own layout params (gravity) or wrappers.
     */
    protected View createPopupContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /**
     * The content view, which takes the popup's own taps (taps elsewhere are "outside").
     */
    public View getPopupContentView() {
        return mContentView;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // callers may show a popup from a request's callback thread: it goes over the screen on the main thread
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        if (mShowing) {
            return this;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!mCreated && mContentView == null) {
            mContentView = createPopupContent();
            addView(mContentView);
        }
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShowing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        if (!mCreated) {
            mCreated = true;
            onCreate();
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        return this;
    }

    public boolean isShow() {
        return mShowing;
    }

    /**
     * True while the popup is not on screen (before show() and after dismiss()).
     */
    public boolean isDismiss() {
        return !mShowing;
    }

    /**
     * The activity the popup shows over, or null when its context has none.
     */
    public Activity getActivity() {
        return findActivity(getContext());
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (popupInfo != null && popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss(this);
        }
        dialog.onPopupDismissed();
        Runnable after = mAfterDismiss;
        mAfterDismiss = null;
        if (after != null) {
            after.run();
        }
        if (popupInfo != null && popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /**
     * Dismisses, then runs the given task.
     */
    public void dismissWith(Runnable after) {
        if (!mShowing) {
            if (after != null) {
                after.run();
            }
            return;
        }
        mAfterDismiss = after;
        dismiss();
    }

    /**
     * Drops the content; a later show() builds it again and runs onCreate again.
     */
    public void destroy() {
        if (mShowing) {
            dismiss();
        }
        removeAllViews();
        mContentView = null;
        mCreated = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keep the content clear of the status and navigation bars; the shade still covers them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = getRootWindowInsets();
            if (insets != null) {
                setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = getMaxWidth();
        View content = mContentView;
        if (maxWidth > 0 && content != null && content.getVisibility() != GONE && content.getMeasuredWidth() > maxWidth) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int mode = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            content.measure(MeasureSpec.makeMeasureSpec(maxWidth, mode), heightSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps that the content did not take land here: outside the content they close the popup.
        // Either way they stop here, so the screen below gets none.
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.isDismissOnTouchOutside) {
            Rect rect = new Rect();
            if (mContentView != null) {
                mContentView.getHitRect(rect);
            }
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mShowing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                boolean handled = popupInfo != null && popupInfo.xPopupCallback != null
                        && popupInfo.xPopupCallback.onBackPressed(this);
                if (!handled && (popupInfo == null || popupInfo.isDismissOnBackPressed)) {
                    dismiss();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The anchor view's bounds in this popup's coordinates, or null without an anchor.
     */
    Rect getAtViewRect() {
        View atView = popupInfo == null ? null : popupInfo.atView;
        if (atView == null) {
            return null;
        }
        int[] anchor = new int[2];
        int[] self = new int[2];
        atView.getLocationInWindow(anchor);
        getLocationInWindow(self);
        int left = anchor[0] - self[0];
        int top = anchor[1] - self[1];
        return new Rect(left, top, left + atView.getWidth(), top + atView.getHeight());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
