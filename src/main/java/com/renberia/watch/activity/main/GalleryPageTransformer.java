/*
 * A ViewPager2 page transformer that slides each page's top image sideways in proportion to its
 * scroll position and hides both images once the page is more than one page away. For example, a
 * page 400 pixels wide at position 0.5 gets a top-image translationX of 100.
 */
package com.renberia.watch.activity.main;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.renberia.watch.R;

public class GalleryPageTransformer implements ViewPager2.PageTransformer {
    private ImageView ivTopImage;
    private ImageView ivBottomImage;

    @Override
    public void transformPage(View view, float position) {
        Log.i("GalleryPageTransformer", " position = " + position);
        int width = view.getWidth();
        ImageView ivTopImage = view.findViewById(R.id.ivTopImage);
        ImageView ivBottomImage = view.findViewById(R.id.ivBottomImage);
        float halfWidth = width / 2f;

        float absPos = Math.abs(position);
        // Pages outside the range -1 to 1 are fully off screen, so both images are made invisible.
        if (position < -1 || position > 1) {
            ivTopImage.setVisibility(View.INVISIBLE);
            ivBottomImage.setVisibility(View.INVISIBLE);
        } else {
            ivTopImage.setVisibility(View.VISIBLE);
            ivBottomImage.setVisibility(View.VISIBLE);
            float ivBgY = ivBottomImage.getTop();
            float ivImageY = ivTopImage.getTop();

            if (position < -1) {
                ivTopImage.setTranslationX(-width);
                ivBottomImage.setTranslationX(width);
            } else if (position < 0) {
                // A negative position shifts the image left by up to half the page width. For
                // example, -0.5 on a 400-pixel page gives -100.
                ivTopImage.setTranslationX(position * halfWidth);
            } else if (position >= 0 && position < 1) {
                ivTopImage.setTranslationX(position * halfWidth);
            } else {
                ivTopImage.setTranslationX(width);
                ivBottomImage.setTranslationX(0);
            }
        }
    }
}
