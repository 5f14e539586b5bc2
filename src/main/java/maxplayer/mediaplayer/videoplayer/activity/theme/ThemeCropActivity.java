/*
 * Lets the user crop the image given as the intent's data Uri to the screen's aspect ratio, and
 * saves the crop to a path passed as an extra. onCreate reads the return flag first, then
 * initCropLayout checks the intent, sizes the frame, starts BitmapLoadThread and registers
 * CropResultCallback. The OK button shows a loading dialog and calls cropLayout.crop(). Its
 * callback writes the file, sets the result and finishes. start and startWithReturnFlag build the
 * launching intent, and only the latter sets the flag.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.takusemba.cropme.CropLayout;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.BaseActivity;
import unnamed.DisplayUtils;
import unnamed.LoadingDialog;
import unnamed.StringLookup;
import unnamed.ToastUtils;
public class ThemeCropActivity extends BaseActivity implements View.OnClickListener {

    private CropLayout cropLayout;
    Point screenSize;
    LoadingDialog progressDialog;

    /**
     * When true, a successful crop finishes with RESULT_FIRST_USER instead of RESULT_OK. It must
     * be read before initCropLayout, which registers the callback that uses it.
     */
    boolean returnsResult;

    private void initCropLayout() {
        Uri data = getIntent().getData();
        String targetPath = getIntent().getStringExtra(StringLookup.get("", ""));
        // Both the image Uri and the target path are required. Without either the activity closes
        // at once, and screenSize and cropLayout stay null.
        if (data == null || targetPath == null) {
            finish();
            return;
        }

        screenSize = DisplayUtils.getScreenSize(getApplicationContext());

        cropLayout = findViewById(R.id.crop_view);
        // The frame takes the screen's aspect ratio, so 1080x2340 gives about 0.46. The check
        // avoids dividing by zero.
        if (screenSize.y > 0) {
            cropLayout.setFrameRatio((float) screenSize.x / screenSize.y);
        }

        loadBitmap(data);

        cropLayout.addOnCropListener(new CropResultCallback(this, targetPath));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    private void loadBitmap(Uri uri) {
        final Context context = getApplicationContext();
        // The shorter screen side limits the decoded size, for example 1080 on a 1080x2340 screen.
        int maxLen = Math.min(screenSize.x, screenSize.y);
        new BitmapLoadThread(this, context, uri, maxLen).start();
    }

    final void showBitmap(Bitmap bitmap) {
        // The bitmap arrives after a background load, by which time the activity may be closing.
        if (isFinishing() || cropLayout == null) {
            return;
        }
        if (bitmap == null) {
            ToastUtils.showToastRes(R.string.failed_to_load_image);
            finish();
        } else {
            cropLayout.setBitmap(bitmap);
        }
    }

    public static void start(
            Activity activity,
            Uri data,
            String key,
            int requestCode
    ) {
        Intent intent = new Intent(activity, ThemeCropActivity.class)
                .setData(data)
                .putExtra(StringLookup.get("", ""), key);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithReturnFlag(
            Activity activity,
            Uri data,
            String key,
            boolean returnsResult,
            int requestCode
    ) {
        Intent intent = new Intent(activity, ThemeCropActivity.class)
                .setData(data)
                .putExtra(StringLookup.get("", ""), key)
                .putExtra(StringLookup.get("", ""), returnsResult);

        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                // Cropping is skipped while cropLayout reports the image off the frame. The dialog
                // shown here is dismissed by CropResultCallback.
                if (cropLayout != null && !cropLayout.isOffFrame()) {
                    progressDialog = LoadingDialog.show(
                            this,
                            getString(R.string.loading),
                            true,
                            false,
                            null
                    );
                    cropLayout.crop();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_crop);
        enableEdgeToEdge();
        eteResetPaddingTop(findViewById(R.id.cl_root), 0);
        returnsResult = getIntent().getBooleanExtra(StringLookup.get("", ""), false);
        initCropLayout();
    }

}
