package unnamed;

/** EventBus event: the list of recently played videos changed (the history page reloads it). */
public class HistoryChangeEvent {
}
