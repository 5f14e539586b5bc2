package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Banner shown over the system folder picker: tells the user to allow access to the ".Statuses"
 * folder. A tap closes it.
 */
public class BaseFolderPickerActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_folder_guide);
        ((TextView) findViewById(ViewIds.message)).setText(getString(R.string.status_folder_guide, ".Statuses"));
        findViewById(ViewIds.rootView).setOnClickListener(this);
        findViewById(ViewIds.close_button).setOnClickListener(this);

        // Full-width transparent banner at the top of the screen
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
