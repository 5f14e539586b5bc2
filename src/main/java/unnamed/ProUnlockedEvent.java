package unnamed;

/**
 * EventBus event posted when premium gets unlocked; screens showing a VIP badge refresh on it.
 */
public class ProUnlockedEvent {
}
