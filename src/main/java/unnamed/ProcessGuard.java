/*
 * Checks at runtime that the app's signing certificate matches a value held in the code, and ends
 * the process otherwise. verifyIntegrity gets the certificate from getVerifiedSignature, which
 * returns an empty string if the package manager's internal field is a dynamic proxy, if the
 * application class fails the hierarchy test, or if any step throws. The empty string makes the
 * fixed-offset substring throw, and the catch then kills the process. On a match the check returns
 * normally, and clock parity decides between a random-length prefix compare and a full compare.
 */
package unnamed;

import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class ProcessGuard {
    public static final ProcessGuard INSTANCE = new ProcessGuard();

    /**
     * Seeded from the clock when the class loads; used only to choose the prefix length in
     * verifyIntegrity.
     */
    private static final Random random = kotlin.random.RandomKt.Random(System.currentTimeMillis());

    private ProcessGuard() {
    }

    private final void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        // Reached only if System.exit returns; the throw makes the method end abruptly on every
        // path.
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    private final String getVerifiedSignature(Context context) {
        try {
            if (isPackageManagerProxied(context)) {
                return "";
            }
            if (isHookedApplication(context)) {
                return "";
            }
            return readSignature(context);
        } catch (Exception e) {
            return "";
        }
    }

    private final boolean isPackageManagerProxied(Context context) {
        try {
            // Reads the hidden mPM field by reflection; any failure, such as the field not
            // existing, counts as not proxied.
            Field mPmField = context.getPackageManager().getClass().getDeclaredField("mPM");
            mPmField.setAccessible(true);
            Object mPm = mPmField.get(context.getPackageManager());
            return Proxy.isProxyClass(mPm.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Treats any unexpected Application class, or one whose hierarchy contains "Killer", as hooked
    private final boolean isHookedApplication(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (!Intrinsics.areEqual(applicationContext.getClass().getSimpleName(), "VPApplication")) {
            return true;
        }
        Class superClass = applicationContext.getClass();
        while (true) {
            Class superClass2 = superClass.getSuperclass();
            // The walk stops with false at android.app.Application or at the top of the hierarchy.
            if (superClass2 == null || Intrinsics.areEqual(superClass2.getName(), "android.app.Application")) {
                return false;
            }
            String name = superClass2.getName();
            if (kotlin.text.StringsKt.contains(name, "Killer", false)) {
                return true;
            }
            superClass = superClass2;
        }
    }

    private final String readSignature(Context context) {
        String sig;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; only the first signature is compared.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            sig = packageInfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            sig = "";
        }
        return sig;
    }

    public static final void verifyIntegrity(Context context) {
        try {
            ProcessGuard guard = ProcessGuard.INSTANCE;
            String text = guard.getVerifiedSignature(context);
            // Takes a 31-character slice at fixed offsets; a shorter string, including the empty
            // one, throws and reaches the kill in the catch.
            String substring = text.substring(2331, 2362);
            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] runtimeSig = substring.getBytes(charset);
            byte[] buildSig = "48cccf2e96985ecfd8b0fb17a49befb".getBytes(charset);
            if (System.currentTimeMillis() % 2 == 0) {
                // Compares only a prefix of random length; any mismatch kills the process
                Random randomSource = random;
                // With 31 bytes, nextInt(0, 15) yields 0 to 14, and the loop checks bytes 0
                // through that index inclusive.
                int until = randomSource.nextInt(0, runtimeSig.length / 2);
                // Starts equal to 0x8000000 and becomes 16 on the first mismatch; the XOR below is
                // zero only if it is unchanged.
                int result = 134217728;
                for (int index = 0; index <= until; index++) {
                    if (runtimeSig[index] != buildSig[index]) {
                        result = 16;
                        break;
                    }
                }
                if ((result ^ 0x8000000) != 0) {
                    ProcessGuard.INSTANCE.killApp();
                }
            } else if (!Arrays.equals(buildSig, runtimeSig)) {
                guard.killApp();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProcessGuard.INSTANCE.killApp();
        }
    }
}
