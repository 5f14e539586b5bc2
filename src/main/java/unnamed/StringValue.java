/*
 * get returns an empty string when the given length is zero, even for a null value; otherwise a
 * null value makes get throw IllegalArgumentException.
 */
package unnamed;

public class StringValue implements ValueSource{
	private final String value;
	private final int valueLength;

	StringValue(String value, int valueLength) {
		this.value = value;
		this.valueLength = valueLength;
	}
	private void checkNotNull() {
		if (value == null) {
			throw new IllegalArgumentException(
					"Value is null, and cannot be converted to the desired type.");
		}
	}
	@Override
	public String get() {
		if (valueLength == 0) {
			return "";
		} else {
			checkNotNull();
			return value;
		}
	}
}
