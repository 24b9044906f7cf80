/*
 * Image helpers for ImageViews: changeBgImg swaps a background image through Glide with a 500 ms
 * cross-fade, using copyDrawable to snapshot the currently shown drawable as the placeholder, and
 * loadImage hands a URL to ImageLoader after replacing "https" with "http". sBgImg is shared
 * static state holding the last background URL after that rewrite, and changeBgImg skips the load
 * when the new value is empty or equal to it.
 */
package com.renberia.watch.activity.radioplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.dravavio.tool.imageloader.ImageLoader;

public class ImageUtils {
    private static final String TAG = "ImageUtils";
    /**
     * Written only by changeBgImg; being static, it is one remembered URL shared by every
     * ImageView passed to changeBgImg.
     */
    public static String sBgImg;

    /**
     * Copies src into a new bitmap sized by its bounds' right and bottom edges. viewWidth and
     * viewHeight are only logged. Empty bounds yield null.
     */
    public static Drawable copyDrawable(Drawable src, int viewWidth, int viewHeight) {
        if (src == null) {
            return null;
        }
        Rect imageBounds = src.getBounds();
        Log.i(TAG, "width:" + viewWidth + " height:" + viewHeight);
        if (imageBounds.right <= 0 || imageBounds.bottom <= 0) {
            return null;
        }
        // Sizing by right and bottom rather than width and height keeps the drawable's own offset
        // inside the copy; bounds from 10,10 to 110,60 give a 110x60 bitmap with the image drawn
        // at 10,10.
        final Bitmap copy = Bitmap.createBitmap(imageBounds.right, imageBounds.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);

        Log.i(TAG, "canvasWidth:" + canvas.getWidth() + " canvasHeight:" + canvas.getHeight() + "  src.intrinsicHeight" + src.getIntrinsicHeight());
        src.draw(canvas);
        return new BitmapDrawable(null, copy);
    }


    /**
     * Each side is divided by ratio with integer division, so 1000x750 with ratio 4 gives 250x187;
     * a ratio of 1 or less returns the same bitmap unchanged.
     */
    private static Bitmap compressBySampleSize(Bitmap bitmap, int ratio) {
        if (ratio <= 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算压缩后的图片宽高
        width = width / ratio;
        height = height / ratio;

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    public static void changeBgImg(String newBgImg, ImageView imageView) {
        if (TextUtils.isEmpty(newBgImg) || newBgImg.equals(sBgImg)) {
            return;
        }
        sBgImg = newBgImg.replace("https", "http");
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build();
        // The copy becomes the placeholder, so the old picture stays visible while the new one
        // loads; it is null when the view has no drawable or its bounds are empty.
        Drawable currentDrawable = copyDrawable(imageView.getDrawable(), imageView.getWidth(), imageView.getHeight());
        Glide.with(imageView.getContext()).load(sBgImg).placeholder(currentDrawable).transition(DrawableTransitionOptions.withCrossFade(factory)).centerCrop().dontAnimate().into(imageView);
    }

    public static void loadImage(Context context, String img, ImageView imageView) {
        // img must not be null, since replace is called on it first.
        ImageLoader.loadImage(context, img.replace("https", "http"), imageView);
    }


}
