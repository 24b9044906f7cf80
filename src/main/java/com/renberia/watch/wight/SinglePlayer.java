package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;

import com.renberia.watch.manager.CustomManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Scene video view of the chat screen: a control-less player (setUp, startPlayLogic,
 * onVideoPause). Every player that starts is kept by CustomManager, which releases them together.
 */
public class SinglePlayer extends StandardGSYVideoPlayer {

    public SinglePlayer(Context context) {
        super(context);
    }

    public SinglePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startPlayLogic() {
        CustomManager.add(this);
        super.startPlayLogic();
    }
}
