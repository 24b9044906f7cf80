// Stand-in for NewbieGuide (com.app.hubert.guide), which no Maven registry serves.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/**
 * One guide page on screen: the page's background colour with its highlights cut out, the page's
 * layout on top. A tap inside a highlight goes to that highlight's click listener; any other tap
 * closes the page if it is cancelable everywhere.
 */
class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] origin = new int[2];
    private boolean exiting;

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (page.getLayoutRes() != 0) {
            View view = LayoutInflater.from(context).inflate(page.getLayoutRes(), this, false);
            // In this stub, no view of the inflated layout closes the page when tapped; the
            // library wires the ids passed to setLayoutRes to do that.
            addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, controller);
            }
        }
    }

    void enter() {
        if (page.getEnterAnimation() != null) {
            startAnimation(page.getEnterAnimation());
        }
    }

    void exit() {
        if (exiting) {
            return;
        }
        exiting = true;
        Animation exit = page.getExitAnimation();
        if (exit == null) {
            detach();
            return;
        }
        exit.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing a view from inside its own draw pass is not allowed: wait a frame.
                post(new Runnable() {
                    @Override
                    public void run() {
                        detach();
                    }
                });
            }
        });
        startAnimation(exit);
    }

    private void detach() {
        clearAnimation();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private RectF boundsOf(HighLight highLight) {
        View target = highLight.getView();
        int[] location = new int[2];
        target.getLocationInWindow(location);
        getLocationInWindow(origin);
        float left = location[0] - origin[0] - highLight.getPadding();
        float top = location[1] - origin[1] - highLight.getPadding();
        return new RectF(left, top, left + target.getWidth() + 2 * highLight.getPadding(),
                top + target.getHeight() + 2 * highLight.getPadding());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(null, null);
        canvas.drawColor(page.getBackgroundColor());
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = boundsOf(highLight);
            if (highLight.getShape() == HighLight.Shape.CIRCLE) {
                float radius = Math.max(rect.width(), rect.height()) / 2f;
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
            } else {
                canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clearPaint);
            }
        }
        canvas.restoreToCount(saved);
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.getOptions() != null && highLight.getOptions().onHighlightDrewListener != null) {
                highLight.getOptions().onHighlightDrewListener.onHighlightDrew(canvas, boundsOf(highLight));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP || exiting) {
            return true;
        }
        for (HighLight highLight : page.getHighLights()) {
            if (boundsOf(highLight).contains(event.getX(), event.getY())) {
                if (highLight.getOptions() != null && highLight.getOptions().onClickListener != null) {
                    highLight.getOptions().onClickListener.onClick(this);
                }
                return true;
            }
        }
        if (page.isEverywhereCancelable()) {
            exit();
            controller.showNextPage();
        }
        return true;
    }
}
