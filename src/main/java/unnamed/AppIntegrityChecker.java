/*
 * Checks at runtime that the app's signing signature matches a built-in value and ends the process
 * otherwise. verifyIntegrity obtains the signature through getSafeSignature. That method returns
 * an empty string if the package manager's inner mPM object is a dynamic proxy, if the application
 * class is not named VPApplication, or if one of its superclasses has Killer in its name. A fixed
 * 31-character slice of the signature is compared with the expected text, either in full or over a
 * random-length prefix. Any mismatch or exception ends in killProcessAndExit.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class AppIntegrityChecker {
    public static final AppIntegrityChecker INSTANCE = new AppIntegrityChecker();
    /**
     * Seeded from the current time, so the prefix length differs between runs.
     */
    private static final kotlin.random.Random random = kotlin.random.RandomKt.Random(System.currentTimeMillis());

    private AppIntegrityChecker() {
    }

    private final void killProcessAndExit() {
        // Kills its own process first; the throw below is reached only if exit returns.
        Process.killProcess(Process.myPid());
        System.exit(0);
        throw  new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }
    private final String getSafeSignature(Context context){
        String signature;
        try {
            // Either detection yields an empty string, which later fails the substring call in
            // verifyIntegrity and so ends the process.
            if (isProxiedPackageManager(context)){
                return "";
            }
            if (isHookedApplication(context)){
                return "";
            }
            signature = readSignature(context);
            return signature;

        } catch (Exception e){
            return "";
        }
    }
    private final boolean isProxiedPackageManager(Context context){
        try {
            // Reads the private mPM field of the package manager's concrete class; if that field
            // is missing or unreadable, the exception is printed and the result is false.
            Field field = context.getPackageManager().getClass().getDeclaredField("mPM");
            Intrinsics.checkNotNullExpressionValue(field, "context.packageManager.j\u2026s.getDeclaredField(\"mPM\")");
            field.setAccessible(true);
            if (Proxy.isProxyClass(field.get(context.getPackageManager()).getClass())){
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    private final boolean isHookedApplication(Context context){
        Context ctx = context.getApplicationContext();
        // Any application class whose simple name differs from VPApplication counts as hooked
        // straight away.
        if(!Intrinsics.areEqual(ctx.getClass().getSimpleName(), "VPApplication")){
            return true;
        }
        Class cls = ctx.getClass();
        String name;
        do {
            cls = cls.getSuperclass();
            // Walks up the superclass chain and stops with false on reaching
            // android.app.Application or the top of the hierarchy; a superclass whose name
            // contains Killer gives true.
            if (cls == null || Intrinsics.areEqual(cls.getName(), "android.app.Application")){
                return false;
            }
            name = cls.getName();
            Intrinsics.checkNotNullExpressionValue(name, "superClass.name");
        }
        while (!name.contains("Killer"));
        return true;
    }
    private final String readSignature(Context context){
        String signature;
        try {
            // Takes the first signing signature as its character string; an unknown package name
            // yields an empty string.
            signature = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toCharsString();
            Intrinsics.checkNotNullExpressionValue(signature, "{\n            @SuppressL\u2026toCharsString()\n        }");
        } catch (PackageManager.NameNotFoundException e){
            signature = "";
        }
        return signature;
    }


    public static final void verifyIntegrity(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // Part of the signing certificate that is compared with the expected value
            String signature = INSTANCE.getSafeSignature(context).substring(817, 848);
            // Indices 817 to 848 give 31 characters, the same length as the expected text; a
            // shorter signature, including the empty string, throws here and is handled by the
            // catch below.
            Intrinsics.checkNotNullExpressionValue(signature, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] bytes = signature.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] expected = "224a42a8de79081f0a3705527f2b85e".getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(expected, "this as java.lang.String).getBytes(charset)");
            // The clock's parity picks the path: an even millisecond uses the prefix comparison,
            // an odd one the full comparison.
            if (System.currentTimeMillis() % 2L == 0){
                // Only a randomly sized prefix is compared on this path
                int i = 0;
                // bytes.length is 31, so nextInt(0, 15) picks 0 to 14, and the inclusive loop
                // compares 1 to 15 leading bytes; for example, 4 checks bytes 0 through 4.
                int nextInt = random.nextInt(0, bytes.length /2 );
                int n;
                while (true){
                    if (i > nextInt){
                        n = 134217728;
                        break;
                    }
                    if (bytes[i] != expected[i]){
                        n = 16;
                        break;
                    }
                    i++;
                }
                // n keeps the sentinel 134217728 only when every compared byte matched, so any
                // other value means a mismatch.
                if ((n ^ 134217728) != 0 ){
                    INSTANCE.killProcessAndExit();
                }
            } else {
                if (!Arrays.equals(expected, bytes)){
                    INSTANCE.killProcessAndExit();
                }
            }
        } catch (Exception e) {
            // Any failure while checking, including a too-short signature, is treated as a failed
            // check.
            e.printStackTrace();
            INSTANCE.killProcessAndExit();
        }

    }


}
