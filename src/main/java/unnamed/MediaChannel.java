package unnamed;

/**
 * Source key of the splash interstitial placement (the twin of ChangeWatcher's tag).
 */
public final class MediaChannel {
   public static final MediaChannel INSTANCE = new MediaChannel();

   private MediaChannel() {
   }

   public final String getKey() {
      return StringDecoder.decode("", "");
   }
}
