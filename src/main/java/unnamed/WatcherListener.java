/*
 * Reports banner start and stop events, tagged by ChangeWatcher, to the session's activity
 * listener.
 */
package unnamed;

public final class WatcherListener implements EventListener<BannerAdView> {
   WatcherListener() {
   }

   @Override
   public void onStopped(BannerAdView data) {
      ActivityListener listener = SessionHolder.INSTANCE.getActivityListener();
      // If no activity listener is set, the event is dropped.
      if (listener != null) {
         listener.track(ChangeWatcher.INSTANCE.getTag(), false, EnabledNoOp.INSTANCE);
      }

   }

   @Override
   public void onStarted(BannerAdView data) {
      ActivityListener listener = SessionHolder.INSTANCE.getActivityListener();
      if (listener != null) {
         // Started events pass true with DisabledNoOp, while stopped events pass false with
         // EnabledNoOp.
         listener.track(ChangeWatcher.INSTANCE.getTag(), true, DisabledNoOp.INSTANCE);
      }

   }
}
