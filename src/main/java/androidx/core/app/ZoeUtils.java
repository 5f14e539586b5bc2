/*
 * Static helpers that load a JNI library, named after the last segment of the app's package name,
 * and then call one of the native methods. A static loaded flag records a successful load. On any
 * failure the helpers print the throwable and return "" or false, so callers cannot tell a failed
 * load from a false native result. pear and banana have no wrapper in this class.
 */
package androidx.core.app;

import android.content.Context;

public class ZoeUtils {
    /**
     * Set only after System.loadLibrary succeeds. Once it is true, later calls skip loading.
     */
    private static boolean loaded = false;
    private static native String orange(String input);
    private static native boolean watermelon(boolean b, String input);
    private static native boolean pear(boolean b, String input);
    private static native boolean banana(boolean b, String input);
    private static native boolean peach(boolean b, String input);
    private static native boolean apple(boolean b, String input);
    public static String getNativeString(Context context, String input){
        loadLibrary(context);
        try{
            if(loaded){
                return orange(input);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return "";
    }
    public static boolean checkWatermelon(Context context, boolean b, String input){
        loadLibrary(context);
        try{
            if(loaded){
                return watermelon(b,input);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return false;
    }
    public static boolean checkPeach(Context context, boolean b, String input){
        loadLibrary(context);
        try{
            if(loaded){
                return peach(b,input);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return false;
    }
    public static boolean checkApple(Context context, boolean b, String input){
        loadLibrary(context);
        try{
            if(loaded){
                return apple(b,input);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return false;
    }
    private static void loadLibrary(Context context) {
        if(loaded){
            return;
        }
        try{
            // 库名取包名的最后一段
            String pkg = context.getPackageName();
            // The dot is escaped because split takes a regex. For example, package x.y.demo loads
            // the library named demo.
            String[] pkgs = pkg.split("\\.");
            System.loadLibrary(pkgs[pkgs.length - 1]);
            loaded = true;
        }catch (Throwable t){
            // A failed load leaves the flag false, so every later call tries to load again.
            loaded = false;
            t.printStackTrace();
        }
    }
}
