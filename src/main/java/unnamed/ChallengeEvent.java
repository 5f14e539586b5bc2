package unnamed;

/**
 * EventBus event: a page asked for a challenge (captcha) while its videos were being parsed.
 */
public class ChallengeEvent {
}
