// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), which no Maven registry serves; it plays through ExoPlayer.
package com.shuyu.gsyvideoplayer.utils;

/**
 * How every video view fits the picture: 0 (default) fits it inside, 4 crops it to fill the view,
 * -4 stretches it to fill; other types fit it inside.
 */
public class GSYVideoType {
    private static int showType = 0;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
