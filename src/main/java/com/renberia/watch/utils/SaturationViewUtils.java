/*
 * Greys out a view by drawing it through a colour-matrix paint on a hardware layer, using one
 * shared instance that holds no state. Values of 1 or more clear the layer instead, and values
 * below 0 count as 0.
 */
package com.renberia.watch.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a view with changed colour saturation: 0 is grey, 1 the normal colours.
 */
public class SaturationViewUtils {

    private static final SaturationViewUtils INSTANCE = new SaturationViewUtils();

    private SaturationViewUtils() {
    }

    public static SaturationViewUtils getInstance() {
        return INSTANCE;
    }

    public void saturationView(View view, float saturation) {
        if (view == null) {
            return;
        }
        // Clearing the layer also drops any filter set by an earlier call.
        if (saturation >= 1f) {
            // Normal colours need no extra layer.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        // For example, 0.5 gives half-faded colours, and -1 is clamped to 0, which is full grey.
        matrix.setSaturation(Math.max(0f, saturation));
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
