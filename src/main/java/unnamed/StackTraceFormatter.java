/*
 * Renders stack frames as tab-indented tree lines. A single frame gets a horizontal-line prefix;
 * otherwise every frame but the last gets a branch prefix followed by LogFormat.separator, and the
 * last gets a corner prefix. Null or empty input returns null.
 */
package unnamed;

public class StackTraceFormatter implements StackTraceRenderer {
    /**
     * Формирует из массива элементов стека вызовов строку.
     */
    @Override
    public String formatStackTrace(StackTraceElement[] stackTraceElements) {
        StringBuilder builder = new StringBuilder(256);
        if (stackTraceElements != null && stackTraceElements.length != 0) {
            // если в стеке лишь один вызов
            if (stackTraceElements.length == 1)
                return "\t\u2500 "+stackTraceElements[0].toString(); // ─ (горизонтальная линия)

            final int length = stackTraceElements.length;
            // Three frames a, b, c give tab-branch a, separator, tab-branch b, separator,
            // tab-corner c, with no trailing separator.
            for (int i = 0; i < length; i++) {
                if (i != length - 1) {
                    builder.append("\t\u251c ").append(stackTraceElements[i].toString()).append(LogFormat.separator); // ├ (ответвление)
                } else {
                    builder.append("\t\u2514 ").append(stackTraceElements[i].toString());
                }
            }

            return builder.toString();
        } else {
            return null;
        }
    }
}
