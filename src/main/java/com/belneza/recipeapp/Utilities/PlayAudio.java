package com.belneza.recipeapp.Utilities;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;

/**
 * Plays the spin sound from startService until stopService. The app has no sound file, so the
 * sound is a repeating beep made by the platform's tone generator.
 */
public class PlayAudio extends Service {
    private ToneGenerator mToneGenerator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while the sound already plays keeps the running tone.
        if (mToneGenerator == null) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
            // This tone repeats short beeps until it is stopped.
            mToneGenerator.startTone(ToneGenerator.TONE_SUP_CONGESTION);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
            mToneGenerator.release();
            mToneGenerator = null;
        }
        super.onDestroy();
    }
}
