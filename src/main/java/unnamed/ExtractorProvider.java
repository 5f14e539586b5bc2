/*
 * Supplies container extractors. The no-argument form takes a new set from ExtractorSet, and the
 * Uri form defers to shared defaults.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ExtractorProvider implements ExtractorFactory {
    @Override
    public final ContainerExtractor[] createExtractors() {
        return ExtractorSet.newExtractors();
    }

    @Override
    public ContainerExtractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryDefaults.createExtractors(this, uri, map);
    }
}
