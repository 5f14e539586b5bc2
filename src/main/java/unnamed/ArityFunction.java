package unnamed;

/** A function that knows its arity. */
public interface ArityFunction<R> extends kotlin.Function<R> {
  /** Returns how many parameters the function takes. */
  int getArity();
}
