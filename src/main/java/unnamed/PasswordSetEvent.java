package unnamed;

/** EventBus event: the private folder's password was set or entered. */
public class PasswordSetEvent {
}
