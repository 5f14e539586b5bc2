package unnamed;

import android.os.Trace;

/** Wrapper for {@code android.os.Trace} APIs. */
public final class TraceSections {

  /**
   * Writes a {@code trace_marker} entry with {@code sectionName} using {@code
   * Trace.beginSection(...)}. No-op if this functionality is not available on this device.
   */
  public static void beginSection(String sectionName) {
    // android.os.Trace exists from API 18. On older devices begin and end are both skipped, which
    // keeps calls paired. Each begin needs a matching end on the same thread.
    if (AndroidUtil.SDK_INT >= 18) {
      beginSectionImpl(sectionName);
    }
  }

  private static void beginSectionImpl(String sectionName) {
    Trace.beginSection(sectionName);
  }

  /**
   * Writes a trace message to indicate that a given section of code has ended. See {@link
   * #beginSection(String)}. No-op if this functionality is not available on this device.
   */
  public static void endSection() {
    if (AndroidUtil.SDK_INT >= 18) {
      endSectionImpl();
    }
  }

  private static void endSectionImpl() {
    Trace.endSection();
  }
}
