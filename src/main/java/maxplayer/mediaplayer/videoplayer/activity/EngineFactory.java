/*
 * A zero-argument Kotlin function object whose shared INSTANCE builds an InterstitialManager from
 * the native ad config and the value 1; StartDownloaderActivity hands it to LazyKt.lazy.
 */
package maxplayer.mediaplayer.videoplayer.activity;

import unnamed.AdConstants;
import kotlin.jvm.functions.Function0;
import unnamed.InterstitialFactory;
import unnamed.InterstitialManager;
import kotlin.jvm.internal.Lambda;
final class EngineFactory extends Lambda<InterstitialManager> implements Function0<InterstitialManager> {
    public static final EngineFactory INSTANCE = new EngineFactory();

    EngineFactory() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final InterstitialManager invoke() {
        return InterstitialFactory.create(AdConstants.getNativeConfig(), 1);
    }
}
