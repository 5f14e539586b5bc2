/*
 * Static helpers for a video player screen. They resize one shared container and swap side-panel
 * fragments into it as a bottom sheet or a side panel, and they add image views next to the video
 * view. They also grab a frame from a TextureView and save it as a JPEG, switch four audio-effect
 * controllers off or back on for an audio session, and build dialogs and a staged tutorial
 * overlay. showFragmentLayout and showFragmentWithHeight reshape the container before replacing
 * its fragment, while removeFragment takes it out again. All three choose their enter/exit
 * animation pair from the same boolean flag. captureScreenshot reads the bitmap on the calling
 * thread and does the file work on a new background thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.bean.VideoResolutionData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import maxplayer.mediaplayer.videoplayer.R;
import maxplayer.mediaplayer.videoplayer.activity.VideoPlayerActivity;

/**
 * Holds only static methods and no fields, so it keeps no state between calls; state lives in the
 * activity's views, its fragment manager, shared preferences and the controller classes.
 */
public class PlayerViewUtils {

    /**
     * Finds whatever fragment occupies container R.id.m6 and removes it with the animation pair
     * picked by the flag. It returns that fragment, or null when the container was empty, so the
     * caller can tell whether anything was dismissed. commitAllowingStateLoss lets the removal go
     * through even after the activity has saved its state, at the price that the change may be
     * lost on restore. The commit only schedules the transaction, so clearState runs while the
     * fragment is still attached.
     */
    public static Fragment removeFragment(AppCompatActivity activity, boolean orientation) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.m6);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(orientation ? R.anim.m : R.anim.ad,
                    orientation ? R.anim.n : R.anim.ae);
            ft.remove(fragment).commitAllowingStateLoss();
            if (fragment instanceof BasePlayerFragment) {
                ((BasePlayerFragment) fragment).clearState();
            }
        }
        return fragment;
    }

    /**
     * Returns the activity's single ImageView with id R.id.nv and creates it on the first call.
     * Setting that fixed id is what lets later calls find it again instead of stacking duplicates.
     * The given view must already have a ViewGroup parent, because the new image is inserted as
     * its sibling.
     */
    public static ImageView findOrAddImageView(Activity activity, View view) {
        ImageView checkView = activity.findViewById(R.id.nv);
        if (null == checkView) {
            checkView = new ImageView(activity);
            checkView.setId(R.id.nv);
            ViewGroup parent = (ViewGroup) (view.getParent());
            // Inserting right after the video view puts the image later in drawing order, so it is
            // drawn on top of the video while filling the same area.
            int index = parent.indexOfChild(view) + 1;
            parent.addView(checkView, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            checkView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return checkView;
    }

    /**
     * 旋转Bitmap
     *
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // For 90 or 270 degrees the new bitmap swaps its sides, e.g. 1920x1080 becomes 1080x1920.
        // With the identity matrix (0 degrees) createBitmap can hand back the source object
        // itself, which is why captureScreenshot compares references before recycling.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Adds a hidden corner image above the video view: top-start when bottom is false, bottom-end
     * when true, with a 20dp margin on every side. The caller gets the view back and decides when
     * to show it. The video view's parent is cast to FrameLayout, so it must sit directly in one.
     */
    public static ImageView addCornerIcon(Activity activity, View videoView, boolean bottom) {
        ImageView view = new ImageView(activity);
        view.setImageResource(bottom ? R.drawable.player_corner_bottom : R.drawable.player_corner_top);
        view.setVisibility(View.GONE);
        int gravity = bottom ? (Gravity.END | Gravity.BOTTOM) : (Gravity.START | Gravity.TOP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        int margin = DisplayUtils.dpToPx(activity, 20.0F);
        params.rightMargin = margin;
        params.leftMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;
        ViewGroup parent = (FrameLayout) (videoView.getParent());
        int index = parent.indexOfChild(videoView) + 1;
        parent.addView(view, index, params);
        return view;
    }

    /**
     * Does nothing when the layout has no R.id.a04 button. Otherwise it labels the button with the
     * selected height plus a decoded suffix, shows it, and routes clicks to the resolution picker
     * through onResolutionClick.
     */
    public static void setupResolutionButton(VideoPlayerActivity activity,  VideoPlayerPage player, VideoResolutionData data) {
        TextView resolutionButton = activity.findViewById(R.id.a04);
        if(resolutionButton != null) {
            resolutionButton.setText(data.getSelectedHeight() + StringDecoder.decode("", ""));
            resolutionButton.setVisibility(View.VISIBLE);
            resolutionButton.setOnClickListener(v -> onResolutionClick(activity, player, data, v));

        }
    }

    /**
     * A chain of early returns gives false for a null player, an empty path, a non-positive size,
     * an excluded path, API levels below 23, or a path that starts with none of three decoded
     * prefixes. Only then are the player's tracks scanned. Any exception during the scan is
     * printed and treated as no match.
     */
    public static boolean hasMatchingVideoTrack(PlaybackPlayer player, String filePath, int width, int height) {
        if(player == null) {
            return false;
        }
        if(TextUtils.isEmpty(filePath) || width <=0 || height <=0) {
            return false;
        }
        if(AppUtils2.isExcluded(filePath)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if(!filePath.startsWith(StringDecoder.decode("", "")) && !filePath.startsWith(StringDecoder.decode("", "")) && !filePath.startsWith(StringDecoder.decode("", ""))) {
            return false;
        }
        try {
            FormatInfo[] formats = player.getTrackInfo();
            if (formats != null && formats.length > 0) {
                for (FormatInfo formatInfo : formats) {
                    // Only tracks whose type equals 1 are examined; all others are skipped.
                    if (formatInfo.getTrackType() != 1) {
                        continue;
                    }
                    formatInfo.getFormat();
                    String mimeType = formatInfo.getMimeType();
                    // The size tested is the caller's width and height, not the track's, so the
                    // test is the same for every track. For a 1280x720 request the loop can never
                    // return true. For 768x432 it returns true on the first type-1 track whose
                    // mime type contains the decoded text and whose language equals the decoded
                    // value.
                    if (width == 768 && height == 432 && !TextUtils.isEmpty(mimeType) && mimeType.contains(StringDecoder.decode("", ""))
                            && StringDecoder.decode("", "").equals(formatInfo.getLanguage())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clicks that arrive while the activity is finishing are ignored, so the picker is not opened
     * over a closing screen; a null player is also tolerated.
     */
    private static void onResolutionClick(VideoPlayerActivity activity, VideoPlayerPage player, VideoResolutionData data, View view) {
        if (activity.isFinishing()) return;
        if(player!=null) {
            player.showResolutionPicker(data);
        }
    }

    /**
     * Asks for a y offset equal to the scroll view's own measured height. NestedScrollView clamps
     * scrollTo to its child's range, so any value at or past the range lands at the bottom.
     * Callers post this so that measuring has happened first.
     */
    private static void scrollToBottom(NestedScrollView scrollView) {
        scrollView.scrollTo(0, scrollView.getMeasuredHeight());
    }

    /**
     * The isFinishing check keeps finish from being called a second time, but the analytics event
     * is logged on every click.
     */
    private static void finishOnClick(VideoPlayerActivity activity, View view) {
        if (!activity.isFinishing()) activity.finish();
        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
    }

    /**
     * Returns null both for null input and when creating the mirrored copy throws or runs out of
     * memory, so callers must handle a null result. On success the source bitmap is left
     * untouched.
     */
    private static Bitmap flipBitmapHorizontally(Bitmap src) {
        if (null == src) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);   //镜像水平翻转
        try {
            return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Reshapes container R.id.m6 and then replaces its fragment. If the container is missing, the
     * method returns without a transaction. Only RelativeLayout and ConstraintLayout parents get
     * new sizes; any other parent keeps its layout params, but the fragment is still replaced. The
     * existing params object is changed in place rather than passed to setLayoutParams.
     */
    public static void showFragmentLayout(AppCompatActivity activity, Fragment fragment, boolean showVertical) {
        View fragmentContainer = activity.findViewById(R.id.m6);
        if(fragmentContainer == null) {
            return;
        }
        if(fragmentContainer.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
            if (showVertical) {
                // getRule(int) exists only from API 23, so the short-circuit avoids calling it on
                // older devices, where the rules are always rewritten. On newer devices the
                // rewrite is skipped when the container is already bottom-aligned.
                if (Build.VERSION.SDK_INT < 23 || layoutParams.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The height uses the shorter screen side, e.g. 1080 on a 1080x2340 display,
                    // so a bottom sheet is never taller than the screen is wide.
                    layoutParams.height = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
                    layoutParams.bottomMargin = 0;
                }
                // This check overrides the height set above whenever that block ran. A base player
                // fragment gets the short-side height when its source tag is non-empty or equals
                // the decoded value; every other fragment wraps its content.
                if(fragment instanceof BasePlayerFragment) {
                    BasePlayerFragment playerFragment = (BasePlayerFragment) fragment;
                    if(!TextUtils.isEmpty(playerFragment.getSourceTag()) || TextUtils.equals(playerFragment.getSourceTag(), StringDecoder.decode("", ""))) {
                        layoutParams.height = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                // Width starts at -1, so a non-BasePlayerFragment or a negative preferred index
                // falls back to the shorter screen side, e.g. 1080 on a 1080x2340 display.
                int width = -1;
                if (fragment instanceof BasePlayerFragment) {
                    width = ((BasePlayerFragment) fragment).getPreferredIndex();
                }
                if (width<0) {
                    width = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
                }
                // On API 23 and above, a container that is already end-aligned keeps its previous
                // width and height here, so a different preferred width is not applied again.
                if (Build.VERSION.SDK_INT < 23 || layoutParams.getRule(RelativeLayout.ALIGN_PARENT_END) != RelativeLayout.TRUE) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.width = width;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        } else if(fragmentContainer.getParent() instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
            if(showVertical) {
                // Equalizer panels take 65% of screen height capped at 445dp: on a 2340px-tall
                // screen at 3x density, 1521 versus 1335 gives 1335. Text size panels use 45%
                // capped at 295dp, giving 1053 versus 885, so 885. Other fragments take the
                // shorter screen side.
                if(fragment instanceof EqualizerFragment) {
                    layoutParams.height = (int)Math.min(activity.getResources().getDisplayMetrics().heightPixels * 0.65, DisplayUtils.dpToPx(activity, 445.0F));
                } else if(fragment instanceof TextSizeFragment) {
                    layoutParams.height = (int)Math.min(activity.getResources().getDisplayMetrics().heightPixels * 0.45, DisplayUtils.dpToPx(activity, 295.0F));
                } else {
                    layoutParams.height = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
                }

                layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            } else {
                // Same side-panel width rule as the RelativeLayout branch, but here it is applied
                // on every call with no rule check, and the panel spans the full height.
                int width = -1;
                if (fragment instanceof BasePlayerFragment) {
                    width = ((BasePlayerFragment) fragment).getPreferredIndex();
                }
                if (width<0) {
                    width = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
                }
                layoutParams.width = width;
                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            }
        }

        // replace drops whatever fragment the container held before adding the new one, using the
        // same orientation-keyed animation pair that removeFragment uses.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(showVertical ? R.anim.m : R.anim.ad,
                showVertical ? R.anim.n : R.anim.ae);
        ft.replace(R.id.m6, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Like showFragmentLayout, but the bottom-sheet height comes from the caller, and only a
     * RelativeLayout parent is reshaped. There is no null check, so R.id.m6 must exist. The
     * caller's height is ignored in side-panel mode.
     */
    public static void showFragmentWithHeight(AppCompatActivity activity, Fragment fragment, boolean showVertical, int height) {
        View fragmentContainer = activity.findViewById(R.id.m6);
        if(fragmentContainer.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
            if (showVertical) {
                // Assigned before the rule check, so the requested height takes effect even when
                // the container is already bottom-aligned.
                layoutParams.height = height;
                if (Build.VERSION.SDK_INT < 23 || layoutParams.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                int width = -1;
                if (fragment instanceof BasePlayerFragment) {
                    width = ((BasePlayerFragment) fragment).getPreferredIndex();
                }
                if (width<0) {
                    width = Math.min(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
                }
                if (Build.VERSION.SDK_INT < 23 || layoutParams.getRule(RelativeLayout.ALIGN_PARENT_END) != RelativeLayout.TRUE) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.width = width;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // Passing the params back through setLayoutParams asks the container to lay itself out
            // again with the changed values.
            fragmentContainer.setLayoutParams(layoutParams);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(showVertical ? R.anim.m : R.anim.ad,
                showVertical ? R.anim.n : R.anim.ae);
        ft.replace(R.id.m6, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Skips null and already-recycled bitmaps, so it can be called on any bitmap reference a
     * caller holds.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) bitmap.recycle();
    }

    /**
     * For each of the four controllers that reports itself enabled, it turns the controller off
     * first and then frees it (or stops the recorder). Controllers that already report disabled
     * are left alone.
     */
    public static void disableFeatures() {
        if (EqualizerController.isEnabled()) {
            EqualizerController.setEnabled(false);
            EqualizerController.release();
        }

        if (BassBoostController.isEnabled()) {
            BassBoostController.setEnabled(false);
            BassBoostController.release();
        }

        if (VirtualizerController.isEnabled()) {
            VirtualizerController.setEnabled(false);
            VirtualizerController.release();
        }

        if (RecordingController.isEnabled()) {
            RecordingController.setEnabled(false);
            RecordingController.stopRecorder();
        }

    }

    /**
     * Nothing happens for a null TextureView. The capture size is halved until the larger side
     * fits the real screen's longer side or either side drops below 480. For example, 3840x2160 on
     * a 2340px screen becomes 1920x1080. A 1000x300 view is never halved, because its height is
     * already under 480.
     */
    public static void captureScreenshot(final TextureView textureView, final ViewGroup container, final int angle, boolean isLandscape) {
        if (textureView != null) {
            int height = textureView.getHeight();
            int width = textureView.getWidth();
            Point point = DisplayUtils.getRealScreenSize(textureView.getContext());
            int max = Math.max(point.x, point.y);
            while (Math.max(height, width) > max && (width >= 480 && height >= 480)) {
                width /= 2;
                height /= 2;
            }
            // getBitmap scales the frame to the requested size. It runs on the calling thread,
            // which must be the UI thread since this method also adds and removes views.
            Bitmap bitmap = textureView.getBitmap(width, height);
            // In landscape the frame is mirrored. The original is recycled only when a different
            // object comes back, so a bitmap is never recycled while still being used.
            if (isLandscape) {
                Bitmap tmp = flipBitmapHorizontally(bitmap);
                if (bitmap != tmp) {
                    recycleBitmap(bitmap);
                    bitmap = tmp;
                }
            }
            // The captured frame is shown briefly over the container as feedback. setRotation
            // turns only the displayed view; the saved file is rotated separately on the
            // background thread.
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (angle != 0) {
                imageView.setRotation(angle);
            }
            // Posting defers loading the animation and removing the image to a later main-thread
            // message, so the image stays attached until that message runs.
            container.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setAnimation(AnimationUtils.loadAnimation(container.getContext(), R.anim.af));
                    container.removeView(imageView);
                }
            });

            // A final copy is needed so the anonymous thread below can capture the possibly
            // replaced bitmap.
            final Bitmap screenshot = bitmap;
            // Directory creation, JPEG compression and the file write happen on a new thread so
            // they do not block the UI thread.
            new Thread(){
                @Override
                public void run() {
                    if(null != screenshot) {
                        // The output folder sits under the public Pictures directory; if it is
                        // missing and cannot be created, the thread quits without saving or
                        // telling the user.
                        File tmpFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), StringDecoder.decode("", ""));
                        if (!tmpFile.exists()) {
                            if (!tmpFile.mkdirs()) {
                                return;
                            }
                        }
                        // The file name joins a decoded prefix, the current time in a decoded
                        // pattern and a decoded suffix. Locale.ENGLISH keeps the formatted time
                        // the same whatever the device language.
                        File outputFile = new File(tmpFile, StringDecoder.decode("", "")
                                + new SimpleDateFormat(StringDecoder.decode("", ""), Locale.ENGLISH).format(new Date()) + StringDecoder.decode("", ""));
                        FileOutputStream outputStream = null;
                        try {
                            Bitmap bmp = screenshot;
                            // Rotating the pixels makes the saved file match what was shown. Only
                            // the rotated copy is recycled after compressing; the screenshot
                            // itself stays with the ImageView that displays it.
                            if (angle != 0) {
                                bmp = rotateBitmap(screenshot, angle);
                            }
                            outputStream = new FileOutputStream(outputFile);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                            if (bmp != screenshot) {
                                bmp.recycle();
                            }
                        } catch (Exception | OutOfMemoryError e) {
                            e.printStackTrace();
                            return;
                        } finally {
                            if (null != outputStream) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The file path is broadcast only when the file exists. The toast is
                        // posted to the main thread because this code runs on the worker thread.
                        if (outputFile.exists()) {
                            MediaFiles.broadcastFilePath(ApplicationState.getAppContext(), outputFile.getPath());
                            ApplicationState.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showCustomToast(ApplicationState.getAppContext().getString(R.string.xq, outputFile.getPath()));
                                }
                            });
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Returns at once for session 0 or when either preference is off. autoStart defaults to true
     * and enable defaults to false, so nothing is restored until the enable preference has been
     * saved as true. The equalizer gets its saved preset before being opened. The other three
     * controllers load their settings before being attached to the session and enabled.
     */
    public static void restoreFeatures(int sessionId) {
        boolean enable = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""), false);
        boolean autoStart = PreferencesProvider.getPreferences(ApplicationState.getAppContext()).getBoolean(StringDecoder.decode("", ""), true);
        if (sessionId == 0 || !autoStart || !enable) {
            return;
        }
        int index = PreferencesProvider.getSavedPreset(ApplicationState.getAppContext());
        EqualizerController.selectPreset(index);
        EqualizerController.open(sessionId);
        EqualizerController.setEnabled(true);
        RecordingController.loadSettings(ApplicationState.getAppContext());
        RecordingController.startRecorder(sessionId);
        RecordingController.setEnabled(true);
        VirtualizerController.loadSettings(ApplicationState.getAppContext());
        VirtualizerController.attachSession(sessionId);
        VirtualizerController.setEnabled(true);
        BassBoostController.loadSettings(ApplicationState.getAppContext());
        BassBoostController.attachSession(sessionId);
        BassBoostController.setEnabled(true);
    }


    /**
     * The dialog's views exist only after show(), which is why the scroll view lookup comes after
     * it. Both buttons close the dialog, and the dismiss listener runs in either case. The
     * negative button has no listener of its own.
     */
    public static void showScrollDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(R.layout.cd)
                .setPositiveButton(R.string.g5, onClickListener)
                .setNegativeButton(R.string.n_, null)
                .setOnDismissListener(onDismissListener)
                .show();
        final NestedScrollView scrollView = dialog.findViewById(R.id.a1x);
        if (scrollView != null) {
            // Posted so the scroll runs after the dialog content has been measured.
            scrollView.post(() -> scrollToBottom(scrollView));
        }
        if(dialog.getWindow() != null) {
            Point screenSize = DisplayUtils.getScreenSize(activity);
            // Width is 95% of the shorter screen side, e.g. 1026px on a 1080x2340 screen, with
            // height wrapping the content.
            dialog.getWindow().setLayout((int) (Math.min(screenSize.x, screenSize.y) * 0.95F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the tutorial only while at least one of two saved flags is false. Non-premium users
     * are shown it only when the first flag is false. The action button's tag moves through the
     * stages: null means the first swipe screen, 1 means the second swipe screen with a lock
     * screen still to come, and 2 means the next click closes it. Premium users starting fresh
     * click three times: second swipe screen, then lock screen, then close. Non-premium users
     * click twice, and the lock stage never appears.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showTutorialOverlay(Activity activity, VideoPlayerPage view) {
        boolean isShown1 = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
        boolean isShown2 = SharedPrefs.getBoolean2(StringDecoder.decode("", ""), false);
        boolean isPremium = AppConfig.premium;
        if (isShown1 && !isPremium) {
            return;
        }
        if (!isShown1 || !isShown2) {
            // The overlay goes into the parent of R.id.d1. It is inflated with attachToRoot false
            // so that all its images and texts can be set before addView.
            ViewGroup container = (ViewGroup) activity.findViewById(R.id.d1).getParent();
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View overlay = inflater.inflate(R.layout.en, container, false);
            LinearLayout content = overlay.findViewById(R.id.rm);
            // ARGB colour with high alpha gives a mostly opaque dark backdrop over the player.
            overlay.setBackgroundColor(0xC0111111);
            final ImageView topImageView = overlay.findViewById(R.id.ni);
            final ImageView middleImageView = overlay.findViewById(R.id.nj);
            final ImageView bottomImageView = overlay.findViewById(R.id.nk);
            final TextView actionButton = overlay.findViewById(R.id.wh);
            final ViewGroup details = overlay.findViewById(R.id.mw);
            final TextView skipButton = overlay.findViewById(R.id.aaq);
            final View tipIcon = overlay.findViewById(R.id.adr);

            // The visibility check makes extra calls do nothing. Writing both flags true means the
            // next call returns before building anything: at the first check for non-premium
            // users, and at the second for premium users.
            final Runnable dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    if (overlay.getVisibility() == View.VISIBLE) {
                        overlay.setVisibility(View.GONE);
                        container.removeView(overlay);
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                        SharedPrefs.putBoolean2(StringDecoder.decode("", ""), true);
                    }
                }
            };

            // The tip icon appears only in landscape on screens with densityDpi of 280 or more.
            if (DisplayUtils.isLandscape(activity) && activity.getResources().getDisplayMetrics().densityDpi >= 280) {
                tipIcon.setVisibility(View.VISIBLE);
            } else {
                tipIcon.setVisibility(View.GONE);
            }
            // isShown1 can be true here only for premium users, since the check above already
            // returned for everyone else. Those users start straight on the lock stage with tag 2
            // and no skip button.
            if (isShown1) {
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                actionButton.setTag(2);
                actionButton.setText(R.string.kq);
                details.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
                MiscUtils.setImageResourceSafely(topImageView,  R.drawable.player_tip_lock_top);
                MiscUtils.setImageResourceSafely(bottomImageView,  R.drawable.player_tip_lock_bottom);
                ((TextView) overlay.findViewById(R.id.a__)).setText(R.string.a4_);
                ((TextView) overlay.findViewById(R.id.a_b)).setText(R.string.oe);
            } else {
                MiscUtils.setImageResourceSafely(topImageView, R.drawable.player_tip_swipe_1);
                MiscUtils.setImageResourceSafely(middleImageView,  R.drawable.player_tip_swipe_5);
                MiscUtils.setImageResourceSafely(bottomImageView,  R.drawable.player_tip_swipe_6);
                Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                // Non-premium users get no skip button, so they must go through the action button.
                if (!isPremium) {
                    skipButton.setVisibility(View.GONE);
                }
            }
            container.addView(overlay);

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRunnable.run();
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null tag means the first swipe screen is showing. This moves to the second
                    // swipe screen, and the tag chosen by premium status decides whether a lock
                    // stage follows.
                    if (actionButton.getTag() == null) {
                        LinearLayout blank = overlay.findViewById(R.id.mu);
                        blank.setGravity(Gravity.BOTTOM);
                        ((ViewGroup.MarginLayoutParams) details.getLayoutParams()).bottomMargin = DisplayUtils.dpToPx(activity, 40.0F);
                        MiscUtils.setImageResourceSafely(topImageView,  R.drawable.player_tip_swipe_3);
                        MiscUtils.setImageResourceSafely(middleImageView,  R.drawable.player_tip_swipe_4);
                        MiscUtils.setImageResourceSafely(bottomImageView,  R.drawable.player_tip_swipe_2);
                        ((TextView) overlay.findViewById(R.id.a__)).setText(R.string.x_);
                        ((TextView) overlay.findViewById(R.id.a_a)).setText(R.string.u3);
                        ((TextView) overlay.findViewById(R.id.a_b)).setText(R.string.j_);
                        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        if (isPremium) {
                            actionButton.setTag(1);
                            actionButton.setText(R.string.rs);
                        } else {
                            actionButton.setTag(2);
                            actionButton.setText(R.string.kq);
                        }
                    } else if (actionButton.getTag() instanceof Integer && (int)(actionButton.getTag()) == 1){
                        actionButton.setTag(2);
                        actionButton.setText(R.string.kq);
                        details.setVisibility(View.GONE);
                        skipButton.setVisibility(View.GONE);
                        MiscUtils.setImageResourceSafely(topImageView,  R.drawable.player_tip_lock_top);
                        MiscUtils.setImageResourceSafely(bottomImageView,  R.drawable.player_tip_lock_bottom);
                        ((TextView) overlay.findViewById(R.id.a__)).setText(R.string.a4_);
                        ((TextView) overlay.findViewById(R.id.a_b)).setText(R.string.oe);
                        Analytics.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    } else {
                        dismissRunnable.run();
                    }
                }
            });
        }
    }

    /**
     * The positive button retries through ConnectivityChecker with the given panel state. The
     * negative button calls cancel, which fires the cancel listener just as back or an outside tap
     * would. A positive click only dismisses, so the listener is not told about retries.
     */
    public static void showConfirmDialog(ActivityHost host, DialogInterface.OnCancelListener listener, int panelState) {
        new AlertDialog.Builder(host.getActivity())
                .setView(R.layout.cu)
                .setPositiveButton(R.string.bj, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityChecker.retry(host, panelState);
                    }
                })
                .setNegativeButton(R.string.cm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setOnCancelListener(listener)
                .show();
    }

    /**
     * Removing any earlier R.id.mv view first keeps repeated calls from stacking copies. With
     * attachToRoot true, inflate returns the root rather than the new layout, so the click lookup
     * searches the whole root. The event logs the given name as its value.
     */
    public static void showPlayerControls(VideoPlayerActivity activity, String name) {
        DisplayUtils.removeFromParent(activity.findViewById(R.id.mv));
        ViewGroup root = activity.findViewById(R.id.d1);
        View control = activity.getLayoutInflater().inflate(R.layout.cv, root, true);
        control.findViewById(R.id.i2).setOnClickListener(view -> PlayerViewUtils.finishOnClick(activity, view));
        Analytics.logEvent(StringDecoder.decode("", ""), name);
    }
}
