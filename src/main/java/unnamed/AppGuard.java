/*
 * Checks at runtime that the installed package's signing signature matches an embedded value, and
 * ends the process when it does not. verify reads the signature through getSignatureOrEmpty. That
 * method leaves the string empty whenever isProxied or isHooked reports interference, so any such
 * finding leads to a failed substring and a kill. On about half of the calls, chosen by the parity
 * of the current time, only a random-length prefix is compared; on the rest the whole slice must
 * match. Any exception inside verify also ends the process.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class AppGuard {
    public static final AppGuard INSTANCE = new AppGuard();
    /**
     * Seeded once from the clock at class load, and used to pick how many leading bytes the prefix
     * check compares.
     */
    private static final kotlin.random.Random random = kotlin.random.RandomKt.Random(System.currentTimeMillis());

    private AppGuard() {
    }

    /**
     * Kills the current process and then exits the VM; the throw runs only if neither call halts.
     */
    private final void kill() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    private final String getSignatureOrEmpty(Context context) {
        String signature = "";
        try {
            // Both checks must report no interference before the signature is read; otherwise the
            // empty default is returned.
            if (!isProxied(context) && !isHooked(context)) {
                signature = readSignature(context);
            }
        } catch (Exception ex) {
            // Swallow exception, return empty signature
        }
        return signature;
    }

    private final boolean isProxied(Context context) {
        boolean result = false;
        try {
            // Reads the private mPM field of the PackageManager implementation by reflection. If
            // its value's class is a dynamic proxy, calls to it are being intercepted. Any
            // reflection failure is logged and counts as not proxied.
            Field mPMField = context.getPackageManager().getClass().getDeclaredField("mPM");
            Intrinsics.checkNotNullExpressionValue(mPMField, "context.packageManager.j\u2026s.getDeclaredField(\"mPM\")");
            mPMField.setAccessible(true);
            if (Proxy.isProxyClass(mPMField.get(context.getPackageManager()).getClass())) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private final boolean isHooked(Context context) {
        Context appContext = context.getApplicationContext();
        // Any application class whose simple name differs from the expected one counts as hooked
        // at once.
        if (!Intrinsics.areEqual(appContext.getClass().getSimpleName(), "VPApplication")) {
            return true;
        }
        Class<?> currentClass = appContext.getClass();
        // Walks up the superclass chain until it reaches android.app.Application or runs out of
        // superclasses, and reports hooked if any ancestor's name contains the checked substring.
        while (true) {
            Class<?> superClass = currentClass.getSuperclass();
            if (superClass == null || Intrinsics.areEqual(superClass.getName(), "android.app.Application")) {
                return false;
            }
            String className = superClass.getName();
            Intrinsics.checkNotNullExpressionValue(className, "superClass.name");
            if (className.contains("Killer")) {
                return true;
            }
            currentClass = superClass;
        }
    }

    private final String readSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used; an unknown package name yields an empty string.
            String charString = info.signatures[0].toCharsString();
            Intrinsics.checkNotNullExpressionValue(charString, "{\n            @SuppressL\u2026toCharsString()\n        }");
            return charString;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static final void verify(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // Takes the 31 characters from index 2510 up to 2541, the same length as the expected
            // key. An empty or shorter signature throws here and falls into the catch, which kills
            // the process.
            String signature = INSTANCE.getSignatureOrEmpty(context).substring(2510, 2541);
            Intrinsics.checkNotNullExpressionValue(signature, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            Charset charSet = kotlin.text.Charsets.UTF_8;
            byte[] firstBytes = signature.getBytes(charSet);
            Intrinsics.checkNotNullExpressionValue(firstBytes, "this as java.lang.String).getBytes(charset)");
            byte[] expectedKey = "5e69c698c86434245694e6265ecc2e2".getBytes(charSet);
            Intrinsics.checkNotNullExpressionValue(expectedKey, "this as java.lang.String).getBytes(charset)");
            // On an even millisecond only a random prefix is compared; on an odd one the full
            // arrays must be equal.
            if (System.currentTimeMillis() % 2 == 0) {
                int limit = firstBytes.length / 2;
                // end lies in 0..limit-1, and the loop compares indices 0..end inclusive. For 31
                // bytes, limit is 15, so between 1 and 15 bytes are checked.
                int end = random.nextInt(0, limit);
                int result = 134217728;
                // compares only a random-length prefix of the bytes
                for (int i = 0; i <= end; i++) {
                    if (firstBytes[i] != expectedKey[i]) {
                        result = 16;
                        break;
                    }
                }
                // result keeps its starting value 0x08000000 only when every compared byte
                // matched, which makes the XOR zero. A mismatch sets it to 16, the XOR is nonzero,
                // and the process is killed.
                if ((result ^ 0x08000000) != 0) {
                    INSTANCE.kill();
                }
            } else if (!Arrays.equals(expectedKey, firstBytes)) {
                INSTANCE.kill();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            INSTANCE.kill();
        }
    }
}
