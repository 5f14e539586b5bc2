/*
 * Pairs an int level with a message and prints them as "level: message".
 */
package unnamed;

public class LeveledMessage {

    private String message;

    private int level;

    LeveledMessage(int level, String message) {
        this.level = level;
        this.message = message;
    }

    LeveledMessage(int level, String format, Object... args) {
        // The message is formatted at construction, so (2, "%d items", 5) prints as "2: 5 items".
        this.message = String.format(format, args);
        this.level = level;
    }

    @Override
    public String toString() {
        return level + ": " + message;
    }
}
