/*
 * Interface with one no-argument callback, onAdMetadataChanged, for implementers to handle.
 */
package unnamed;

public interface AdMetadataListener {
    void onAdMetadataChanged();
}
