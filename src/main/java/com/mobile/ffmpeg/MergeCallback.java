/*
 * Reports a TS merge outcome to TaskManager: status 0 on success, 1 on failure, then a change
 * notification. For tasks whose SubTask option equals "1", it also records a success or failure
 * merge-state marker before notifying.
 */
package com.mobile.ffmpeg;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import unnamed.MergeListener;
import unnamed.SubTask;
import unnamed.TaskManager;

class MergeCallback implements MergeListener {

    private final FFmpegImpl impl;

    final BaseDownloadTask task;
    MergeCallback(FFmpegImpl impl, BaseDownloadTask task) {
        this.impl = impl;
        this.task = task;
    }

    @Override
    public void onSuccess() {
        TaskManager.getInstance().updateStatus(task, 0);
        SubTask subTask = (SubTask) task.getTag();
        if (subTask != null) {
            // TextUtils.equals accepts a null option, which simply skips the marker.
            if (TextUtils.equals(subTask.getOption(), "1")) {
                // 私有
                subTask.setMergeState(FFmpegImpl.PRIVATE_MERGE_SUCCESS);
            }
        }
        TaskManager.getInstance().notifyTaskChanged(task);
    }

    @Override
    public void onFailure(int i) {
        TaskManager.getInstance().updateStatus(task, 1);
        SubTask subTask = (SubTask) task.getTag();
        //合并失败
        if (subTask != null) {
            if (TextUtils.equals(subTask.getOption(), "1")) {
                // 私有
                subTask.setMergeState(FFmpegImpl.PRIVATE_MERGE_FAIL);
            }
        }
        // Notifying last means observers read the status and merge state already set.
        TaskManager.getInstance().notifyTaskChanged(task);
    }

    @Override
    public void onProgress(int i) {

    }
}
