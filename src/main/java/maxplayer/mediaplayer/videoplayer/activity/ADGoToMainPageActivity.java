package maxplayer.mediaplayer.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.LanguageAdEvent;

/**
 * Hop from the language picker to the main screen: opens MainActivity and tells the picker to
 * close (LanguageAdEvent with shouldFinish).
 */
public class ADGoToMainPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        LanguageAdEvent event = new LanguageAdEvent();
        event.shouldFinish = true;
        EventBus.getDefault().post(event);
        finish();
        overridePendingTransition(0, 0);
    }
}
