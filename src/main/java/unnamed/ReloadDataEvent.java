package unnamed;

/** EventBus event: the private folder's videos changed and its lists must be read again. */
public class ReloadDataEvent {
}
