package unnamed;

/**
 * A screen with a banner slot: adManager shows the pending banner in the attached screen and
 * empties its slot when it goes.
 */
public interface AdHost {
    BannerSlot adManager = new BannerSlot();

    void clearContainer();

    void showPendingView();

    final class BannerSlot {
        private AdHost host;

        public void attach(AdHost host) {
            this.host = host;
            host.showPendingView();
        }

        public void detach() {
            if (host != null) {
                host.clearContainer();
            }
            host = null;
        }
    }
}
