// Stand-in for NewbieGuide (com.app.hubert.guide), which no Maven registry serves.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Called after a highlight is cut out of the guide's background, with its bounds, to draw over it.
 */
public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
