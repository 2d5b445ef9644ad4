// Plain stand-in for the YouTube Android Player API's YouTubeInitializationResult (the player API
// jar is not served by any registry), written from the app's callers.
package com.google.android.youtube.player;

/**
 * The reason handed to OnInitializedListener.onInitializationFailure. The stand-in player always
 * initialises, so no result is ever made.
 */
public final class YouTubeInitializationResult {

    private YouTubeInitializationResult() {
    }
}
