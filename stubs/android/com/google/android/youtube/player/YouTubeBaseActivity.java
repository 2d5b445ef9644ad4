// Plain stand-in for the YouTube Android Player API's YouTubeBaseActivity (the player API jar is
// not served by any registry), written from the app's callers.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity that hosts a YouTubePlayerView. The stand-in player needs no lifecycle hooks, so
 * this is a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
