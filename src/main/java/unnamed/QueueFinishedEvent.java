package unnamed;

/** EventBus event: the TV has finished the cast queue. */
public class QueueFinishedEvent {
}
