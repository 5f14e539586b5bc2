/*
 * Named task event, always named event.service.connect.changed, that carries a connection state
 * and a class; only the state has a getter.
 */
package unnamed;

public class ServiceConnectionEvent extends NamedTask {
    private final ConnectionState state;
    private final Class<?> type;

    public ServiceConnectionEvent(ConnectionState connectionState, Class<?> type) {
        super("event.service.connect.changed");

        this.state = connectionState;
        this.type = type;
    }

    public ConnectionState getState() {
        return state;
    }

    public enum ConnectionState {
        connected,
        disconnected,
        lost
    }
}
