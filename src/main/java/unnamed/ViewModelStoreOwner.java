package unnamed;

/**
 * Supplies the androidx ViewModelStore that holds view models for its owner.
 */
public interface ViewModelStoreOwner {
    androidx.lifecycle.ViewModelStore getViewModelStore();
}
