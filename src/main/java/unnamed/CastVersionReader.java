package unnamed;

public final class CastVersionReader {
    public static String readCastVersion() {
        try {
            return CastLibraryInfo.version.toString();
        } catch (NoClassDefFoundError e) {
            // the class may be missing at runtime
            return null;
        }
    }
}
