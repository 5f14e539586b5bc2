/*
 * Eagerly created singleton whose two methods each return a new instance of a class from the
 * androidx mediarouter app package.
 */
package unnamed;

public class jx1 {

    public static jx1 a() {
        return INSTANCE;
    }

    private static final jx1 INSTANCE = new jx1();

    public androidx.mediarouter.app.b_2 b() {
        return new androidx.mediarouter.app.b_2();
    }

    public androidx.mediarouter.app.d c() {
        return new androidx.mediarouter.app.d();
    }
}
