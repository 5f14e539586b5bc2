package unnamed;

/**
 * Priorities of the app's foreground/guide items: the default of a download task and the order of
 * the notification guide's steps.
 */
public class GuidePriority {
    public static final int DEFAULT = 0;
    public static final int stepOne = 1;
}
