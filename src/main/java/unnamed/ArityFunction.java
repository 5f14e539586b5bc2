package unnamed;

/** A function that knows its arity. */
public interface ArityFunction<R> extends f31<R> {
  /** Returns how many parameters the function takes. */
  int getArity();
}
