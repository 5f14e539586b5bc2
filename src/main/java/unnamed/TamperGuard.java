/*
 * TamperGuard checks the app's own signing certificate and ends the process when the check fails.
 * getSafeSignature returns "" if PackageManager's internal mPM object is a dynamic proxy or the
 * application class check trips. Otherwise it returns the first signature's character form.
 * verifyIntegrity takes a fixed slice of that text and compares it with an expected value,
 * sometimes in full and sometimes only a random-length prefix. A mismatch or any exception kills
 * the process.
 */
package unnamed;

import kotlin.jvm.internal.Reflection;

import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class TamperGuard {
    public static final TamperGuard INSTANCE = new TamperGuard();
    /**
     * Seeded with the time at class load, and used only to choose the prefix length.
     */
    private static final Random random = kotlin.random.RandomKt.Random(System.currentTimeMillis());

    private TamperGuard() {

    }

    private final void killProcess() {
        // Kills the process and then calls System.exit. The throw is reached only if both calls
        // return.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * Returns "" when a check trips or an exception occurs. The substring in verifyIntegrity then
     * throws, which ends the process.
     */
    private final String getSafeSignature(Context context) {
        try {
            if (isPackageManagerHooked(context)) {
                return "";
            }

            if (hasKillerApplication(context)) {
                return "";
            }

            return getSignatureChars(context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the private mPM field of the PackageManager implementation through reflection and
     * reports whether its class was made by java.lang.reflect.Proxy. A reflection failure is
     * printed and treated as not hooked.
     */
    private final boolean isPackageManagerHooked(Context context) {
        try {
            Field field;
            field = context.getPackageManager().getClass().getDeclaredField("mPM");
            Intrinsics.checkNotNullExpressionValue(field, "context.packageManager.j\u2026s.getDeclaredField(\"mPM\")");
            field.setAccessible(true);
            Class<?> aClass = field.get(context.getPackageManager()).getClass();
            return Proxy.isProxyClass(aClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Flags the app at once if the application's simple class name is not "VPApplication".
     * Otherwise it walks the superclasses up to android.app.Application or null and flags any
     * whose name contains "Killer", case-sensitively.
     */
    private final boolean hasKillerApplication(Context context) {
        Class<?> superClass;
        String superClassName;
        Context appContext = context.getApplicationContext();

        if (!Intrinsics.areEqual(appContext.getClass().getSimpleName(), "VPApplication")) {
            return true;
        }

        superClass = appContext.getClass();
        do {
            superClass = superClass.getSuperclass();
            if (superClass == null || Intrinsics.areEqual(superClass.getName(), "android.app.Application")) {
                return false;
            }
            superClassName = superClass.getName();
            Intrinsics.checkNotNullExpressionValue(superClassName, "superClass.name");
        }
        while (!kotlin.text.StringsKt.contains(superClassName, "Killer", false));

        return true;
    }

    private final String getSignatureChars(Context context) {
        try {
            // Uses only the first signature's character form. If the package is not found, the
            // result is "".
            final String signature = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0]
                    .toCharsString();
            Intrinsics.checkNotNullExpressionValue(signature, "{\n            @SuppressL\u2026toCharsString()\n        }");
            return signature;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static final void verifyIntegrity(Context context) {
        byte[] calculatedBytes;
        byte[] expectedBytes;

        Intrinsics.checkNotNullParameter(context, "context");
        try {
            TamperGuard tamperGuard = INSTANCE;
            // Characters 2582 up to 2613, which is 31 characters, the same length as the expected
            // text. A shorter signature throws here, and the catch below ends the process.
            String signature = tamperGuard.getSafeSignature(context).substring(2582, 2613);
            Intrinsics.checkNotNullExpressionValue(signature, "this as java.lang.String\u2026ing(startIndex, endIndex)");

            Charset charset = kotlin.text.Charsets.UTF_8;
            calculatedBytes = signature.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(calculatedBytes, "this as java.lang.String).getBytes(charset)");

            expectedBytes = "7488f7d84fefb67a601bd7a556aa86b".getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(expectedBytes, "this as java.lang.String).getBytes(charset)");

            // An even millisecond gives the partial prefix compare, and an odd one gives the full
            // Arrays.equals compare.
            if (System.currentTimeMillis() % 2 == 0) {
                // Compares only a random-length prefix of the signature
                boolean found = false;
                // stop lies in [0, length/2), which is 0 to 14 for 31 bytes, and indices 0 through
                // stop are compared. For example, stop 4 checks the first five bytes.
                int stop = random.nextInt(0, calculatedBytes.length / 2);
                int i = 0;
                if (0 <= stop) {
                    while (true) {
                        if (calculatedBytes[i] != expectedBytes[i]) {
                            found = true;
                            break;
                        }

                        if (i == stop) {
                            break;
                        }
                        i++;
                    }
                }

                if (!found) {
                    return;
                } else {
                    tamperGuard.killProcess();
                }
            } else {
                if (!Arrays.equals(expectedBytes, calculatedBytes)) {
                    tamperGuard.killProcess();
                }
            }
        } catch (Exception e) {
            // Any exception, including a bad substring range, kills the process.
            e.printStackTrace();
            INSTANCE.killProcess();
        }
    }
}
