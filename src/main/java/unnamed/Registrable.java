package unnamed;

/**
 * Type whose nested Callback receives an instance once it is ready.
 */
public interface Registrable {

  interface Callback<T extends Registrable> {
    void onReady(T reg);
  }
}
