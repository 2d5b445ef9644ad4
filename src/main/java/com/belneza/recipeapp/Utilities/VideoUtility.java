package com.belneza.recipeapp.Utilities;

import java.util.Locale;

/**
 * Converts between a video position in milliseconds, the time labels and the seek bar's value
 * out of 100.
 */
public class VideoUtility {

    /**
     * Returns "m:ss", or "h:mm:ss" from one hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Returns how far currentDuration is into totalDuration, from 0 to 100. An unknown total
     * gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) Math.min(100, currentDuration * 100 / totalDuration);
    }

    /**
     * Returns the position in ms for a seek bar value out of 100.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
