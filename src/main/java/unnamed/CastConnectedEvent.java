package unnamed;

/** EventBus event: a Cast session started or ended. */
public class CastConnectedEvent {
    private final boolean connected;

    public CastConnectedEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
