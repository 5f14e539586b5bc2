/*
 * Supplies media extractors: without a URI it returns the default set, and with a URI and map it
 * delegates to ExtractorsFactoryUtils, passing itself as the provider.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorProvider implements ExtractorProvider {

    @Override
    public final Extractor[] createExtractors() {
        return DefaultExtractors.createExtractors();
    }
    @Override
    public Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryUtils.createExtractors(this, uri, map);
    }
}
