package com.renberia.watch.wight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text with an outline: the text is drawn once as a stroke in the outline colour and then filled
 * in its own colour on top. No outline until setColor is called.
 */
public class StrokeTextView extends TextView {

    private int mStrokeColor = Color.TRANSPARENT;
    private float mStrokeWidth = 1f;
    private boolean isDrawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param color outline colour, e.g. "#5950BD"
     */
    public void setColor(String color) {
        mStrokeColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * @param width outline width in dp
     */
    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeColor != Color.TRANSPARENT) {
            Paint paint = getPaint();
            ColorStateList textColor = getTextColors();
            isDrawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mStrokeWidth,
                    getResources().getDisplayMetrics()) * 2);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            isDrawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw would ask for another frame each time; those requests are
        // dropped.
        if (!isDrawingStroke) {
            super.invalidate();
        }
    }
}
