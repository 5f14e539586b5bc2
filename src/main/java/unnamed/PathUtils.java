package unnamed;

import java.io.File;
import java.io.IOException;

/** Canonical form of a path (links and ".." resolved), or the path itself when that fails. */
public class PathUtils {
    public static String toCanonical(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return path;
        }
    }
}
