/*
 * Verifies the app's signing signature and kills its own process when the check fails.
 * verifySignature asks getSignature for the first signature as a char string. That lookup yields
 * an empty string if the package manager looks proxied, if the application class fails the
 * isKillerInstalled test, or if an exception occurs. The signature string is then sliced and
 * compared with a fixed string. A mismatch, a too-short string, or any exception ends in
 * exitProcess.
 */
package unnamed;

import kotlin.random.Random;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class SignatureGuard {
    public static final SignatureGuard INSTANCE = new SignatureGuard();
    private static final Random random = kotlin.random.RandomKt.Random(System.currentTimeMillis());

    private SignatureGuard() {
    }

    /**
     * The process is killed first and System.exit follows. The throw only runs if exit returns,
     * and it keeps the method from completing normally.
     */
    private final void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * An empty result makes the later substring(678, 709) throw, which verifySignature treats as
     * failure.
     */
    private final String getSignature(Context context) {
        try {
            if (isHookedPackageManager(context)) {
                return "";
            }
            if (isKillerInstalled(context)) {
                return "";
            }
            return readSignature(context);
        } catch (Exception e) {
            return "";
        }
    }

    // A proxied package manager service means the signature lookup may be spoofed
    private final boolean isHookedPackageManager(Context context) {
        try {
            // Reads the private mPM field of the PackageManager implementation by reflection.
            Field declaredField = context.getPackageManager().getClass().getDeclaredField("mPM");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(declaredField, "context.packageManager.j\u2026s.getDeclaredField(\"mPM\")");
            declaredField.setAccessible(true);
            if (Proxy.isProxyClass(declaredField.get(context.getPackageManager()).getClass())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the application class's simple name is not VPApplication. Otherwise it
     * walks up the superclasses until android.app.Application or the top is reached, returning
     * true if any superclass name contains "Killer" (case-sensitive).
     */
    private final boolean isKillerInstalled(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (!kotlin.jvm.internal.Intrinsics.areEqual(applicationContext.getClass().getSimpleName(), "VPApplication")) {
            return true;
        }
        Class<?> cls = applicationContext.getClass();
        do {
            Class superClass = cls.getSuperclass();
            if (superClass == null) {
                return false;
            }
            if (kotlin.jvm.internal.Intrinsics.areEqual(superClass.getName(), "android.app.Application")) {
                return false;
            }
            String name = superClass.getName();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "superClass.name");
            if (kotlin.text.StringsKt.contains(name, "Killer", false)) {
                return true;
            }
            cls = superClass;
        } while (cls != null);
        return false;
    }

    private final String readSignature(Context context) {
        String signature;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, and only the first signature is used.
            Signature[] signatureArr = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            signature = signatureArr[0].toCharsString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(signature, "{\n            @SuppressL\u2026toCharsString()\n        }");
        } catch (PackageManager.NameNotFoundException e) {
            signature = "";
        }
        return signature;
    }

    public static final void verifySignature(Context pc) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(pc, "context");
        try {
            // The slice covers characters 678 to 708, which is 31 characters, matching the
            // 31-character expected string.
            String substring = INSTANCE.getSignature(pc).substring(678, 709);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            Charset encodingCharset = kotlin.text.Charsets.UTF_8;
            byte[] bytes = substring.getBytes(encodingCharset);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] bytes2 = "0382020f003082020a0282020100baa".getBytes(encodingCharset);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
            boolean mismatch = true;
            // On even milliseconds only a prefix is checked; on odd ones the full byte arrays must
            // be equal.
            if (System.currentTimeMillis() % 2 == 0) {
                // Compare only a random-length prefix of the expected bytes
                int i = 0;
                // nextInt's upper bound is exclusive, so for 31 bytes the limit is 0 to 14, and
                // indices 0 through limit inclusive are compared. A limit of 3 checks four bytes.
                int limit = random.nextInt(0, bytes.length / 2);
                while (true) {
                    if (i > limit) {
                        mismatch = false;
                        break;
                    } else if (bytes[i] != bytes2[i]) {
                        break;
                    } else {
                        i++;
                    }
                }
                if (mismatch) {
                    INSTANCE.exitProcess();
                }
            } else if (!Arrays.equals(bytes2, bytes)) {
                INSTANCE.exitProcess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            INSTANCE.exitProcess();
        }
    }
}
