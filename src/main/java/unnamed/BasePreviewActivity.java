/*
 * Loads the image from the "uri" extra with Glide. The save button asks for storage permission
 * before saveImage copies that image into the save folder on a worker thread, using the "fileName"
 * extra as its name. The share button passes the same uri on. onCreate sets both fields, and both
 * buttons read them.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.io.File;

import maxplayer.mediaplayer.videoplayer.R;

/**
 * Full-screen preview of one image status (the "uri" and "fileName" extras), with save and share
 * buttons. Without a "uri" extra the screen closes.
 */
public class BasePreviewActivity extends BaseActivity implements View.OnClickListener {

    private Uri imageUri;
    private String fileName;

    /**
     * Copies the image to the save folder off the main thread, then shows the saved toast.
     */
    public void saveImage() {
        // The copy runs on its own named thread, and the toast is posted back with runOnUiThread
        // once the copy call returns.
        new Thread(new Runnable() {
            public void run() {
                File dest = new File(StorageUtils.getSaveDirectory(BasePreviewActivity.this), fileName);
                AppUtils.copyStreamToFile(BasePreviewActivity.this, imageUri, dest);
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.show(BasePreviewActivity.this, getString(StringIds.savedSuccess), Toast.LENGTH_SHORT);
                    }
                });
            }
        }, "status image pre save").start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.saveButton) {
            // Saving waits for the permission callback, so saveImage is not called from here
            // unless permission is granted.
            PermissionHelper2.requestStoragePermission(this, new PermissionHelper2.Callback() {
                @Override
                public void onPermissionGranted() {
                    saveImage();
                }
            });
        } else if (view.getId() == ViewIds.shareButton) {
            AppUtils.shareToWhatsApp(this, "image/*", imageUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_image);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imageUri = getIntent().getParcelableExtra("uri");
        // Returning right after finish() skips attaching the listeners, so neither button can be
        // reached without a uri.
        if (imageUri == null) {
            finish();
            return;
        }
        // This becomes the name of the copy in the save folder.
        fileName = getIntent().getStringExtra("fileName");
        Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.status_image));

        findViewById(ViewIds.saveButton).setOnClickListener(this);
        findViewById(ViewIds.shareButton).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
