/*
 * Shows full-screen guide overlays through the NewbieGuide library and keeps a handle to each one,
 * so it can be closed or queried later by a string key. Each show overload builds one guide page
 * from a layout, with optional highlighted views, fade animations and a dark backdrop, and
 * displays it on the Activity passed as context. When the page layout is inflated, the library's
 * Controller and the inflated view are stored in a static map under the key before the caller's
 * OnCreateViewListener runs. dismiss and getView find an entry only after that callback has fired.
 */
package com.renberia.watch.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.HashMap;
import java.util.Map;

public class GuideUtils {
    /**
     * Shared by every overload and by dismiss and getView. It is keyed by the label given to show
     * and holds the Controller that removes the guide plus the view inflated from layoutId.
     * Showing again with the same key replaces the earlier pair, and that earlier guide can then
     * no longer be closed through dismiss.
     */
    static Map<String, Pair<Controller, View>> controllerMap = new HashMap<>();

    /**
     * Displays a guide with no highlight, only the layoutId content over the backdrop. context is
     * cast to Activity, so any other type throws ClassCastException before anything is shown.
     */
    public static void show(String key, Object context, int layoutId, OnCreateViewListener lister) {
        Builder builder = NewbieGuide.with((Activity) (context));
        // The key is also the library label. alwaysShow(true) keeps the guide from being skipped
        // on later calls with the same label.
        builder.setLabel(key).alwaysShow(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);
        // setFillAfter keeps the overlay at its final alpha when the 600 ms fade ends, instead of
        // snapping back.
        fadeIn.setFillAfter(true);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setFillAfter(true);
        // setEverywhereCancelable(false) means a tap on the backdrop does not close this page, and
        // dismiss(key) closes it.
        builder.addGuidePage(GuidePage.newInstance().setLayoutRes(layoutId).setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        // Stored before the caller's callback runs, so that callback can already
                        // use dismiss or getView with this key.
                        controllerMap.put(key, new Pair<>(controller, view));
                        lister.onCreateView(view);
                    }
                }).setEnterAnimation(fadeIn)
                .setExitAnimation(fadeOut)
                .setEverywhereCancelable(false)
                .setBackgroundColor(Color.parseColor("#CC000000")));
        builder.show();
    }

    /**
     * @param view                    高亮View
     * @param shapeArgument           高亮View形状属性
     * @param onHighLightClickListener 高亮View点击事件
     * @param layoutId               展示的View
     * @param lister                  展示的View创建时回调方法
     */
    public static void show(String key, Object context, View view, ShapeArgument shapeArgument, View.OnClickListener onHighLightClickListener,
                            int layoutId, OnCreateViewListener lister) {
        // Follows the same flow as the layout-only overload, plus one highlighted cut-out around
        // view. shapeArgument must be non-null because its fields are read while the page is
        // built.
        Builder builder = NewbieGuide.with((Activity) (context));
        builder.setLabel(key).alwaysShow(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setFillAfter(true);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setFillAfter(true);
        // Any shapeType other than SHAPE_TYPE_CIRCLE, SHAPE_TYPE_RECT included, gives a rounded
        // rectangle. radius and padding are passed to the library unchanged.
        builder.addGuidePage(GuidePage.newInstance().
                addHighLightWithOptions(view,
                        shapeArgument.shapeType == ShapeArgument.SHAPE_TYPE_CIRCLE ?
                                HighLight.Shape.CIRCLE : HighLight.Shape.ROUND_RECTANGLE,
                        shapeArgument.radius, shapeArgument.padding,
                        new HighlightOptions.Builder().setOnHighlightDrewListener(new OnHighlightDrewListener() {
                            @Override
                            public void onHighlightDrew(Canvas canvas, RectF rectF) {

                            }
                        }).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is optional, and a null one leaves clicks on the
                                // highlight with no action.
                                if (onHighLightClickListener != null) {
                                    onHighLightClickListener.onClick(v);
                                }
                            }
                        }).
                                build()).
                setLayoutRes(layoutId).
                setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        controllerMap.put(key, new Pair<>(controller, view));

                        lister.onCreateView(view);
                    }
                }).setEnterAnimation(fadeIn)
                .setExitAnimation(fadeOut)
                .setEverywhereCancelable(false)
                .setBackgroundColor(Color.parseColor("#CC000000")));
        builder.show();
    }

    /**
     * Puts two highlights, view and view2, on one page. Both use the same shapeArgument, and each
     * has its own click listener. Here isCanceledOnTouchOutside decides whether a tap anywhere
     * closes the page, where the other overloads fix it to false.
     */
    public static void show(String key, Object context, View view, View view2, ShapeArgument shapeArgument, View.OnClickListener onHighLightClickListener,
                            View.OnClickListener onHighLightClickListener2, int layoutId, OnCreateViewListener lister, boolean isCanceledOnTouchOutside) {
        Builder builder = NewbieGuide.with((Activity) (context));
        builder.setLabel(key).alwaysShow(true);
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);
        fadeIn.setFillAfter(true);
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(600);
        fadeOut.setFillAfter(true);
        builder.addGuidePage(GuidePage.newInstance().
                addHighLightWithOptions(view,
                        shapeArgument.shapeType == ShapeArgument.SHAPE_TYPE_CIRCLE ?
                                HighLight.Shape.CIRCLE : HighLight.Shape.ROUND_RECTANGLE,
                        shapeArgument.radius, shapeArgument.padding,
                        new HighlightOptions.Builder().setOnHighlightDrewListener(new OnHighlightDrewListener() {
                            @Override
                            public void onHighlightDrew(Canvas canvas, RectF rectF) {

                            }
                        }).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onHighLightClickListener != null) {
                                    onHighLightClickListener.onClick(v);
                                }
                            }
                        }).
                                build()).
                addHighLightWithOptions(view2,
                        shapeArgument.shapeType == ShapeArgument.SHAPE_TYPE_CIRCLE ?
                                HighLight.Shape.CIRCLE : HighLight.Shape.ROUND_RECTANGLE,
                        shapeArgument.radius, shapeArgument.padding,
                        new HighlightOptions.Builder().setOnHighlightDrewListener(new OnHighlightDrewListener() {
                            @Override
                            public void onHighlightDrew(Canvas canvas, RectF rectF) {

                            }
                        }).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checked apart from the first listener, so either highlight may
                                // have no click action.
                                if (onHighLightClickListener2 != null) {
                                    onHighLightClickListener2.onClick(v);
                                }
                            }
                        }).
                                build()).
                setLayoutRes(layoutId).
                setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        controllerMap.put(key, new Pair<>(controller, view));
                        lister.onCreateView(view);
                    }
                }).setEnterAnimation(fadeIn)
                .setExitAnimation(fadeOut)
                .setEverywhereCancelable(isCanceledOnTouchOutside)
                .setBackgroundColor(Color.parseColor("#CC000000")));
        builder.show();
    }

    /**
     * Closes the guide stored under key through its Controller and drops the entry. An unknown
     * key, or one whose layout has not been inflated yet, does nothing.
     */
    public static void dismiss(String key) {
        if (controllerMap.containsKey(key)) {
            controllerMap.remove(key).first.remove();
        }
    }

    /**
     * Returns null for an unknown key, before inflation, or after dismiss.
     */
    public static View getView(String key) {
        return controllerMap.containsKey(key) ? controllerMap.get(key).second : null;
    }

    /**
     * Holds the shape, radius and padding of a highlight, which the show overloads read directly
     * from its fields.
     */
    public static class ShapeArgument {
        public static int SHAPE_TYPE_RECT = 1;
        public static int SHAPE_TYPE_CIRCLE = 2;
        int shapeType, radius, padding;

        public ShapeArgument(int shapeType, int radius, int padding) {
            this.shapeType = shapeType;
            this.radius = radius;
            this.padding = padding;
        }
    }

    /**
     * Called once per show, after the page layout is inflated and its map entry is stored, with
     * the inflated view.
     */
    public interface OnCreateViewListener {
        void onCreateView(View view);
    }
}
