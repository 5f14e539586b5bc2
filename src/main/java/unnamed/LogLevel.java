/*
 * Five logging levels in declared order, from debug up to error, with LevelNone last.
 */
package unnamed;

public enum LogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
