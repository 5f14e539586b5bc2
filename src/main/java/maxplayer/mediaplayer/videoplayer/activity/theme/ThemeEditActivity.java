/*
 * Edits the theme background. It loads the stored crop or source image, previews it with
 * adjustable blur and transparency, and lets the user pick a new image or crop again through
 * ImagePicker and ThemeCropActivity. Decoding runs on the thread pool and blurring on the serial
 * executor. Results are posted to the main thread, where sourceBitmap and the preview drawable are
 * swapped. Saving moves the crop file over the source file when needed, has ThemeStorage render
 * the final image, stores blur and alpha in SharedPrefs and posts a ThemeChangedEvent. The flags
 * modified, userChanged and backgroundPending decide which file is loaded, whether the crop
 * replaces the source, and whether leaving asks for confirmation.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.Analytics;
import unnamed.ApplicationState;
import unnamed.BaseActivity;
import unnamed.BitmapUtil;
import unnamed.FastBlur;
import unnamed.CoverSizeChecker;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileUtil;
import unnamed.ImagePicker;
import androidx.palette.graphics.Palette;
import unnamed.SharedPrefs;
import unnamed.StringLookup;
import unnamed.ThemeChangedEvent;
import unnamed.ThemeStorage;
import unnamed.ThemeReporter;
import unnamed.ToastUtils;
public class ThemeEditActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * These are the intent extra and preference keys, all taken from StringLookup.
     */
    private static final String extraFlag = StringLookup.get("", "");
    private static final String extraUri = StringLookup.get("", "");
    private static final String extraNew = StringLookup.get("", "");
    private static final String prefBlur = StringLookup.get("", "");
    private static final String prefAlpha = StringLookup.get("", "");

    private ImageView previewView;
    private Bitmap sourceBitmap;
    private boolean modified; //source image modified

    /**
     * blurLevel is the blur seekbar progress, and applyBlur scales it by 5. alphaLevel is the
     * preview drawable's alpha and always equals 255 minus the alpha seekbar progress.
     */
    private int blurLevel, alphaLevel;

    private TextView blurValueText, alphaValueText;
    private SeekBar blurSeekBar, alphaSeekBar;
    private BitmapDrawable previewDrawable;

    /**
     * loading blocks picking a new image while a decode runs. blurBusy allows only one blur job at
     * a time.
     */
    private final AtomicBoolean loading = new AtomicBoolean(), blurBusy = new AtomicBoolean();

    //uri of the source image
    private Uri sourceUri = null;

    //started with default blur and alpha instead of the saved ones
    private boolean createNew = false;

    //user changed some setting (blur, alpha or etc)
    private boolean userChanged = false;

    //background color not yet taken from the image
    private boolean backgroundPending = false;

    //temporary uri (used when source image changed to use it further if changes accepted)
    private Uri pendingUri = null;

    /**
     * Multiplies the level by 5, so level 3 gives 15 for FastBlur. Level 0 returns a copy rather
     * than source itself, because showPreview may later recycle the bitmap it shows while
     * sourceBitmap must stay usable.
     */
    private static Bitmap applyBlur(Bitmap source, int level) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        level *= 5;
        if (level == 0) {
            return source.copy(source.getConfig(), false);
        }
        return FastBlur.blur(source, level, false);
    }

    //asynchronous bitmap blur
    private void updatePreview() {
        // A request made while a blur is running is dropped. The running job compares its captured
        // level with blurLevel when it finishes, and runs again if the slider moved, so the latest
        // value ends up rendered.
        if (blurBusy.get()) {
            return;
        }
        blurBusy.set(true);
        // The level is captured here so that a slider move made during the blur can be detected
        // afterwards.
        final int level = blurLevel;
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            final Bitmap bitmap = applyBlur(sourceBitmap, level);
            ApplicationState.getInstance().runOnMainThread(() -> {
                blurBusy.set(false);
                if (isFinishing()) {
                    return;
                }
                showPreview(bitmap);
                if (level != blurLevel) {
                    updatePreview();
                }
            });
        });
    }

    private void initFromIntent() {
        createNew = getIntent().getBooleanExtra(extraNew, false);
        // A new theme starts from blur 3 and alpha 127 instead of the saved values.
        if (createNew) {
            blurLevel = 3;
            alphaLevel = 127;
        } else {
            blurLevel = SharedPrefs.getInt2(prefBlur, 3);
            alphaLevel = SharedPrefs.getInt2(prefAlpha, 127);
        }

        sourceUri = (Uri) getIntent().getParcelableExtra(extraUri);
        // Set so that the first decode also colours the background.
        backgroundPending = true;
        loadImageAsync(getIntent().getBooleanExtra(extraFlag, false));
    }

    private void initViews() {
        blurSeekBar = findViewById(R.id.blur_seekbar);
        alphaSeekBar = findViewById(R.id.alpha_seekbar);

        blurSeekBar.setProgress(blurLevel);
        // The alpha seekbar is inverted, so the default alphaLevel 127 sits at progress 128.
        int progress = 255 - alphaLevel;
        alphaSeekBar.setProgress(progress);
        blurSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.tv_reselect).setOnClickListener(this);
        findViewById(R.id.tv_recrop).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        alphaValueText = findViewById(R.id.tv_alpha_value);
        blurValueText = findViewById(R.id.tv_blur_value);
        previewView = findViewById(R.id.iv_preview);

        // Labels show percentages: blur 3 gives 30, and alpha progress 128 of 255 gives 50.
        blurValueText.setText((int) (blurLevel * 1.0F / 10.0F * 100.0F) + StringLookup.get("", ""));
        alphaValueText.setText((int) (progress * 1.0F / 255.0F * 100.0F) + StringLookup.get("", ""));
    }

    private void loadImageAsync(boolean loadDefaultFirst) {
        loading.set(true);
        // A fresh crop file is newer than the source, so modified tells the save step to move it
        // over the source.
        if (loadDefaultFirst) {
            modified = true;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> decodeSourceImage(loadDefaultFirst));
    }

    private void decodeSourceImage(boolean loadDefaultFirst) {
        // Loads the fresh crop when one was just made, otherwise the previously saved source. A
        // missing file just clears loading and leaves the preview empty.
        File file = loadDefaultFirst
                ? new File(ThemeStorage.getCropPath(ApplicationState.getAppContext()))
                : new File(ThemeStorage.getSourcePath(ApplicationState.getAppContext()));
        if (!file.exists()) {
            loading.set(false);
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The image is decoded at half width and height in RGB_565 (2 bytes per pixel), so a
        // 2160x4680 image needs about a quarter of the pixels.
        options.inSampleSize = 2;

        Bitmap oBmp = BitmapUtil.decodeBitmap(ApplicationState.getAppContext(), Uri.fromFile(file), options, 2);
        if (oBmp == null || oBmp.isRecycled()) {
            loading.set(false);
            return;
        }
        final Bitmap nBmp = applyBlur(oBmp, blurLevel);
        int bgColor = 0;
        // A palette of one colour gives the dominant colour, or black if none is found. It is
        // computed only when the background still needs setting.
        if (loadDefaultFirst || backgroundPending) {
            bgColor = new Palette.Builder(oBmp)
                    .maximumColorCount(1)
                    .generate()
                    .getDominantColor(Color.BLACK);
        }
        final int fColor = bgColor;
        ApplicationState.getInstance().runOnMainThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            loading.set(false);
            // sourceBitmap must be set before showPreview, which does nothing while it is null.
            sourceBitmap = oBmp;
            showPreview(nBmp);
            if (loadDefaultFirst || backgroundPending) {
                backgroundPending = false;
                findViewById(R.id.bg).setBackgroundColor(fColor);
            }
        });
    }

    private void save() {
        saveInBackground();
    }

    private boolean writeThemeFiles(Context context) {
        final File cropFile = new File(ThemeStorage.getCropPath(context));
        final File sourceFile = new File(ThemeStorage.getSourcePath(context));
        final File localImageFile = new File(ThemeStorage.getLocalImagePath(context));

        // The crop replaces the source when there is no source yet or the image was changed.
        // Renaming is tried first, and a copy followed by deleting the crop is the fallback.
        if (!sourceFile.exists() || modified) {
            if (!cropFile.renameTo(sourceFile)) {
                FileUtil.copy(cropFile, sourceFile);
                cropFile.delete();
            }
        }
        if (!sourceFile.exists()) {
            return false;
        }
        // The blur is passed scaled by 5 to match applyBlur, so level 3 becomes 15.
        final int procAlpha = blurLevel * 5;
        return ThemeStorage.process(procAlpha, alphaLevel, sourceFile, localImageFile, true);
    }

    private void saveInBackground() {
        if (isFinishing()) {
            return;
        }
        // The progress layout stays visible until the background write reports back.
        final View progressLayout = findViewById(R.id.save_progress);
        progressLayout.setVisibility(View.VISIBLE);
        final Context context = getApplicationContext();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            boolean success = writeThemeFiles(context);
            ApplicationState.getInstance().runOnMainThread(() -> {
                progressLayout.setVisibility(View.GONE);
                if (!success) {
                    ToastUtils.showToastRes(R.string.failed);
                    return;
                }
                Analytics.log(StringLookup.get("", ""), StringLookup.get("", ""));
                ThemeReporter.instance.onSaved(this);

                // Preferences are written only after a successful write, so a failed save keeps
                // the previous blur and alpha.
                SharedPrefs.putInt2(prefBlur, blurLevel);
                SharedPrefs.putInt2(prefAlpha, alphaLevel);

                CoverSizeChecker.refresh();
                // Other screens learn of the new theme through this EventBus event.
                EventBus.getDefault().post(new ThemeChangedEvent());

                setResult(RESULT_OK);
                finish();
            });
        });
    }

    private void setPreviewAlpha(int alpha) {
        if (previewDrawable != null) {
            previewDrawable.setAlpha(alpha);
        }
    }

    //update bitmap for preview with new alpha value from new blurred bitmap
    private void showPreview(Bitmap bitmap) {
        if (sourceBitmap == null || previewView == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The old preview bitmap is recycled unless it is the same bitmap being shown again.
        if (previewDrawable != null && bitmap != previewDrawable.getBitmap()){
            BitmapUtil.recycle(previewDrawable.getBitmap());
        }
        Resources res = ApplicationState.getAppContext().getResources();
        previewDrawable = new BitmapDrawable(res, bitmap);
        previewView.setImageDrawable(previewDrawable);
        // A new BitmapDrawable starts fully opaque, so the current alpha is applied again.
        setPreviewAlpha(alphaLevel);
    }

    public static void start(
            Activity activity,
            boolean modified,
            Uri sourceUri,
            boolean createNew,
            int requestCode
    ) {
        activity.startActivityForResult(
                new Intent(activity, ThemeEditActivity.class)
                        .putExtra(extraFlag, modified)
                        .putExtra(extraUri, sourceUri)
                        .putExtra(extraNew, createNew)
                , requestCode
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is held in pendingUri and sent to be cropped into the crop path with the
        // return flag off. Success therefore comes back as RESULT_OK under request code 10262.
        if (requestCode == 10004) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = ImagePicker.getResultUri(data);
                if (uri != null) {
                    pendingUri = uri;
                    ThemeCropActivity.startWithReturnFlag(
                            this,
                            uri,
                            ThemeStorage.getCropPath(this),
                            false,
                            10262
                    );
                }
            }
        } else if (requestCode == 10262) {
            // An accepted crop makes the pending Uri the source, marks the image modified and
            // reloads from the crop file. A cancelled crop leaves sourceUri unchanged.
            if (resultCode == RESULT_OK) {
                sourceUri = pendingUri;
                modified = true;
                loadImageAsync(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation when a setting changed or the theme is new. The listener
        // passed here finishes without saving.
        if (userChanged || createNew) {
            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            };
            DialogHelper.showConfirm(
                    this,
                    getString(R.string.exit_before_save_dlg_title),
                    R.string.cancel, R.string.ok,
                    null,
                    dialogListener
            );
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ok:
                save();
                break;
            case R.id.tv_recrop: {
                userChanged = true;
                // A crop starts from the known source Uri, or else from the saved source file if
                // it is not empty. With neither, nothing happens.
                Uri cropSource = sourceUri;
                if (cropSource == null) {
                    File sourceFile = new File(ThemeStorage.getSourcePath(this));
                    if (sourceFile.exists() &&
                            sourceFile.length() > 0L
                    ) {
                        cropSource = Uri.fromFile(sourceFile);
                    }
                }
                if (cropSource != null) {
                    // pendingUri is set to the current source, so accepting this crop in
                    // onActivityResult keeps sourceUri as it was.
                    pendingUri = sourceUri;
                    ThemeCropActivity.start(
                            this,
                            cropSource,
                            ThemeStorage.getCropPath(this),
                            10262
                    );
                }
                break;
            }
            case R.id.tv_reselect:
                // Picking a new image is ignored while a decode is still running.
                if (loading.get()) {
                    return;
                }
                userChanged = true;
                ignoreAppOpenAdOnce();
                ImagePicker.pick(
                        10004,
                        this,
                        StringLookup.get("", "")
                );
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_edit);
        enableEdgeToEdge();
        eteResetPaddingTop(findViewById(R.id.cl_content), 0);
        initFromIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingUri = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user count as unsaved changes.
        if (fromUser) {
            userChanged = true;
        }
        if (seekBar.getId() == R.id.blur_seekbar) {
            blurLevel = progress;
            blurValueText.setText((int) (blurLevel * 1.0F / 10.0F * 100.0F) + StringLookup.get("", ""));
            updatePreview();
        } else {
            // The alpha label is inverted as well: alphaLevel 127 shows 100 - 49 = 51.
            alphaLevel = 255 - progress;
            alphaValueText.setText(100 - (int) (alphaLevel * 1.0F / 255.0F * 100.0F) + StringLookup.get("", ""));
            setPreviewAlpha(alphaLevel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
