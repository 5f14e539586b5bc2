/*
 * Singleton that subscribes a WatcherListener to AdViewEvents and supplies the decoded tag that
 * listener reports.
 */
package unnamed;

public final class ChangeWatcher {
   public static final ChangeWatcher INSTANCE = new ChangeWatcher();

   private ChangeWatcher() {
   }

   public final String getTag() {
      return StringDecoder.decode("", "");
   }

   /**
    * Each call subscribes a fresh WatcherListener instance.
    */
   public final void register() {
      AdViewEvents.getInstance().subscribe(new WatcherListener());
   }
}
