/*
 * Checks at runtime that the text form of the app's first signing certificate holds a fixed
 * 31-character fragment at a fixed offset, and ends the process if it does not. verifyIntegrity
 * gets the text from getSafeSignature, which returns an empty string when either environment check
 * flags the process or reading fails. The empty string makes the substring call throw, and the
 * catch block then ends the process as well. The comparison is either a full byte match or,
 * depending on clock parity, a match of a random-length prefix.
 */
package unnamed;

import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class IntegrityChecker {
    /**
     * Random source shared by all calls, seeded from the clock at class load and used only to pick
     * prefix lengths.
     */
    private static final Random seed = kotlin.random.RandomKt.Random(System.currentTimeMillis());
     public static final IntegrityChecker instance = new IntegrityChecker();

     private IntegrityChecker() {
         // Private Constructor to prevent Creating instances
     }

      /**
       * Check the integrity of the app.
       * If there are any problems with the app integrity, then kill it.
       *
       */
      public static final void verifyIntegrity(Context context) {
          Intrinsics.checkNotNullParameter(context, "context");
          try {
              IntegrityChecker integrityChecker = instance;
              String keyPart = integrityChecker.getSafeSignature(context).substring(2193, 2224);
              Intrinsics.checkNotNullExpressionValue(keyPart, "this as java.lang.String\u2026ing(startIndex, endIndex)");
              Charset charset = kotlin.text.Charsets.UTF_8;
              byte[] keyBytes = keyPart.getBytes(charset);
              Intrinsics.checkNotNullExpressionValue(keyBytes, "this as java.lang.String).getBytes(charset)");
              byte[] targetKeyBytes = ("18a3867c5843c98689b33b835446e64").getBytes(charset);
              Intrinsics.checkNotNullExpressionValue(targetKeyBytes, "this as java.lang.String).getBytes(charset)");

              // On an even millisecond only a random prefix is compared; otherwise all 31 bytes
              // must match.
              if (System.currentTimeMillis() % 2 == 0L) {
                  Random random = seed;
                  int half = keyBytes.length / 2;
                  int x = 0;
                  // upperBound lies in [0, half), so with 31 bytes half is 15, at most the first
                  // 15 bytes are checked, and x never runs past the end of keyBytes.
                  int upperBound = random.nextInt(0, half);
                  int result;

                  // Compare only a prefix of random length.
                  while (true) {
                      if (x > upperBound) {
                          result = 134217728;
                          break;
                      }
                      if (keyBytes[x] != targetKeyBytes[x]) {
                          result = 16;
                          break;
                      }
                      x++;
                  }
                  // 0x8000000 equals 134217728, so the XOR is zero only when the loop passed
                  // upperBound without a mismatch; a mismatch sets 16 and ends the process.
                  if ((result ^ 0x8000000) != 0) {
                      instance.killSelf();
                  }
              }  else if (!Arrays.equals(targetKeyBytes, keyBytes)) {
                  integrityChecker.killSelf();
              }
          } catch (Exception e) {
              e.printStackTrace();
              instance.killSelf();
          }
      }

        private final void killSelf() {
            // Killing its own process normally does not return; exit is a second stop, and the
            // throw keeps the method from ever returning normally.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }

        private final String getSafeSignature(Context context) {
            try {
                // An empty result can never pass, because verifyIntegrity's substring call then
                // throws.
                if (isProxiedPackageManager(context)) return "";
                    else if (isKillerInstalled(context)) return "";
                    else return readSignature(context);
                } catch (Exception e) {
                return "";
            }
        }

        /**
         * Check for Context Wrapper injection, if there is an injection, then we
         * know that Killer is running.
         *
         */
        private final boolean isProxiedPackageManager(Context context) {
            try {
                // Reads a field named mPM declared on the package manager's concrete class; if the
                // class has no such field, the exception is printed and the check reports false.
                Field mPm = context.getPackageManager().getClass().getDeclaredField("mPM");
                Intrinsics.checkNotNullExpressionValue(mPm, "context.packageManager.j\u2026s.getDeclaredField(\"mPM\")");
                mPm.setAccessible(true);
                // A java.lang.reflect.Proxy stored in that field means calls to the package
                // manager are routed through a handler.
                final boolean isProxyClass = Proxy.isProxyClass(mPm.get(context.getPackageManager()).getClass());
                if (isProxyClass) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Check if Killer works using a subclass.
         *
         */
        private final boolean isKillerInstalled(Context context) {
            final Context app = context.getApplicationContext();
            if (!Intrinsics.areEqual(app.getClass().getSimpleName(), "VPApplication")) {
                return true;
            }
            Class<?> superClass = app.getClass();
            // Walks up the superclass chain and returns false on reaching android.app.Application
            // or the top; a class whose name contains Killer, matched case-sensitively, returns
            // true.
            while (true) {
                superClass = superClass.getSuperclass();
                if (superClass != null && !Intrinsics.areEqual(superClass.getName(), "android.app.Application")) {
                    String name = superClass.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "superClass.name");
                    if (kotlin.text.StringsKt.contains(name, "Killer", false)) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }

        /**
         * Reads the first signature of the package.
         *
         */
        private final String readSignature(Context context) {
            try {
                @SuppressLint({"PackageManagerGetSignatures"})
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
                String charsString = info.signatures[0].toCharsString();
                Intrinsics.checkNotNullExpressionValue(charsString, "{\n            @SuppressL\u2026toCharsString()\n        }");
                return charsString;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

}
