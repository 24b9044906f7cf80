/*
 * Converts drawables to bitmaps and blurs bitmaps with RenderScript's intrinsic blur, as stateless
 * static helpers. The blur takes the Application from Utils to create its RenderScript context and
 * releases that context before it returns.
 */
package com.dravavio.tool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap returns that bitmap itself, and no new
        // bitmap is drawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as color drawables that report -1, get a 1x1
        // bitmap, so createBitmap is never given a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        // Any opacity other than OPAQUE needs alpha and gets ARGB_8888; opaque drawables use the
        // smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap, or the drawable paints at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a blurred copy of src; the radius is kept within RenderScript's (0, 25].
     */
    public static Bitmap renderScriptBlur(Bitmap src, float radius) {
        // The blur runs on a mutable ARGB_8888 copy that matches the U8_4 element, so src is left
        // unchanged.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = null;
        try {
            rs = RenderScript.create(Utils.getApp());
            Allocation input = Allocation.createFromBitmap(rs, out,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // For example, radius 40 becomes 25, and a radius of 0 or below becomes 0.1.
            blur.setRadius(Math.max(0.1f, Math.min(25f, radius)));
            blur.forEach(output);
            output.copyTo(out);
        } finally {
            // Destroying the context in finally frees its native resources even when a step above
            // throws.
            if (rs != null) {
                rs.destroy();
            }
        }
        return out;
    }
}
