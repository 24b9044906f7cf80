/*
 * Static helpers that render a View into an ARGB_8888 bitmap at a reduced scale, cut a strip from
 * the bottom of such a bitmap, paint a solid color behind a bitmap, and blur a bitmap with
 * RenderScript. Their outputs fit together: drawBitmap or clipView produce bitmaps that blur then
 * overwrites in place and returns.
 */
package com.renberia.watch.activity.radioplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    //提取View的像素数据到bitmap
    public static Bitmap drawBitmap(View v, float scaleBit) {
        int width = (int) (v.getWidth() * scaleBit);
        int height = (int) (v.getHeight() * scaleBit);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by the same factor as the bitmap size fits the whole view into the
        // smaller bitmap; a 400x300 view at 0.5 fills a 200x150 bitmap.
        canvas.scale(scaleBit, scaleBit);
        v.draw(canvas);
        return bitmap;
    }

    //提取View底部高度为clipRate的像素数据到bitmap
    public static Bitmap clipView(View v, float scaleBit, float clipRate) {
        int width = (int) (v.getWidth() * scaleBit);
        int height = (int) (v.getHeight() * scaleBit);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleBit, scaleBit);
        v.draw(canvas);
        // clipRate arrives in view pixels and is converted to bitmap pixels: view height 300,
        // scale 0.5 and clipRate 100 give a 50-row strip starting at row 100 of the 150-row
        // bitmap; a clipRate above the view height makes the start row negative and createBitmap
        // throws.
        clipRate = clipRate * scaleBit;
        return Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() - clipRate), bitmap.getWidth(), (int) clipRate);
    }

    /**
     * Same bottom crop as clipView but on an existing bitmap, so scaleBit must match the scale
     * that bitmap was drawn at.
     */
    public static Bitmap clipBitmap(Bitmap bitmap, float scaleBit, float clipRate) {
        clipRate = clipRate * scaleBit;
        return Bitmap.createBitmap(bitmap, 0, (int) (bitmap.getHeight() - clipRate), bitmap.getWidth(), (int) clipRate);
    }

    public static Bitmap addBackgroundToBitmap( Bitmap bitmap,int backgroundColor) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        // The color is filled first, so transparent pixels of the source show it once drawBitmap
        // paints over it.
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return newBitmap;
    }

    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        RenderScript renderScript = RenderScript.create(context);
        // The output allocation shares the input's type, so copyTo can write straight back into
        // the same bitmap, which is modified in place and returned.
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        // U8_4 matches the four 8-bit channels of ARGB_8888 bitmaps.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.forEach(output);
        output.copyTo(bitmap);
        // Each call creates and destroys its own RenderScript context, so nothing is kept between
        // calls.
        input.destroy();
        output.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();
        return bitmap;
    }
}
