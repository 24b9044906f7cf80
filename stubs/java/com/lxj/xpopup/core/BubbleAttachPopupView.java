/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * A popup drawn as a speech bubble above or below its anchor view (the builder's atView), with the
 * arrow pointing at the anchor's centre. Above when popupPosition is Top, below when Bottom,
 * otherwise on the side with more room. offsetY is the gap from the anchor.
 */
public abstract class BubbleAttachPopupView extends BasePopupView {
    private BubbleLayout mBubble;

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createPopupContent() {
        mBubble = new BubbleLayout(getContext());
        mBubble.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mBubble, true);
        return mBubble;
    }

    /**
     * Each bubble setter here returns nothing, unlike XPopup, where each returns the popup itself
     * so that calls can be chained.
     */
    public void setBubbleBgColor(int color) {
        bubble().bgColor = color;
        bubble().invalidate();
    }

    public void setBubbleShadowSize(int size) {
        bubble().shadowSize = size;
        bubble().updatePadding();
    }

    public void setBubbleShadowColor(int color) {
        bubble().shadowColor = color;
        bubble().invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubble().radius = radius;
        bubble().invalidate();
    }

    public void setArrowWidth(int width) {
        bubble().arrowWidth = width;
        bubble().invalidate();
    }

    public void setArrowHeight(int height) {
        bubble().arrowHeight = height;
        bubble().updatePadding();
    }

    public void setArrowRadius(int radius) {
        bubble().arrowRadius = radius;
        bubble().invalidate();
    }

    private BubbleLayout bubble() {
        if (mBubble == null) {
            mBubble = new BubbleLayout(getContext());
        }
        return mBubble;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The arrow side must be known before measuring: it takes room in the bubble's padding.
        Rect anchor = getAtViewRect();
        if (anchor != null && mBubble != null) {
            PopupPosition position = popupInfo.popupPosition;
            boolean above;
            if (position == PopupPosition.Top || position == PopupPosition.Bottom) {
                above = position == PopupPosition.Top;
            } else {
                above = anchor.top > MeasureSpec.getSize(heightMeasureSpec) - anchor.bottom;
            }
            mBubble.setArrowDown(above);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect anchor = getAtViewRect();
        if (mBubble == null || anchor == null) {
            return;
        }
        int width = mBubble.getMeasuredWidth();
        int height = mBubble.getMeasuredHeight();
        int parentWidth = right - left;
        int parentHeight = bottom - top;
        int x = popupInfo.isCenterHorizontal ? anchor.centerX() - width / 2 : anchor.left;
        x += popupInfo.offsetX;
        int y = mBubble.arrowDown ? anchor.top - height - popupInfo.offsetY : anchor.bottom + popupInfo.offsetY;
        x = HorizontalAttachPopupView.clamp(x, 0, parentWidth - width);
        y = HorizontalAttachPopupView.clamp(y, 0, parentHeight - height);
        mBubble.layout(x, y, x + width, y + height);
        mBubble.setArrowX(anchor.centerX() - x);
    }

    /**
     * Draws the bubble (rounded box, arrow, shadow) behind the content it holds.
     */
    private static final class BubbleLayout extends FrameLayout {
        int bgColor = Color.WHITE;
        int shadowColor = Color.parseColor("#33000000");
        int shadowSize;
        int radius;
        int arrowWidth;
        int arrowHeight;
        int arrowRadius;
        boolean arrowDown = true;
        private int arrowX = -1;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF box = new RectF();

        BubbleLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            // Shadow layers on shapes need software drawing on older systems.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            shadowSize = XPopupUtils.dp2px(context, 2);
            radius = XPopupUtils.dp2px(context, 6);
            arrowWidth = XPopupUtils.dp2px(context, 10);
            arrowHeight = XPopupUtils.dp2px(context, 6);
            updatePadding();
        }

        void setArrowDown(boolean down) {
            if (arrowDown != down) {
                arrowDown = down;
                updatePadding();
            }
        }

        void setArrowX(int x) {
            if (arrowX != x) {
                arrowX = x;
                invalidate();
            }
        }

        void updatePadding() {
            setPadding(shadowSize, shadowSize + (arrowDown ? 0 : arrowHeight),
                    shadowSize, shadowSize + (arrowDown ? arrowHeight : 0));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            box.set(shadowSize, shadowSize + (arrowDown ? 0 : arrowHeight),
                    w - shadowSize, h - shadowSize - (arrowDown ? arrowHeight : 0));
            path.reset();
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
            float ax = arrowX < 0 ? w / 2f : arrowX;
            float half = arrowWidth / 2f;
            ax = Math.max(box.left + radius + half, Math.min(ax, box.right - radius - half));
            Path arrow = new Path();
            if (arrowDown) {
                // The base goes a little into the box so rounding the tip leaves no notch at it.
                arrow.moveTo(ax - half, box.bottom - arrowRadius);
                arrow.lineTo(ax, box.bottom + arrowHeight);
                arrow.lineTo(ax + half, box.bottom - arrowRadius);
            } else {
                arrow.moveTo(ax - half, box.top + arrowRadius);
                arrow.lineTo(ax, box.top - arrowHeight);
                arrow.lineTo(ax + half, box.top + arrowRadius);
            }
            arrow.close();
            path.op(arrow, Path.Op.UNION);
            paint.setColor(bgColor);
            paint.setPathEffect(arrowRadius > 0 ? new CornerPathEffect(arrowRadius) : null);
            if (shadowSize > 0) {
                paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
            } else {
                paint.clearShadowLayer();
            }
            canvas.drawPath(path, paint);
        }
    }
}
