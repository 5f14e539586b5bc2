/*
 * Starts a background video merge for a finished download task, choosing the inputs from the
 * task's SubTask tag. When the tag has a TS source, the task path's .ts sibling is merged into the
 * output. For a direct download, the output path itself is given as both inputs. Either way a
 * callback sets TaskManager status and then notifies listeners.
 */
package com.mobile.ffmpeg;

import android.supprot.design.widgit.inter.IFFmpeg;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import unnamed.SubTask;
import unnamed.VideoMerger;

public class FFmpegImpl implements IFFmpeg {

    public static final String PRIVATE_MERGE_SUCCESS = "1-FF-M-S";
    public static final String PRIVATE_MERGE_FAIL = "1-FF-M-F";


    @Override
    public void excuteCmd(final String cmdStr, final BaseDownloadTask task) {
        // A tag that is not a SubTask fails this cast, and a null tag fails on the next line.
        final SubTask subTask = (SubTask) task.getTag();
        if (!TextUtils.isEmpty(subTask.getTsSource())) {
            String path = task.getPath();
            final String outputUri = path;
            // Example: "/d/a.mp4" gives "/d/a.ts" and "/d/a_f_.mp4"; replace swaps every ".mp4" in
            // the path, not only the suffix.
            final String tsFilePath = path.replace(".mp4", ".ts");
            final String mp4FilePath = path.replace(".mp4", "_f_.mp4");
            // The merge runs on a new thread so this call returns at once; if neither branch
            // matches, nothing is merged and no callback fires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VideoMerger.getInstance().merge(outputUri, tsFilePath, mp4FilePath, new MergeCallback(FFmpegImpl.this, task));
                }
            }).start();
        } else if (subTask.isDirectDownload()) { // 直接下载完成
            String path = task.getPath();
            final String outputUri = path;
            final String mp4FilePath = path.replace(".mp4", "_f_.mp4");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VideoMerger.getInstance().merge(outputUri, outputUri, mp4FilePath, new PassthroughCallback(FFmpegImpl.this, task));
                }
            }).start();
        }
    }
}
