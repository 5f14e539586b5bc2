/*
 * Immutable OsData value holding an OS release, a code name and a rooted flag. The constructor
 * rejects null for either string, so equals, hashCode and toString use the fields without null
 * checks.
 */
package unnamed;

final class OsDataValue extends SessionData.OsData {

  private final String osRelease;

  private final String osCodeName;

  private final boolean isRooted;

  OsDataValue(String osRelease, String osCodeName, boolean isRooted) {
    if (osRelease == null) {
      throw new NullPointerException("Null osRelease");
    }
    this.osRelease = osRelease;
    if (osCodeName == null) {
      throw new NullPointerException("Null osCodeName");
    }
    this.osCodeName = osCodeName;
    this.isRooted = isRooted;
  }

  @Override
  public boolean isRooted() {
    return isRooted;
  }

  @Override
  public String osCodeName() {
    return osCodeName;
  }

  @Override
  public String osRelease() {
    return osRelease;
  }

  @Override
  public String toString() {
    return "OsData{"
        + "osRelease=" + osRelease + ", "
        + "osCodeName=" + osCodeName + ", "
        + "isRooted=" + isRooted
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any SessionData.OsData and compares through its accessors, so other
    // implementations with equal values match.
    if (o instanceof SessionData.OsData) {
      SessionData.OsData that = (SessionData.OsData) o;
      return (this.osRelease.equals(that.osRelease()))
           && (this.osCodeName.equals(that.osCodeName()))
           && (this.isRooted == that.isRooted());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Folds in each field by multiplying then XOR-ing; 1231 and 1237 are Boolean.hashCode's values
    // for true and false.
    h$ *= 1000003;
    h$ ^= this.osRelease.hashCode();
    h$ *= 1000003;
    h$ ^= this.osCodeName.hashCode();
    h$ *= 1000003;
    h$ ^= this.isRooted ? 1231 : 1237;
    return h$;
  }

}
