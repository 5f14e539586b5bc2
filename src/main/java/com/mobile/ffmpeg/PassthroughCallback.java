/*
 * Reports a direct-download merge result: status 0 on success or 1 on failure, then notifies
 * TaskManager. It never touches the SubTask's merge state, and progress is ignored.
 */
package com.mobile.ffmpeg;

import com.liulishuo.filedownloader.BaseDownloadTask;
import unnamed.MergeListener;
import unnamed.TaskManager;

class PassthroughCallback implements MergeListener {

    final FFmpegImpl impl;

    final BaseDownloadTask task;
    PassthroughCallback(FFmpegImpl impl, BaseDownloadTask task) {
        this.impl = impl;
        this.task = task;
    }

    @Override
    public void onSuccess() {
        TaskManager.getInstance().updateStatus(task, 0);
        TaskManager.getInstance().notifyTaskChanged(task);

    }

    @Override
    public void onFailure(int i) {
        TaskManager.getInstance().updateStatus(task, 1);
        TaskManager.getInstance().notifyTaskChanged(task);

    }

    @Override
    public void onProgress(int i) {

    }
}
