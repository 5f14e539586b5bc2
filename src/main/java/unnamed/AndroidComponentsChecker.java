/*
 * Probes at runtime for Android support: isAndroidPresent and createComponents touch
 * AndroidComponentsImpl directly, while hasMainLooper reaches android.os.Looper only through
 * reflection.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class AndroidComponentsChecker {
    public static boolean isAndroidPresent() {
        try {
            // Keeps the ClassNotFoundException handler valid for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reading the static field forces the class to be resolved; the value itself is
            // discarded.
            int i = AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }

    public static PlatformComponents createComponents() {
        try {
            int i = AndroidComponentsImpl.d;
            // Builds the instance through its public no-argument constructor and casts it; any
            // Throwable along the way, including a failed cast, yields null.
            return (PlatformComponents) AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable unused) {
            return null;
        }
    }

    public static boolean hasMainLooper() {
        try {
            // True only when getMainLooper exists and returns non-null; the listed reflection
            // failures give false.
            return Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }
}
