/*
 * Works out the name of the current process and caches it. On API 28 and above it asks
 * Application.getProcessName; on older versions it reads the first line of /proc/<pid>/cmdline.
 * getMainProcessName instead reports the process name that the application declares.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessNameHelper {

    private static String processName;

    private static int pid;


    public static String getProcessName() {
        // The name is cached after the first success. A failed read leaves it null, so the next
        // call tries again.
        if (processName != null) {
            return processName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
            return processName;
        }

        if (pid == 0) {
            pid = android.os.Process.myPid();
        }

        if (pid > 0) {
            BufferedReader reader = null;
            try {
                String path = "/proc/" + pid + "/cmdline";
                // Disk reads are allowed only while the file is opened, and the finally block
                // restores the old policy.
                StrictMode.ThreadPolicy oldThreadPolicy = StrictMode.allowThreadDiskReads();
                try {
                    reader = new BufferedReader(new FileReader(path));
                } finally {
                    StrictMode.setThreadPolicy(oldThreadPolicy);
                }
                final String line = reader.readLine();
                Checks.checkNotNull(line);
                // trim also removes the trailing NUL bytes that cmdline ends with, because
                // String.trim strips every character up to U+0020.
                processName = line.trim();
            } catch (IOException ignore) {
            } finally {
                FileUtils.closeQuietly(reader);
            }
        }
        return processName;
    }

    public static String getCurrentProcessName(Context context) {
        return getProcessName();
    }

    public static String getMainProcessName(Context context) {
        String name = context.getApplicationInfo().processName;
        // Falls back to the package name when the application declares no process name.
        return name != null ? name : context.getPackageName();
    }
}
