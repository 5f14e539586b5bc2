/*
 * Preference screen over PlaylistConfig, built by passing false to the PreferenceBase constructor.
 */
package unnamed;

public final class FlaggedFragment extends PreferenceBase<PlaylistConfig> {
    public FlaggedFragment() {
        super(false);
    }
}
