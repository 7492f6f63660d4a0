/*
 * A TextureView that plays one video path with a MediaPlayer. The player is created in start and
 * released in stop, so isPlaying only means a player exists, including while it is preparing. The
 * player and the texture's Surface can appear in either order, and whichever comes second attaches
 * the Surface. Each player event goes to an optional callback, and a prepared player starts
 * itself. A mute set once applies to every player created afterwards.
 */
package com.galrarex.forum.wedgit.listVideo.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.galrarex.forum.util.LogUtils;

/**
 * 用MediaPlayer播放视频的TextureView，可在列表中使用
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * The path to play next; null means start does nothing.
     */
    private String mPath;
    /**
     * Non-null from start until stop, or until setup fails or the texture is destroyed.
     */
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * Only mute sets this, and nothing shown clears it.
     */
    private boolean mMute = false;
    private MediaPlayerCallback mMediaPlayerCallback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        mMediaPlayerCallback = callback;
    }

    //换成另一个视频时停止当前的播放
    public void setVideoPath(String path) {
        // Setting the same non-null path keeps the current player. A different path, or null,
        // releases it.
        if (path != null && path.equals(mPath)) {
            return;
        }
        stop();
        mPath = path;
    }

    public void start() {
        // start is a no-op when a player already exists or no path is set, so calling it twice
        // never restarts playback.
        if (mMediaPlayer != null || mPath == null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback begins here once async preparation ends, and the callback hears of it
                // only after the start.
                mp.start();
                if (mMediaPlayerCallback != null) mMediaPlayerCallback.onPrepared(mp);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaPlayerCallback != null) mMediaPlayerCallback.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mMediaPlayerCallback != null) mMediaPlayerCallback.onBufferingUpdate(mp, percent);
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mMediaPlayerCallback != null) mMediaPlayerCallback.onVideoSizeChanged(mp, width, height);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // With no callback the info is reported as unhandled.
                return mMediaPlayerCallback != null && mMediaPlayerCallback.onInfo(mp, what, extra);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mMediaPlayerCallback != null && mMediaPlayerCallback.onError(mp, what, extra);
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            // If the texture is not available yet, the Surface is attached later in
            // onSurfaceTextureAvailable.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            // This applies an earlier mute to the newly created player.
            setVolume();
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e("TextureVideoView", "can't play " + mPath + ": " + e);
            // Any setup failure releases the player, so isPlaying turns false and start can be
            // tried again.
            stop();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // A released player cannot be reused, and clearing the field lets start build a new
            // one.
            mMediaPlayer = null;
        }
    }

    //start之后、stop之前为播放中
    public boolean isPlaying() {
        return mMediaPlayer != null;
    }

    public void mute() {
        mMute = true;
        setVolume();
    }

    private void setVolume() {
        // Volume is only ever set to zero; unmuted players keep their default volume.
        if (mMediaPlayer != null && mMute) {
            mMediaPlayer.setVolume(0f, 0f);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            // This covers a player started before the texture existed.
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before the Surface it draws into. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        stop();
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
