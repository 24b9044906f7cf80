/*
 * Wraps Glide in two steps. setLoaderSetting sets Glide's disk cache. The loadImage overloads then
 * build a LoaderArgument, which load turns into RequestOptions (cache strategy, placeholder, error
 * image) before starting the Glide request into the ImageView. The overload taking an int
 * placeholder decides by a resource lookup whether that number is a drawable id or a color.
 */
package com.dravavio.tool.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dravavio.tool.utils.Utils;

/**
 * Loads images into ImageViews with Glide, from the options of a LoaderArgument.
 */
public class ImageLoader {

    /**
     * Sets up Glide with the given disk cache. Call it once, before the first load.
     */
    public static void setLoaderSetting(LoaderSetting setting) {
        GlideBuilder builder = new GlideBuilder();
        // A null or empty path keeps Glide's default disk cache, and the cache size is only used
        // together with a path.
        if (!TextUtils.isEmpty(setting.getCachePath())) {
            builder.setDiskCache(new DiskLruCacheFactory(setting.getCachePath(), setting.getCacheSize()));
        }
        // Glide is set up with the application context from Utils.getApp, so the setting is not
        // tied to any one activity.
        Glide.init(Utils.getApp(), builder);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, new LoaderArgument().setImageUrl(url), imageView);
    }

    /**
     * placeHolder is shown while loading and when the load fails: a drawable resource id, or
     * else taken as a color (callers pass both).
     */
    public static void loadImage(Context context, String url, int placeHolder, ImageView imageView) {
        LoaderArgument argument = new LoaderArgument().setImageUrl(url);
        // A drawable id such as R.drawable.x resolves to a type name and is used as a resource. A
        // color value that finds no resource becomes a solid ColorDrawable.
        if (isResource(context, placeHolder)) {
            argument.setPlaceHolderImageResource(placeHolder);
        } else {
            argument.setPlaceHolderImageDrawable(new ColorDrawable(placeHolder));
        }
        load(context, argument, imageView);
    }

    private static void load(Context context, LoaderArgument argument, ImageView imageView) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            // Glide refuses loads for a destroyed activity.
            return;
        }
        // Both cache switches come from the argument, so a bare LoaderArgument uses that class's
        // own defaults.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(argument.isEnableCacheDisk() ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(!argument.isEnableCacheMemory());
        // When both are set, a resource placeholder wins over a drawable one.
        if (argument.getPlaceHolderImageResource() != null) {
            options = options.placeholder(argument.getPlaceHolderImageResource());
        } else if (argument.getPlaceHolderImageDrawable() != null) {
            options = options.placeholder(argument.getPlaceHolderImageDrawable());
        }
        // The error image follows the same resource-then-drawable order. With no error image set,
        // Glide shows the placeholder on failure, so the grey square below is only built when
        // there is no placeholder at all.
        if (argument.getErroImageResource() != null) {
            options = options.error(argument.getErroImageResource());
        } else if (argument.getErroImageDrawable() != null) {
            options = options.error(argument.getErroImageDrawable());
        } else if (argument.getPlaceHolderImageResource() == null && argument.getPlaceHolderImageDrawable() == null) {
            // an image that can't be loaded shows a plain placeholder, not nothing
            GradientDrawable missing = new GradientDrawable();
            missing.setColor(0xFF9EA7C9);
            // Converts 48 dp to pixels; for example, density 2.0 gives a 96 px square.
            int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
            missing.setSize(size, size);
            options = options.error(missing);
        }
        // Glide.with(context) ties the request to that context's lifecycle, which is why destroyed
        // activities are filtered out at the top.
        Glide.with(context).load(argument.getImageSrc()).apply(options).into(imageView);
    }

    /**
     * getResourceTypeName throws NotFoundException for an id with no resource, so the throw itself
     * is the test and the returned name is unused.
     */
    private static boolean isResource(Context context, int value) {
        try {
            context.getResources().getResourceTypeName(value);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
