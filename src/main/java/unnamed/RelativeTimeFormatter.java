package unnamed;

import android.text.format.DateUtils;

/** A file's date as the lists show it: "5 minutes ago", "Yesterday", or the date. */
public class RelativeTimeFormatter {

    public String format(long timeMillis) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
