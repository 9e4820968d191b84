/*
 * Gives key-press feedback from one shared instance: getInstance builds it once from the first
 * context passed and returns that same instance afterwards. The setters store the vibration length
 * and the mute and sound settings. playFeedback reads them to vibrate and to play an AudioManager
 * sound chosen by key code.
 */
package com.drarevan.ime;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;

public final class KeyFeedback {

    /**
     * Synchronized so that two threads cannot both build an instance; contexts passed after the
     * first are ignored.
     */
    public static synchronized KeyFeedback getInstance(Context context) {
        if (_instance == null) {
        	_instance = new KeyFeedback(context);
        }
        return _instance;
    }

    private KeyFeedback(Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    private KeyFeedback() {
    }

    public final void setVibrateDuration(int i) {
        vibrateMs = i;
    }

    public final void setSoundMuted(boolean flag) {
        soundMuted = flag;
    }

    public final void setSoundEffects(boolean flag, int i) {
        soundOn = flag;
        volume = i;
    }

    public final void playFeedback(int i) {
        int j = 0;
        // A code of 0 gives no vibration and no sound.
        if (vibrateMs > 0 && i != 0)
            vibrator.vibrate((long) vibrateMs);
        if (soundOn && !soundMuted && i != 0) {
            // Map the key code to an AudioManager key-press sound effect
            switch (i) {
            case Keyboard.KEYCODE_DELETE: 
                j = AudioManager.FX_KEYPRESS_DELETE;
                break;
            // 32 is the space character, and 10 and 13 are line feed and carriage return.
            case 32: 
                j = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            case 10: 
            case 13: 
                j = AudioManager.FX_KEYPRESS_RETURN;
                break;
            // Any other code, including the 100 that the candidate buttons pass, gets the plain
            // click sound.
            default : 
                j = AudioManager.FX_KEY_CLICK;
            }
            // Example: a volume of 50 plays at 0.5, while 0 or less passes -1, which leaves the
            // level to AudioManager.
            float f = volume <= 0 ? -1F : (float) volume / 100F;
            audioManager.playSoundEffect(j, f);
        }
    }

    private static KeyFeedback _instance = null;
    private Context context;
    private Vibrator vibrator;
    private AudioManager audioManager;
    private int vibrateMs;
    private boolean soundMuted;
    private boolean soundOn;
    private int volume;
}
