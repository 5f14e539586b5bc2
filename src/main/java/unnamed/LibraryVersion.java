/*
 * Immutable value holding a library name and a version, both rejected with NullPointerException
 * when null. equals accepts any BaseLibraryVersion and compares through its getters, so it can
 * match other implementations. hashCode multiplies a running value by 1000003 before XORing in
 * each field's hash, with libraryName first and version second.
 */
package unnamed;

final class LibraryVersion extends BaseLibraryVersion {

    private final String libraryName;
    private final String version;

    LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Comparing through getters instead of fields lets two different BaseLibraryVersion
        // subclasses with the same name and version be equal.
        if (o instanceof BaseLibraryVersion) {
            BaseLibraryVersion that = (BaseLibraryVersion) o;
            return this.libraryName.equals(that.getLibraryName())
                    && this.version.equals(that.getVersion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= libraryName.hashCode();
        h *= 1000003;
        h ^= version.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LibraryVersion{" + "libraryName=" + libraryName + ", version=" + version + "}";
    }

}
