/*
 * Checks at runtime that the app's signing certificate matches an expected value, and ends the
 * process if it does not. verifyIntegrity gets the certificate text from readSignature.
 * readSignature returns an empty string if the package manager's mPM field is a dynamic proxy or
 * isHookedApplication flags the application class. An empty or short string makes the substring
 * call throw, and that is handled as a failure too. The extracted slice is compared either in full
 * or only on a random-length prefix, depending on whether the current time in milliseconds is
 * even.
 */
package unnamed;

import kotlin.random.Random;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class IntegrityChecker2 {
    public static final IntegrityChecker2 INSTANCE = new IntegrityChecker2();
    /**
     * Seeded once from the time the class loads, and shared by every call.
     */
    private static final Random seed = kotlin.random.RandomKt.Random(System.currentTimeMillis());

    private IntegrityChecker2() {
    }

    /**
     * killProcess is tried first and System.exit second. The throw runs only if both return, so
     * callers never continue normally.
     */
    private final void killApp() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    private final String readSignature(Context context) {
        String signatureString;
        try {
            boolean isPackageManagerProxied = isPackageManagerProxied(context);
            if (isPackageManagerProxied) {
                return "";
            }
            boolean isHookedApplication = isHookedApplication(context);
            if (isHookedApplication) {
                return "";
            }
            signatureString = getSignatureString(context);
        } catch (Exception e) {
            return "";
        }
        return signatureString;
    }

    private final boolean isPackageManagerProxied(Context context) {
        try {
            // If the concrete PackageManager class has no mPM field, the exception path returns
            // false, the same as not proxied.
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

    private final boolean isHookedApplication(Context context) {
        Context appContext = context.getApplicationContext();
        // Any application class whose simple name is not VPApplication is flagged at once.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(appContext.getClass().getSimpleName(), "VPApplication")) {
            return true;
        }
        Class cls = appContext.getClass();
        // Walks up the superclasses. Reaching android.app.Application, or running out of
        // superclasses, means not flagged. A superclass whose name contains "Killer"
        // (case-sensitive) is flagged first.
        while (true) {
            cls = cls.getSuperclass();
            if (cls != null) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(cls.getName(), "android.app.Application")) {
                    return false;
                }
                String superClassName = cls.getName();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(superClassName, "superClass.name");
                if (kotlin.text.StringsKt.contains(superClassName, "Killer", false)) {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    private final String getSignatureString(Context context) {
        String charsString;
        try {
            // 64 is PackageManager.GET_SIGNATURES. Only the first signature is used, as its hex
            // character string.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            Signature signature = packageInfo.signatures[0];
            charsString = signature.toCharsString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(charsString, "{\n            @SuppressL\u2026toCharsString()\n        }");
        } catch (PackageManager.NameNotFoundException e) {
            charsString = "";
        }
        return charsString;
    }

    public static final void verifyIntegrity(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        try {
            IntegrityChecker2 integrityChecker2 = INSTANCE;
            // Takes a 31-character slice (end exclusive), which is the same length as the expected
            // string. Shorter input throws and leads to the kill in the catch.
            String readSignature = integrityChecker2.readSignature(context).substring(373, 404);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(readSignature, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] bytes = readSignature.getBytes(charset);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] expectedBytes = "f32303532313231343038313134305a".getBytes(charset);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(expectedBytes, "this as java.lang.String).getBytes(charset)");
            boolean evenTime = System.currentTimeMillis() % 2 == 0;
            if (evenTime) {
                // Compares a random-length prefix; 134217728 marks a full match
                int hashCode;
                Random randomSource = seed;
                // With 31 bytes, length is 15 and nextInt's exclusive bound puts limit in 0..14.
                // The loop therefore compares indices 0..limit, which is 1 to 15 characters. For
                // example, limit 4 checks five bytes.
                int length = bytes.length / 2;
                int index = 0;
                int limit = randomSource.nextInt(0, length);
                while (true) {
                    if (index > limit) {
                        hashCode = 134217728;
                        break;
                    }
                    if (bytes[index] != expectedBytes[index]) {
                        // Any value other than the match marker makes the XOR below non-zero,
                        // which kills the process.
                        hashCode = 16;
                        break;
                    }
                    index++;
                }
                if ((hashCode ^ 134217728) != 0) {
                    INSTANCE.killApp();
                }
            } else {
                // On this path every byte and the length must match.
                boolean matches = Arrays.equals(expectedBytes, bytes);
                if (!matches) {
                    integrityChecker2.killApp();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including substring out of range, ends the process.
            IntegrityChecker2.INSTANCE.killApp();
        }
    }
}
