package unnamed;

/**
 * Utilities to trim stack traces.
 */
public class StackTraceUtils {
	/** Package name prefix of {@link Logger}. */
	private static final String overheadPrefix;
	static {
		String packageName = Logger.class.getName();
		overheadPrefix = packageName.substring(0, packageName.lastIndexOf('.') + 1);
	}

	/**
	 * Helper to cut a stack trace to a maximum length.
	 * 
	 * @param startTrace startTrace to truncate, never null
	 * @param length maximum length of the arrays start trace. Use 0 for no limit.
	 * @return truncated startTrace
	 */
	private static StackTraceElement[] truncate(StackTraceElement[] startTrace, int length) {
		int offset = startTrace.length;
		if (length > 0) {
			offset = Math.min(length, startTrace.length);
		}

		StackTraceElement[] truncated = new StackTraceElement[offset];
		System.arraycopy(startTrace, 0, truncated, 0, offset);
		return truncated;
	}

	/**
	 * Drops every frame up to and including the last one whose class starts with the
	 * package of {@link Logger} or with {@code packageNamePrefix}, then truncates the rest.
	 * 
	 * @param traceElements
	 * @param packageNamePrefix
	 * @param maxLength
	 */
	public static StackTraceElement[] filterStackTrace(StackTraceElement[] traceElements, String packageNamePrefix, int maxLength) {
		return truncate(trimToCaller(traceElements, packageNamePrefix), maxLength);
	}

	private static StackTraceElement[] trimToCaller(StackTraceElement[] traceElements, String packageNamePrefix) {
		// start from last
		int index;

		int len = traceElements.length;
		int lastIndex = len - 1;
		for (index = lastIndex; index >= 0; index--) {
			StackTraceElement stackFrame = traceElements[index];
			String className = stackFrame.getClassName();
			if (className.startsWith(overheadPrefix) || (packageNamePrefix != null && className.startsWith(packageNamePrefix))) {
				index++;
				break;
			}
		}
		if (index < 0) {
			index = 0;
		}

		len = len - index;
		StackTraceElement[] newList = new StackTraceElement[len];
		System.arraycopy(traceElements, index, newList, 0, len);
		return newList;
	}
}
