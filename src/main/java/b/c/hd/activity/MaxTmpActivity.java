/*
 * Trampoline that opens MaxDownloadActivity on the records tab (0) and finishes itself straight
 * away.
 */
package b.c.hd.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import unnamed.SwitchTabEvent;

public class MaxTmpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MaxDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("position", 0);
        startActivity(intent);
        // An existing instance brought forward by REORDER_TO_FRONT does not reread the position
        // extra; this event moves its pager to tab 0.
        EventBus.getDefault().post(new SwitchTabEvent(0));
        finish();
    }
}
