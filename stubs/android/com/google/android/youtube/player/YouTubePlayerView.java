// Plain stand-in for the YouTube Android Player API's YouTubePlayerView (the player API jar is
// not served by any registry), written from the app's callers.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A black area in the layout where the video would be. initialize hands the listener a player
 * at once; no key is checked and nothing is streamed.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    private static class Player implements YouTubePlayer {
        private PlaybackEventListener mPlaybackListener;
        private PlayerStateChangeListener mStateListener;
        private OnFullscreenListener mFullscreenListener;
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
            if (mStateListener != null) {
                mStateListener.onLoading();
                mStateListener.onLoaded(videoId);
            }
        }

        @Override
        public void pause() {
            if (mPlaybackListener != null) {
                mPlaybackListener.onPaused();
            }
        }
    }
}
