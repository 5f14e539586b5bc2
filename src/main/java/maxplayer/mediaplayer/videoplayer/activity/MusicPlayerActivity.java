package maxplayer.mediaplayer.videoplayer.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import maxplayer.mediaplayer.videoplayer.R;

import org.videolan.vlc.fragments.AudioPlayerFragment;

/**
 * The music that is playing, opened from the playback notification, the mini-player and the song lists:
 * shows the player controls of AudioPlayerFragment (title, position, play/pause, queue, close).
 */
public class MusicPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.music_player_container, new AudioPlayerFragment())
                    .commit();
        }
    }
}
