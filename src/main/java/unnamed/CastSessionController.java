/*
 * Singleton that exposes one CastHandler and a fixed list of source keys. The handler routes each
 * call by the source string: the MediaChannel key maps to InterstitialManager's alt instance, and
 * the ChangeWatcher tag maps to its default instance. Any other source is unavailable and plays
 * nothing. When AppInitializer reports consent, play skips that routing and sends the source
 * through the current SessionHolder session instead. Static fields initialize in declaration
 * order, so INSTANCE exists before the handler refers to it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class CastSessionController {
    public static final unnamed.CastSessionController INSTANCE = new unnamed.CastSessionController();
    /**
     * The second entry joins the two routed keys with '|', so keys "a" and "b" would give "a|b".
     */
    private static final List<String> sourceKeys = Arrays.asList(
            StringDecoder.decode("", ""),
            MediaChannel.INSTANCE.getKey() + '|' + ChangeWatcher.INSTANCE.getTag()
    );
    private static final CastHandler handler = (new CastHandler() {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isAvailable(Context context, String source) {
            Intrinsics.checkNotNull(context, StringDecoder.decode("", ""));
            Intrinsics.checkNotNull(source, StringDecoder.decode("", ""));
            boolean available;
            if (Intrinsics.areEqual(source, MediaChannel.INSTANCE.getKey())) {
                available = InterstitialManager.getAltInstance().getAd() != null;
            } else if (Intrinsics.areEqual(source, ChangeWatcher.INSTANCE.getTag())) {
                available = InterstitialManager.getInstance().getAd() != null;
            } else {
                available = false;
            }

            return available;
        }

        @Override
        public void play(Context context, String source) {
            Intrinsics.checkNotNull(context, StringDecoder.decode("", ""));
            Intrinsics.checkNotNull(source, StringDecoder.decode("", ""));
            if (AppInitializer.isConsentGiven()) {
                ActivityListener listener = SessionHolder.INSTANCE.getSession();
                if (listener != null) {
                    // With no session, play does nothing on the consent path, even for a routed
                    // source.
                    listener.send(source, false, NoOpCallback.INSTANCE);
                }
            } else if (Intrinsics.areEqual(source, MediaChannel.INSTANCE.getKey())) {
                InterstitialManager.getAltInstance().showIfReady();
            } else if (Intrinsics.areEqual(source, ChangeWatcher.INSTANCE.getTag()) && CastSessionController.INSTANCE.isEnabled()) {
                InterstitialManager.getInstance().showIfReady();
            }

        }

        @Override
        public String resolveUrl(Context context, String source) {
            Intrinsics.checkNotNull(source, StringDecoder.decode("", ""));
            // Appending an empty string yields a string equal to source; context is neither
            // checked nor used.
            String resolvedUrl = Intrinsics.stringPlus(source, "");
            Intrinsics.checkNotNullExpressionValue(resolvedUrl, StringDecoder.decode("", ""));
            return resolvedUrl;
        }
    });

    private CastSessionController() {
    }

    public final CastHandler getHandler() {
        return handler;
    }

    public final boolean isEnabled() {
        return SessionHolder.INSTANCE.isSessionActive();
    }

    public final List<String> getSourceKeys() {
        return sourceKeys;
    }
}
