/*
 * Decides which classes and fields a JSON mapper skips, with serialization and deserialization
 * judged separately. Fields are excluded by modifier mask, version annotations, synthetic status,
 * a required expose annotation, inner, anonymous or local types, and registered strategies;
 * classes by the version, inner and anonymous checks plus strategies. As a TypeAdapterFactory it
 * wraps only excluded types and declines the rest.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public final class FieldExcluder implements TypeAdapterFactory, Cloneable {
  public static final FieldExcluder DEFAULT = new FieldExcluder();

  /**
   * -1.0 turns all version checks off; any other value is compared against the since and until
   * annotations.
   */
  private double version = -1.0D;
  /**
   * 136 is the standard reflection bit for transient (128) plus static (8), so fields with either
   * modifier are excluded.
   */
  private int modifiers = 136;
  private boolean serializeInnerClasses = true;
  private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
  private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();
  private boolean requireExpose;

  @Override
  protected FieldExcluder clone() {
    try {
      // Object.clone copies fields shallowly, so the clone shares the strategy lists; implementing
      // Cloneable makes the catch unreachable.
      return (FieldExcluder) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public <T> JsonAdapter<T> create(final JsonMapper gson, final TypeToken<T> type) {
    Class<? super T> rawType = type.getRawType();
    boolean excluded = isExcludedClass(rawType);

    final boolean skipRead;
    final boolean skipWrite;
    // Writing consults the serialization strategies and reading the deserialization ones, so a
    // type can be skipped in one direction only.
    if (excluded || isExcludedByStrategy(rawType, true)) {
      skipWrite = true;
    } else {
      skipWrite = false;
    }

    if (excluded || isExcludedByStrategy(rawType, false)) {
      skipRead = true;
    } else {
      skipRead = false;
    }

    if (!skipWrite && !skipRead) {
      // Returning null tells the mapper this factory does not handle the type, so another factory
      // supplies its adapter.
      return null;
    }

    return new JsonAdapter<T>() {
      private JsonAdapter<T> delegate;

      @Override
      public T read(JsonReader in) {
        if (skipRead) {
          // The value is consumed and dropped so the reader stays positioned after it.
          in.skipValue();
          return null;
        } else {
          return delegate().read(in);
        }
      }

      @Override
      public void write(JsonWriter out, T value) throws IOException {
        if (skipWrite) {
          out.nullValue();
        } else {
          delegate().write(out, value);
        }
      }

      private JsonAdapter<T> delegate() {
        JsonAdapter<T> d = delegate;
        // The delegate is looked up on first use and cached; passing this factory to
        // getDelegateAdapter skips it, so the lookup does not return this wrapper again.
        return d != null ? d : (delegate = gson.getDelegateAdapter(FieldExcluder.this, type));
      }
    };
  }

  public boolean excludeField(Field f, boolean serialize) {
    if ((modifiers & f.getModifiers()) != 0) {
      return true;
    }
    if (version != -1.0 && !isVersionValid(f.getAnnotation(SinceVersion.class), f.getAnnotation(UntilVersion.class))) {
      return true;
    }
    if (f.isSynthetic()) {
      return true;
    }
    if (requireExpose) {
      ExposeField annotation = f.getAnnotation(ExposeField.class);
      // A field needs the annotation and its flag for the current direction; for example with
      // serialize true, an annotation whose serialize() is false excludes it.
      if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
        return true;
      }
    }
    if (!serializeInnerClasses && isInnerClass(f.getType())) {
      return true;
    }
    if (isAnonymousOrLocal(f.getType())) {
      return true;
    }
    List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
    if (!list.isEmpty()) {
      FieldRef fieldAttributes = new FieldRef(f);
      for (ExclusionStrategy strategy : list) {
        if (strategy.shouldSkipField(fieldAttributes)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean excludeClass(Class<?> clazz, boolean serialize) {
    return isExcludedClass(clazz) || isExcludedByStrategy(clazz, serialize);
  }

  private boolean isExcludedClass(Class<?> clazz) {
    if (version != -1.0 && !isVersionValid(clazz.getAnnotation(SinceVersion.class), clazz.getAnnotation(UntilVersion.class))) {
      return true;
    }
    if (!serializeInnerClasses && isInnerClass(clazz)) {
      return true;
    }
    if (isAnonymousOrLocal(clazz)) {
      return true;
    }
    return false;
  }

  private boolean isExcludedByStrategy(Class<?> clazz, boolean serialize) {
    for (ExclusionStrategy strategy : serialize ? serializationStrategies : deserializationStrategies) {
      if (strategy.shouldSkipClass(clazz)) return true;
    }
    return false;
  }

  private boolean isAnonymousOrLocal(Class<?> clazz) {
    // Enums are exempt because an enum constant with a body is an anonymous class.
    return !Enum.class.isAssignableFrom(clazz) && !isStatic(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
  }

  private boolean isInnerClass(Class<?> clazz) {
    return clazz.isMemberClass() && !isStatic(clazz);
  }

  private boolean isStatic(Class<?> clazz) {
    return (clazz.getModifiers() & 8) != 0;
  }

  private boolean isSinceValid(SinceVersion since) {
    // A member is valid from its since value onward: with version 1.0, since 1.1 excludes it and
    // since 1.0 keeps it.
    return since == null || !(since.value() > version);
  }

  private boolean isUntilValid(UntilVersion until) {
    // The until bound is exclusive: with version 1.0, until 1.0 excludes and until 1.1 keeps.
    return until == null || !(until.value() <= version);
  }

  private boolean isVersionValid(SinceVersion since, UntilVersion until) {
    return isSinceValid(since) && isUntilValid(until);
  }
}
