/*
 * Static helpers used across the app. isFeatureAllowed and isRestricted classify a page URL with
 * the NetworkUtils2 site checks, then combine the result with DownloadSettings flags,
 * VideoJsBridge state and MediaTaskCache entries. copyStreamToFile, scanMediaIfEligible and
 * scanMediaFile copy content and announce media files to the system media scanner. The other
 * methods handle keyboard control, sharing, duration formatting, and device, package and locale
 * queries. Screen metrics, the preferences object and the region answer sit in static fields that
 * are filled on first use and then reused.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import maxplayer.mediaplayer.videoplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Utility class for app-level helpers: download state, URL classification,
 * media scanning, user/region checks, and misc UI tasks.
 */
public class AppUtils {

    /**
     * Created on the first getPreferences call and reused afterwards, whatever Context later
     * callers pass.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Zero means not loaded yet. getScreenWidth loads it lazily, and updateScreenSize overwrites
     * it with the current metrics.
     */
    private static int screenWidth;

    /**
     * Tests the URL against each site category in a fixed order, and only the first matching
     * category decides. A URL that matches several categories is judged by the earliest one. A
     * null context, an empty URL or no match gives false.
     */
    public static boolean isFeatureAllowed(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        if (NetworkUtils2.isFbUrl(context, url)) {
            return VideoJsBridge.fbNewStyleShown;
        }

        // A configured site counts as allowed as soon as DownloadSettings holds any non-empty
        // value for this key.
        if (NetworkUtils2.isConfiguredSiteUrl(context, url)) {
            return !TextUtils.isEmpty(DownloadSettings.getMethod111Value(context));
        }

        // The settings flag and the bridge's success state must both hold; if either is false the
        // answer is false.
        if (NetworkUtils2.isDrinkSiteUrl(context, url)) {
            return DownloadSettings.isMethod40Enabled(context) && VideoJsBridge.isDrinkSucceeded();
        }

        if (NetworkUtils2.isWalkSiteUrl(context, url)) {
            return DownloadSettings.isMethod42Enabled(context) && VideoJsBridge.isWalkSucceeded();
        }

        if (NetworkUtils2.isRdSiteUrl(context, url)) {
            return VideoJsBridge.rdShown;
        }

        if (NetworkUtils2.isCommonSiteUrl(context, url)) {
            return VideoJsBridge.isCommonSucceeded();
        }

        return false;
    }

