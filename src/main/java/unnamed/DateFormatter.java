package unnamed;

import java.text.DateFormat;
import java.util.Date;

/** Formats a file's date modified (ms) for the song list. */
public class DateFormatter {
    private final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public String format(long millis) {
        return format.format(new Date(millis));
    }
}
