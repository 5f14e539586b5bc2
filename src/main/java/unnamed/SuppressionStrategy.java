/*
 * Attaches a secondary exception to its cause using Throwable.addSuppressed when the platform
 * supports it, and otherwise defers to the parent Strategy. Support is judged from the Android SDK
 * level, which is read once by reflection.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class SuppressionStrategy extends Strategy {

    private final boolean isSdkAtLeast(int minVersion) {
        Integer valueOf = Sdk.sdkInt;
        // A null level, meaning the code is not running on Android, counts as new enough, so a
        // plain JVM always uses addSuppressed.
        return valueOf == null || valueOf.intValue() >= minVersion;
    }

    @Override
    public void recordSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNull(cause, "cause");
        Intrinsics.checkNotNull(exception, "exception");
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.recordSuppressed(cause, exception);
        }
    }

    private static final class Sdk {

        public static final Sdk INSTANCE = new Sdk();
        // Android SDK level read reflectively; null when not running on Android
        public static final Integer sdkInt;

        static {
            Integer num = null;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                }
            } catch (Throwable e) {
            }
            // A reflection failure, a field that isn't an Integer, or a level of zero or below all
            // leave sdkInt null.
            sdkInt = (num == null || num.intValue() <= 0) ? null : num;
        }

    }

}
