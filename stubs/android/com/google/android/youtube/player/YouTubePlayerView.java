// Plain stand-in for the YouTube Android Player API's YouTubePlayerView (the player API jar is
// not served by any registry), written from the app's callers.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A black area in the layout where the video would be. initialize hands the listener a player
 * at once; no key is checked. A tap plays or pauses the cued video (nothing is streamed).
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    private Player mPlayer;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPlayer = new Player();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.togglePlayback();
            }
        });
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE, turning to landscape goes fullscreen.
        if (mPlayer != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && (mPlayer.mControlFlags
                & YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE) != 0) {
            mPlayer.setFullscreen(true);
        }
    }

    private static class Player implements YouTubePlayer {
        private PlaybackEventListener mPlaybackListener;
        private PlayerStateChangeListener mStateListener;
        private OnFullscreenListener mFullscreenListener;
        private int mControlFlags;
        private String mVideoId;
        private boolean mPlaying;
        private boolean mStarted;
        private boolean mFullscreen;

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            mPlaybackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mStateListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            mControlFlags = flags;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Only a change is reported, since the app's listener calls setFullscreen again.
            if (fullscreen == mFullscreen) {
                return;
            }
            mFullscreen = fullscreen;
            if (mFullscreenListener != null) {
                mFullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            mStarted = false;
            pause();
            if (mStateListener != null) {
                mStateListener.onLoading();
                mStateListener.onLoaded(videoId);
            }
        }

        @Override
        public void pause() {
            if (mPlaying) {
                mPlaying = false;
                if (mPlaybackListener != null) {
                    mPlaybackListener.onPaused();
                }
            }
        }

        void togglePlayback() {
            if (mVideoId == null) {
                return;
            }
            if (mPlaying) {
                pause();
                return;
            }
            mPlaying = true;
            if (!mStarted) {
                mStarted = true;
                if (mStateListener != null) {
                    mStateListener.onVideoStarted();
                }
            }
            if (mPlaybackListener != null) {
                mPlaybackListener.onPlaying();
            }
        }
    }
}
