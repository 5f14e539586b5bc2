/*
 * Returns ExtractorRegistry.getAll() from a(), and passes itself with b's arguments to
 * ExtractorsFactoryUtils.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class ExtractorFactory implements ur0
{
  @Override public final or0[] a() {
    return ExtractorRegistry.getAll();
  }
  @Override public or0[] b(Uri uri, Map map) {
    return ExtractorsFactoryUtils.createExtractors(this, uri, map);
  }
}
