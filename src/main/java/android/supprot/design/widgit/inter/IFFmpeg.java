/*
 * Declares a single operation that takes a command string and a download task as its callback.
 */
package android.supprot.design.widgit.inter;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface IFFmpeg {
     void excuteCmd(String cmd, BaseDownloadTask excuteCmdCallback);
}