    /**
     * Inspects only drink-site URLs. The first entry of the cache's sorted list for the URL
     * decides, and type 3 marks the download as unsupported. Any exception from the lookup or the
     * cast is logged and treated as supported.
     */
    private static boolean isUnsupportedDownload(Context context, String url) {
        try {
            if (NetworkUtils2.isDrinkSiteUrl(context, url)) {
                List<?> entries = MediaTaskCache.getInstance().getSortedEntries(url);
                if (((VideoItem) entries.get(0)).getType() == 3) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isRestricted(Context context, String url) {

        // The checks short-circuit in this order, so the cache is consulted only when no site
        // check matched. A URL with no sized entries in MediaTaskCache is restricted even on an
        // otherwise unlisted site.
        if (NetworkUtils2.isWalkSiteUrl(context, url)
                || isUnsupportedDownload(context, url)
                || NetworkUtils2.isBlockedSiteUrl(context, url)
                || NetworkUtils2.isExcludedSiteUrl(context, url)
                || !MediaTaskCache.getInstance().hasSizedEntries(url)) {

            return true;
        }

        return false;
    }

    /**
     * Refreshes width and height from the current resources. Density is not touched, so it keeps
     * whatever loadDisplayMetrics last stored.
     */
    public static void updateScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static void removeActivityTransition(Activity activity) {

        // The transition override runs only on API 28 and above; older versions keep their default
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Zero, negative values, and anything of one day (86,400,000 ms) or more return 00:00. For
     * example, 3,725,000 ms gives 3725 s, which is 1 h, 2 min and 5 s, printed as 01:02:05. 65,000
     * ms has no hours and prints as 01:05.
     */
    public static String formatDuration(long durationMillis) {
        if (durationMillis <= 0 || durationMillis >= 86400000L) {
            return "00:00";
        }

        long totalSeconds = durationMillis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // The Formatter uses Locale.getDefault(), so the digits follow the default locale.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        return (hours > 0 ? formatter.format("%02d:%02d:%02d", hours, minutes, seconds)
                : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Synchronized on the class, so concurrent callers read one file at a time. It returns the
     * duration metadata parsed as milliseconds. It returns 0 when the source cannot be opened, the
     * key is missing or empty, or parsing fails.
     */
    public static synchronized long getMediaDuration(String filePath) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String value = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
            );


            if (!TextUtils.isEmpty(value)) {
                duration = Long.parseLong(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path; a failure during release is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Only paths that MimeClassifier judges to be video, audio or image reach scanMediaFile.
     */
    public static void scanMediaIfEligible(Context context, String filePath) {

        if (MimeClassifier.getInstance().isVideo(filePath)
                || MimeClassifier.getInstance().isAudio(filePath)
                || MimeClassifier.getInstance().isImage(filePath)) {

            AppUtils.scanMediaFile(context, filePath);
        }
    }

    /**
     * First makes the field focusable and focused. It then asks the input method to show the
     * keyboard after 200 ms, on a one-shot Timer thread that cancels itself after running.
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
                timer.cancel();
            }
        }, 200);

    }

    /**
     * Does nothing when either argument is null. DownloadSettings decides whether the hide request
     * is posted to the field's message queue or made directly on the calling thread.
     */
    public static void hideKeyboard(final Context context, final EditText editText) {

        if (context != null && editText != null) {
            if (DownloadSettings.isSoftInputHiddenInUiThread(context)) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                });
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Copies the content behind fromUri into dest in 1 KB chunks. Only after a full copy does it
     * set the status-help flag in UserSettings, once, and save it. Errors are logged and not
     * rethrown, so the caller gets no signal that a copy failed or is partial.
     */
    public static void copyStreamToFile(final Context context, Uri fromUri, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(fromUri);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[1024];

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            if (!UserSettings.getInstance(context).isHaveShowStatusHelp()) {
                UserSettings.getInstance(context).setHaveShowStatusHelp(true);
                UserSettings.getInstance(context).saveSettings(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here as well, so a failure midway still releases whichever
            // stream was opened.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits in the finally block, so the media scan is requested even when the copy
            // failed.
            AppUtils.scanMediaFile(context, dest.getAbsolutePath());
        }
    }


    /**
     * For video, audio and image paths, broadcasts the media scanner's scan-file action with a
     * file-scheme URI. Other paths are ignored, and failures are logged.
     */
    public static void scanMediaFile(Context context, String filePath) {

        if (MimeClassifier.getInstance().isVideo(filePath)
                || MimeClassifier.getInstance().isAudio(filePath)
                || MimeClassifier.getInstance().isImage(filePath)) {

            try {
                File file = new File(filePath);
                Uri contentUri = Uri.fromFile(file);
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
                context.sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the stream URI through ACTION_SEND, limited to one fixed package, and grants read
     * access to the URI on API 24 and above. If starting the activity throws, for example because
     * that package is absent, a short toast is shown instead.
     */
    public static void shareToWhatsApp(Context context, String mimeType, Uri uri) {
        try {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType(mimeType);
            whatsappIntent.setPackage("com.whatsapp");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(whatsappIntent);
        } catch (Exception e) {
            ToastUtils.show(context, context.getString(R.string.no_whatsapp), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName;
    }

    /**
     * Both notify methods only forward the URL to DownloadReporter under a fixed event name.
     */
    public static void notifyDownloadSuccess(Context context, String downloadUrl) {

        DownloadReporter.recordEvent(context, "download_success", downloadUrl);
    }

    public static void notifyDownloadFailed(Context context, String downloadUrl) {
        DownloadReporter.recordEvent(context, "download_failed", downloadUrl);
    }

    /**
     * Builds a DownloadInfo aimed at the app's download directory. The URL goes into the json
     * field and the current time in milliseconds into the downloaded-size field. The status is 2
     * when getFile already exists on disk, otherwise 1.
     */
    public static DownloadInfo createDownloadItem(Context context, String filename, String url, int resolution, String pageUrl) {
        DownloadInfo downloadTask = new DownloadInfo();
        downloadTask.setFileName(filename);
        downloadTask.setJson(url);
        downloadTask.setPageUrl(pageUrl);
        downloadTask.setDirectory(StorageUtils.getDownloadDir(context).getAbsolutePath());
        downloadTask.setVideoQuality(resolution);
        downloadTask.setDownloadedSize(System.currentTimeMillis());
        downloadTask.setStatus(downloadTask.getFile(context).exists() ? 2 : 1);
        return downloadTask;
    }

    private static float density;
    private static int screenHeight;
    /**
     * Three-state cache for isUsRegion: 0 means not decided yet, 1 means yes, -1 means no.
     */
    private static int usRegionCache;

    /**
     * Loads width, height and density together from the current display metrics.
     */
    private static void loadDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * Loads all metrics on first use. Later calls return the stored value until updateScreenSize
     * or another load replaces it.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            loadDisplayMetrics(context);
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            loadDisplayMetrics(context);
        }
        return screenWidth;
    }

    public static boolean isApi27() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    /**
     * Opens the private preferences file video_downloader on first use and returns that same
     * instance on every later call.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (sharedPreferences == null) {

            sharedPreferences = context.getSharedPreferences("video_downloader", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Masks uiMode down to its night bits and compares them with the night-yes value, so an
     * undefined night mode counts as light.
     */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Reads total device memory in bytes through ActivityManager; returns 0 if the service or the
     * call fails.
     */
    public static long getTotalMemory(Context context) {
        long totalMem = 0;
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            totalMem = memInfo.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMem;
    }

    /**
     * True only when the UserSettings theme value is exactly 1; a null context gives false.
     */
    public static boolean isFeatureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return UserSettings.getInstance(context).getThemeNew() == 1;
    }

    /**
     * Appends .provider to the authority it is given, so the result must match a FileProvider
     * authority declared for the app.
     */
    public static Uri getFileUri(Context context, File file, String authority) {
        authority += ".provider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * An empty name gives false without any lookup. Otherwise the lookup throws for an unknown
     * package, and that is logged and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Decides once and caches the answer. When DownloadSettings.isWorkPlace is true the answer is
     * yes outright. Otherwise a non-empty country code decides: US, GB, CA or LU in any case give
     * yes, anything else no. The language test runs only when the country code was empty.
     */
    public static boolean isUsRegion(Context context) {
        if (usRegionCache == 0) {
            if (!DownloadSettings.isWorkPlace(context)) {
                Locale defaultLocale = Locale.getDefault();
                if (defaultLocale != null) {
                    String countryCode = defaultLocale.getCountry();
                    String language = defaultLocale.getLanguage();
                    if (!TextUtils.isEmpty(countryCode)) {
                        // order is US,GB,CA,LU;
                        if (countryCode.equalsIgnoreCase("US")
                                || countryCode.equalsIgnoreCase("GB")
                                || countryCode.equalsIgnoreCase("CA")
                                || countryCode.equalsIgnoreCase("LU")) {
                            usRegionCache = 1;
                        } else {
                            usRegionCache = -1;
                        }
                    }
                    // If both country and language are empty, the cache stays 0 and the next call
                    // repeats the whole check.
                    if (usRegionCache == 0 && !TextUtils.isEmpty(language)) {
                        if (language.toLowerCase().equals("en_us")
                                || language.toLowerCase().equals("en_gb")
                                || language.toLowerCase().equals("en_ca")
                                || language.toLowerCase().equals("fr_ca")
                                || language.toLowerCase().equals("fr_lu")) {
                            usRegionCache = 1;
                        } else {
                            usRegionCache = -1;
                        }
                    }
                }
            } else {
                usRegionCache = 1;
            }

        }

        return usRegionCache == 1;
    }
}
