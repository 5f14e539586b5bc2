/*
 * Supplies the encoders and decoders for source type T, resource type Z and cached files.
 */
package unnamed;

import java.io.File;

public interface DataLoadProvider<T, Z> {

	Encoder<T> getSourceEncoder();

	ResourceEncoder<Z> getResourceEncoder();

	ResourceDecoder<T, Z> getSourceDecoder();

	ResourceDecoder<File, Z> getCacheDecoder();
}
