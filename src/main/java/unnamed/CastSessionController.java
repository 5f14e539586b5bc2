package unnamed;

import android.content.Context;

import java.util.List;

public final class CastSessionController {
    public static final unnamed.CastSessionController INSTANCE = new unnamed.CastSessionController();
    private static final List<String> sourceKeys = ListUtils.asList(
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
            Preconditions2.checkNotNull(context, StringDecoder.decode("", ""));
            Preconditions2.checkNotNull(source, StringDecoder.decode("", ""));
            boolean available;
            if (Preconditions2.areEqual(source, MediaChannel.INSTANCE.getKey())) {
                available = InterstitialManager.getAltInstance().getAd() != null;
            } else if (Preconditions2.areEqual(source, ChangeWatcher.INSTANCE.getTag())) {
                available = SecondaryAdManager.getInstance().isAvailable();
            } else {
                available = false;
            }

            return available;
        }

        @Override
        public void play(Context context, String source) {
            Preconditions2.checkNotNull(context, StringDecoder.decode("", ""));
            Preconditions2.checkNotNull(source, StringDecoder.decode("", ""));
            if (AppInitializer.isConsentGiven()) {
                ActivityListener listener = SessionHolder.INSTANCE.getSession();
                if (listener != null) {
                    listener.send(source, false, NoOpCallback.INSTANCE);
                }
            } else if (Preconditions2.areEqual(source, MediaChannel.INSTANCE.getKey())) {
                InterstitialManager.getAltInstance().showIfReady();
            } else if (Preconditions2.areEqual(source, ChangeWatcher.INSTANCE.getTag()) && CastSessionController.INSTANCE.isEnabled()) {
                SecondaryAdManager.getInstance().play();
            }

        }

        @Override
        public String resolveUrl(Context context, String source) {
            Preconditions2.checkNotNull(source, StringDecoder.decode("", ""));
            String resolvedUrl = UrlNormalizer.normalize(source, "");
            Preconditions2.checkNotNullValue(resolvedUrl, StringDecoder.decode("", ""));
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
