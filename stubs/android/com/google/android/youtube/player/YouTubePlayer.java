// Plain stand-in for the YouTube Android Player API's YouTubePlayer (the player API jar is not
// served by any registry), written from the app's callers.
package com.google.android.youtube.player;

/**
 * A player handed out by YouTubePlayerView.initialize. Nothing is streamed: the stand-in only
 * reports cueing, pausing and the fullscreen state to the listeners.
 */
public interface YouTubePlayer {

    /**
     * Asks for fullscreen in landscape; the stand-in keeps the flags only.
     */
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 1;

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setFullscreenControlFlags(int flags);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * Tells the fullscreen listener only when the state changes.
     */
    void setFullscreen(boolean fullscreen);

    /**
     * Loads the video without playing it: reports onLoading, then onLoaded with the id.
     */
    void cueVideo(String videoId);

    /**
     * Reports onPaused (a cued video never plays here).
     */
    void pause();

    /**
     * What gives out players (the YouTubePlayerView).
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onBuffering(boolean isBuffering);

        void onPaused();

        void onPlaying();

        void onSeekTo(int newPositionMillis);

        void onStopped();
    }

    interface PlayerStateChangeListener {
        void onAdStarted();

        void onError(ErrorReason reason);

        void onLoaded(String videoId);

        void onLoading();

        void onVideoEnded();

        void onVideoStarted();
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /**
     * Why a video failed. The stand-in never fails, so it reports none.
     */
    enum ErrorReason {
        UNKNOWN
    }
}
