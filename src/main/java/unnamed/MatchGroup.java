/*
 * Immutable value pairing a matched string with the IntRange it covers. Both fields are
 * null-checked on construction, and equality, hashing and toString use both.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class MatchGroup {
  private final String value;
  private final IntRange range;

  public MatchGroup(String value, IntRange range) {
    Intrinsics.checkNotNull(value, "value");
    Intrinsics.checkNotNull(range, "range");
    this.value = value;
    this.range = range;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof MatchGroup)) return false;

    MatchGroup that = (MatchGroup) o;

    if (!Intrinsics.areEqual(value, that.value)) return false;
    if (!Intrinsics.areEqual(range, that.range)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the two hashes as value*31 + range, which matches equals comparing both fields.
    return value.hashCode() * 31 + range.hashCode();
  }

  @Override
  public String toString() {
    return "MatchGroup(value=" + value + ", range=" + range +')';
  }
}
