/*
 * Static bridge to native media code that runs command-line style jobs, probes media by path, Uri
 * or file descriptor, grabs frames as bitmaps and checks for HDR. A job method assembles a
 * CommandList of fixed arguments and caller paths. runCommand waits for any running job, stores
 * the caller's callback in a static field and calls exec. Native code then reports through
 * onExecuted and onProgress, which post messages to a main-thread Handler that forwards them to
 * the stored callback. Most entry points first call initPlayer to load the native library,
 * swallowing load failures.
 */
package org.videolan.vlc.media.incmd;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.videolan.vlc.media.InMediaPlayer;
import org.videolan.vlc.media.misc.VideoMateEventInfo;
import org.videolan.vlc.media.misc.VideoMateInfo;

import unnamed.CommandList;
import unnamed.StringLookup;

/**
 * 包含整个ffmpeg命令执行的动作
 */

public class FFmpegCmd {

    /**
     * Shared by every job, so only one is held at a time; each runCommand that reaches exec
     * overwrites it.
     */
    private static ExecCallback callback;
    // Dispatches native results on the main thread: 0 success, 104 cancelled, 301 progress, anything else an error code
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while no callback has been set are dropped.
            if (callback != null) {
                switch (msg.what) {
                    case 0:
                        callback.onSuccess();
                        break;
                    case 104:
                        callback.onCancelled();
                        break;
                    case 301:
                        // obj holds the Integer boxed by onProgress.
                        callback.onProgress2(((Integer) msg.obj));
                        break;
                    default:
                        callback.onError(msg.what);
                        break;
                }
            }
        }
    };

    /**
     * The executor has one thread, so submitted tasks run one after another in submission order.
     */
    public static void runAsync(Runnable task) {
        workerExecutor.execute(task);
    }

    public static void mergeVideoAndAudio(String pcmPath, String y4mPath, String mp4Path, ExecCallback callback) {
        // If any path is empty the method returns without running anything and without calling the
        // callback.
        if (TextUtils.isEmpty(pcmPath)
                || TextUtils.isEmpty(y4mPath)
                || TextUtils.isEmpty(mp4Path)) {
            return;
        }

        // The list is handed to exec in exactly this order: fixed arguments, pcmPath, a fixed
        // argument, y4mPath, further fixed arguments, and mp4Path last.
        CommandList commandList = new CommandList();

        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(pcmPath);
        commandList.append(StringLookup.decode("", ""));
        commandList.append(y4mPath);
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(mp4Path);

        // runType 102 tags this job for exec; convertM3U8ToMp4 uses 101.
        runCommand(commandList, 102, callback);
    }


    /**
     * Unlike mergeVideoAndAudio, neither path is checked for emptiness before the command is
     * built.
     */
    public static void convertM3U8ToMp4(String m3u8Url, String mp4FilePath, ExecCallback callback) {
        CommandList commandList = new CommandList();

        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(m3u8Url);
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(StringLookup.decode("", ""));
        commandList.append(mp4FilePath);

        runCommand(commandList, 101, callback);
    }

    /**
     * Both executors are single-threaded, and an HDR check on probeExecutor never waits behind a
     * task queued through runAsync.
     */
    private static ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService probeExecutor = Executors.newSingleThreadExecutor();

    private static void runCommand(CommandList cmdList, int runType, ExecCallback callback) {
        initPlayer();
        // Resetting the counter gives each call its full wait budget.
        waitCount = 0;
        // Wait up to 100 * 50 ms for a running command to finish
        while (isRunning() && waitCount < 100) {
            try {
                Thread.sleep(50);
                waitCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A job still running after the wait is rejected with error code 200. The error is posted
        // so that onError runs on the main thread like every other callback, and the stored static
        // callback is left unchanged.
        if (isRunning()) {
            if (callback != null) {
                handler.post(() -> callback.onError(200));
            }
            return;
        }

        String[] commands = cmdList.toArray(new String[cmdList.size()]);

        // Set before exec because onExecuted and onProgress only post messages while a callback is
        // present.
        FFmpegCmd.callback = callback;
        // runCommand passes the array length as argc; the int returned by exec is not used, and
        // completion is reported through onExecuted.
        FFmpegCmd.exec(commands.length, commands, runType);
    }

    public static void stopExecution() {
        // Without a loaded library the native exit method cannot be bound, so the call is skipped.
        if (!InMediaPlayer.nativeLoaded) {
            return;
        }
        FFmpegCmd.exit();
    }

    public static Bitmap frameAtIndex(String videoPath, int index, int accurate) {
        // initPlayer only attempts the load; if loading failed, calling the native method throws
        // UnsatisfiedLinkError.
        initPlayer();
        return getFrameAtIndex(videoPath, index, accurate);
    }

    private static native Bitmap getFrameAtIndex(String videoPath, int index, int accurate);

    public static native VideoMateInfo[] getVideoMateInfo(String[] videoPaths);

    public static native VideoMateInfo[] getVideoMateInfoByFdBatch(int[] fds, String[] fileLabels);

    public static native VideoMateInfo getVideoMateInfoByFd(int fd, String fileLabel);

    public static VideoMateInfo[] getVideoMateInfos(Context context, List<Uri> uris) {
        // Null or empty input yields an empty array, not null.
        if (uris == null || uris.isEmpty()) {
            return new VideoMateInfo[0];
        }
        List<Integer> fdList = new ArrayList<>();
        List<String> fileLabelList = new ArrayList<>();
        List<ParcelFileDescriptor> pfdList = new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            for (Uri uri : uris) {
                if (uri == null) {
                    continue;
                }
                ParcelFileDescriptor pfd = null;
                try {
                    // The open mode is a fixed string. A null descriptor or any exception skips
                    // that Uri, closing the descriptor if one was opened.
                    pfd = contentResolver.openFileDescriptor(uri, StringLookup.decode("", ""));
                    if (pfd == null) {
                        continue;
                    }
                    // detachFd hands the raw descriptor to the native batch call, so closing pfd
                    // later in finally no longer closes that descriptor.
                    int fd = pfd.detachFd();
                    pfdList.add(pfd);
                    fdList.add(fd);
                    // Labels are added in step with fds, so index i of both arrays refers to the
                    // same Uri; inputs [a, null, c] give two entries with labels [a, c].
                    fileLabelList.add(uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    closeQuietly(pfd);
                }
            }
            // Returns an empty array without calling native code when no Uri could be opened.
            if (fdList.isEmpty()) {
                return new VideoMateInfo[0];
            }
            int[] fds = new int[fdList.size()];
            String[] fileLabels = new String[fileLabelList.size()];
            for (int i = 0; i < fdList.size(); i++) {
                fds[i] = fdList.get(i);
                fileLabels[i] = fileLabelList.get(i);
            }
            return getVideoMateInfoByFdBatch(fds, fileLabels);
        } finally {
            // Runs on every exit path, including when the native call throws.
            for (ParcelFileDescriptor pfd : pfdList) {
                closeQuietly(pfd);
            }
        }
    }

    public static Bitmap frameAtTime(String videoPath, final long timeMs, final int destLength, final int bitMode) {
        initPlayer();
        return getFrameAtTime(videoPath, timeMs, destLength, bitMode);
    }

    private static native Bitmap getFrameAtTime(String videoPath, final long timeMs, final int destLength, final int bitMode);

    private static native int exec(int argc, String[] argv, int runType);

    private static native void exit();

    private static native VideoMateEventInfo nativeProbeVideo(String uri);

    private static native VideoMateEventInfo nativeProbeVideoByFd(int fd, String uri);

    private static native int nativeXPlayerConvertMp3(String uri);

    private static native int nativeRunning();

    private static native int nativeHasSubtitleTrack(String uriFd);

    private static native int nativeGetDefaultStreamCount(String uriFd);

    private static native int nativeMergeVideoAndAudio(String pcmPath, String y4mPath, String mp4PathTemp);

    private static native int nativeConvertM3U8ToMp4(String m3u8Url, String mp4FilePath);

    private static native int nativeCheckCastConvertType(String uriFd);

    private static native int nativeIsHDRVideo(String uriFd);

    public static boolean convertToMp3(String uri) {
        initPlayer();
        // Any native result other than 1 counts as failure.
        return nativeXPlayerConvertMp3(uri) == 1;
    }

    /**
     * Passed to every native load attempt made through initPlayer; it stays null until
     * setMediaListener is called.
     */
    private static InMediaPlayer.LoadListener mediaListener;

    private static void initPlayer() {
        // Any Throwable, including errors from a missing library, is swallowed so callers continue
        // to the native call.
        try {
            InMediaPlayer.loadNativeWithListener(null, mediaListener);
        } catch (Throwable ignore) {
        }
    }

    public static void setMediaListener(InMediaPlayer.LoadListener mediaListener) {
        FFmpegCmd.mediaListener = mediaListener;
    }

    private static int waitCount = 0;

    public static VideoMateEventInfo probeVideo(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        // A null Uri returns null before the native library is touched.
        if (uri == null) {
            return null;
        }
        initPlayer();
        String mediaUri = uri.toString();
        if (TextUtils.isEmpty(mediaUri)) {
            return null;
        }

        // A Uri whose scheme differs from a fixed scheme string is probed directly by its string
        // form.
        if (!StringLookup.decode("", "").equalsIgnoreCase(uri.getScheme())) {
            return nativeProbeVideo(mediaUri);
        }

        try {
            // The Uri is opened through the ContentResolver; a null descriptor or any exception
            // falls back to probing by the Uri string.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, StringLookup.decode("", ""));
            if (parcelFileDescriptor == null) {
                return nativeProbeVideo(mediaUri);
            }
            // The detached descriptor goes to native code along with the Uri string, and after
            // detachFd, closing the wrapper in finally does not close that descriptor.
            return nativeProbeVideoByFd(parcelFileDescriptor.detachFd(), mediaUri);
        } catch (Exception e) {
            e.printStackTrace();
            return nativeProbeVideo(mediaUri);
        } finally {
            closeQuietly(parcelFileDescriptor);
        }
    }

    public static VideoMateEventInfo probeVideoPath(String videoPath) {
        // An empty path returns null without loading the native library.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        initPlayer();
        return nativeProbeVideo(videoPath);
    }

    /**
     * Accepts null and ignores close failures, so it can be called from finally blocks and catch
     * handlers.
     */
    private static void closeQuietly(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static void isHdrVideo(final String videoPath, final BoolCallback callback) {
        // An empty path reports false at once, on the caller's thread.
        if (TextUtils.isEmpty(videoPath)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // For a non-empty path, onResult is called on the probeExecutor background thread, not the
        // main thread.
        probeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    initPlayer();
                    boolean isHdr = nativeIsHDRVideo(videoPath) == 1;
                    if (callback != null) {
                        callback.onResult(isHdr);
                    }
                } catch (Exception e) {
                    // A thrown Exception is reported as false rather than propagated.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    public static boolean isRunning() {
        // With no library loaded nothing can be running, and the native call would not be bound.
        if (!InMediaPlayer.nativeLoaded) {
            return false;
        }
        return FFmpegCmd.nativeRunning() == 1;
    }

    // Called from native code when a command finishes
    private static void onExecuted(int ret) {
        // ret becomes msg.what, so handleMessage calls onSuccess for 0, onCancelled for 104 and
        // onError(ret) for other values.
        if (callback != null && handler != null) {
            handler.sendEmptyMessage(ret);
        }
    }

    // Called from native code while a command runs
    private static void onProgress(int progress) {
        // Progress travels in obj under code 301 so handleMessage can tell it apart from
        // completion codes.
        if (callback != null && handler != null) {
            Message message = handler.obtainMessage();
            message.what = 301;
            message.obj = progress;
            handler.sendMessage(message);
        }
    }

    /**
     * Every method here is invoked on the main thread, because all calls go through handler.
     */
    public interface ExecCallback {
        void onProgress2(int ets);

        void onCancelled();

        void onError(int code);

        void onSuccess();
    }

    /**
     * onResult runs on the caller's thread for an empty path and on the probeExecutor thread
     * otherwise.
     */
    public interface BoolCallback {
        void onResult(boolean isHdr);
    }
}
