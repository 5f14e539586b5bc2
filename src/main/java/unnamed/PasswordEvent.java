package unnamed;

/** EventBus event: the private-folder PIN was set. */
public class PasswordEvent {
}
