/*
 * Gives a LinearLayout press feedback: a touch down dims it to 60% alpha and shrinks it to 95%
 * scale, and an up or cancel brings both back to 1. Two AnimatorSets are built once in the
 * constructor and kept in fields. dispatchTouchEvent stops the set for the opposite direction
 * before starting its own, then passes every event on to the superclass.
 */
package com.brirevan.shareapi.share.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

public class AppLinearLayout
  extends LinearLayout
{

  public AnimatorSet pressAnimators;
  public AnimatorSet releaseAnimators;

  /**
   * Puts the view's X and Y translation back to 0 when an attached animator ends; both translation
   * animators below share this one listener.
   */
  public Animator.AnimatorListener translationResetListener = new Animator.AnimatorListener()
  {
    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
      Log.d("Share_", "AnimatorListener onAnimationEnd");
      setTranslationX(0.0F);
      setTranslationY(0.0F);
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
    }
  };

  public AppLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AppLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // dispatchTouchEvent uses both animator sets without a null check, so the two-argument
    // constructor delegates here to build them.
    initAnimators();
  }

  public final void initAnimators() {
    // The translation animators are configured but never started.
    ObjectAnimator translationXAnimator = new ObjectAnimator();
    translationXAnimator.setTarget(this);
    translationXAnimator.setPropertyName("translationX");
    translationXAnimator.setDuration(350L);
    translationXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    translationXAnimator.addListener(this.translationResetListener);


    ObjectAnimator translationYAnimator = new ObjectAnimator();
    translationYAnimator.setTarget(this);
    translationYAnimator.setPropertyName("translationY");
    translationYAnimator.setDuration(400L);
    translationYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    translationYAnimator.addListener(this.translationResetListener);


    ObjectAnimator pressOa1 = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0F, 0.6F});
    ObjectAnimator pressOa2 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1.0F, 0.95F});
    ObjectAnimator pressOa3 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1.0F, 0.95F});

    // The duration and interpolator set on the AnimatorSet apply to all three child animators, so
    // alpha and both scales change together over 100 ms.
    this.pressAnimators = new AnimatorSet();
    this.pressAnimators.setDuration(100L);
    this.pressAnimators.setInterpolator(new AccelerateDecelerateInterpolator());
    this.pressAnimators.playTogether(pressOa1, pressOa2, pressOa3);


    ObjectAnimator releaseOa1 = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.6F, 1.0F});
    ObjectAnimator releaseOa2 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.95F, 1.0F});
    ObjectAnimator releaseOa3 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.95F, 1.0F});

    this.releaseAnimators = new AnimatorSet();
    this.releaseAnimators.setDuration(100L);
    this.releaseAnimators.setInterpolator(new AccelerateDecelerateInterpolator());
    this.releaseAnimators.playTogether(releaseOa1, releaseOa2, releaseOa3);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    // 0 = ACTION_DOWN, 1 = ACTION_UP, 3 = ACTION_CANCEL
    if (ev.getAction() == 0)
    {
      // Cancelling a running release first keeps it from competing with the press animation for
      // the same alpha and scale properties.
      if (this.releaseAnimators.isRunning()) {
        this.releaseAnimators.cancel();
      }
      // The isRunning check stops a repeated down event from restarting the press animation from
      // the beginning.
      if (!this.pressAnimators.isRunning()) {
        this.pressAnimators.start();
      }
    }
    else if ((ev.getAction() == 1) || (ev.getAction() == 3))
    {
      if (this.pressAnimators.isRunning()) {
        this.pressAnimators.cancel();
      }
      if (!this.releaseAnimators.isRunning()) {
        this.releaseAnimators.start();
      }
    }
    // The feedback is only visual: event routing and the returned handled flag come unchanged from
    // LinearLayout.
    return super.dispatchTouchEvent(ev);
  }
}
