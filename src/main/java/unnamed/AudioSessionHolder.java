package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * An audio session for the equalizer screen while nothing plays: generated on first use, given up by release().
 */
public class AudioSessionHolder {

    private static AudioSessionHolder instance;
    private int sessionId;

    public static synchronized AudioSessionHolder getInstance() {
        if (instance == null) {
            instance = new AudioSessionHolder();
        }
        return instance;
    }

    public int getSessionId() {
        if (sessionId == 0) {
            AudioManager audioManager = (AudioManager) ApplicationState.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            sessionId = audioManager.generateAudioSessionId();
        }
        return sessionId;
    }

    public boolean isActive() {
        return sessionId != 0;
    }

    public void release() {
        sessionId = 0;
    }
}
