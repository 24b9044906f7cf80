/*
 * Converts dp to pixels using the application's display density, rounding to the nearest whole
 * pixel.
 */
package com.renberia.watch.utils;

import com.renberia.watch.App;

public class DensityUtil {
    /**
     * dp换成px
     */
    public static int dpToPx(int dp) {
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static float dpToPx(float dp) {
        float density = App.getInstance().getResources().getDisplayMetrics().density;
        // Math.round on a float returns an int, so this float overload also returns whole pixels.
        // For example, 1.3 dp at density 2.0 gives 3.0.
        return Math.round(dp * density);
    }

}
