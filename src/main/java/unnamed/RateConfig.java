package unnamed;

/**
 * Options a screen hands to its rate observers; the rules read none yet (callers pass null).
 */
public class RateConfig {
}
