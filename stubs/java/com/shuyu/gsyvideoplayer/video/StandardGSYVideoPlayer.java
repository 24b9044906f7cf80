// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), which no Maven registry serves; it plays through ExoPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * A video view without controls: setUp names the video, startPlayLogic prepares it with a player
 * from PlayerFactory and starts it once prepared (then VideoAllCallBack.onPrepared), onVideoPause
 * pauses it. The picture fits the view as GSYVideoType's show type says. The play tag and
 * position name the playback in logs and events.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, IPlayerManager.Listener {
    private final TextureView textureView;
    private Surface surface;
    private IPlayerManager player;
    private VideoAllCallBack callBack;
    private String url;
    private String title;
    private String playTag = "";
    private int playPosition = -22;
    private int videoWidth;
    private int videoHeight;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * cacheWithPlay is ignored in this stub: the video is always streamed from url without
     * caching. In GSYVideoPlayer, a true value caches the video while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void startPlayLogic() {
        release();
        if (url == null) {
            return;
        }
        player = PlayerFactory.getPlayManager();
        player.initVideoPlayer(getContext(), url, this);
        if (surface != null) {
            player.showDisplay(surface);
        }
    }

    public void onVideoPause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Stops the video and frees its player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared() {
        if (player == null) {
            return;
        }
        player.start();
        if (callBack != null) {
            callBack.onPrepared(url, title, this);
        }
    }

    @Override
    public void onCompletion() {
        if (callBack != null) {
            callBack.onAutoComplete(url, title, this);
        }
    }

    @Override
    public void onError(String message) {
        android.util.Log.w("GSYVideoPlayer", playTag + "#" + playPosition + " cannot play " + url + ": " + message);
        release();
        if (callBack != null) {
            callBack.onPlayError(url, title, this);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyShowType();
    }

    private void applyShowType() {
        float viewW = textureView.getWidth();
        float viewH = textureView.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewW <= 0 || viewH <= 0) {
            return;
        }
        // The texture is stretched to the view: scale it back to the video's aspect, then by the
        // show type: fit inside (smaller factor), crop to fill (larger one) or stay stretched.
        float fitX = viewW / videoWidth;
        float fitY = viewH / videoHeight;
        Matrix matrix = new Matrix();
        int type = GSYVideoType.getShowType();
        if (type != -4) {
            float scale = type == 4 ? Math.max(fitX, fitY) : Math.min(fitX, fitY);
            matrix.setScale(videoWidth * scale / viewW, videoHeight * scale / viewH, viewW / 2f, viewH / 2f);
        }
        textureView.setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                applyShowType();
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.showDisplay(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.showDisplay(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
