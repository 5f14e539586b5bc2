/*
 * AutoValue type carrying a name, count, source, timestamp and duration plus a map of extra string
 * values, with typed getters that parse the stored text. builder and toBuilder each start from a
 * new HashMap, which the put methods on Builder fill before build.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Typed parameters.
 */
@AutoValue
public abstract class TypedParams {

  public abstract String getName();
  public abstract Integer getCount();
  public abstract SourceInfo getSource();
  public abstract long getTimestamp();
  public abstract long getDuration();
  protected abstract Map<String, String> getValues();

  public final String getString(String name) {
    String val = getValues().get(name);
    // A missing key or a stored null gives an empty string.
    return val == null ? "" : val;
  }

  public final int getInt(String name) {
    String val = getValues().get(name);
    // A missing key gives 0; text that is not an int, such as "5000000000" stored by putLong,
    // throws NumberFormatException.
    return val == null ? 0 : Integer.valueOf(val);
  }

  public final long getLong(String name) {
    String val = getValues().get(name);
    return val == null ? 0 : Long.valueOf(val);
  }

  public final Map<String, String> getReadOnlyValues() {
    // A read-only view over the same map, not a copy.
    return Collections.unmodifiableMap(getValues());
  }

  public Builder toBuilder()
  {
    // Copying the values into a new HashMap keeps puts through the new builder from changing this
    // instance.
    return new AutoValue_TypedParams.Builder()
        .setName(getName())
        .setCount(getCount())
        .setSource(getSource())
        .setTimestamp(getTimestamp())
        .setDuration(getDuration())
        .setValues(new HashMap<>(getValues()));
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setName(String name);
    public abstract Builder setCount(Integer count);
    public abstract Builder setSource(SourceInfo source);
    public abstract Builder setTimestamp(long ts);
    public abstract Builder setDuration(long duration);
    protected abstract Builder setValues(Map<String, String> values);
    protected abstract Map<String, String> getValues();

    public final Builder putInt(String name, int value) {
      // Values are stored as decimal text, so getInt and getLong parse them back; 42 becomes "42".
      getValues().put(name, String.valueOf(value));
      return this;
    }

    public final Builder putLong(String name, long value) {
      getValues().put(name, String.valueOf(value));
      return this;
    }

    public final Builder putString(String name, String value) {
      getValues().put(name, value);
      return this;
    }


    public abstract TypedParams build();
  }

  public static TypedParams.Builder builder() {
    // The put methods write through getValues, so the builder starts with a mutable map.
    return new AutoValue_TypedParams.Builder().setValues(new HashMap<>());
  }
}
