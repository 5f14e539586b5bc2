package unnamed;

public interface ViewModelStoreOwner {
    androidx.lifecycle.v getViewModelStore();
}
