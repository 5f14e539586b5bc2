/*
 * Converts java.sql.Time to and from a 12-hour clock string such as "02:05:09 PM", and maps JSON
 * null to null in both directions. The factory supplies this adapter only when the requested raw
 * type is exactly Time.
 */
package unnamed;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends JsonAdapter<Time> {

    static final JsonAdapterFactory FACTORY = new JsonAdapterFactory() {
        @Override
        public <T> JsonAdapter<T> create(JsonMapper mapper, TypeDescriptor<T> type) {
            // Returns null for any other type, including subclasses of Time.
            return type.getRawType() == Time.class ? (JsonAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * This single format object is shared by read and write on the instance, which is why both
     * lock on this while using it.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {
    }

    @Override
    public Time read(JsonReader2 in) {
        if (in.peek() == JsonTokenType.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            Date date;
            // DateFormat is not thread-safe
            synchronized (this) {
                date = timeFormat.parse(s);
            }
            // Only hours, minutes, seconds and the AM/PM marker are parsed, so the date part of
            // the resulting Time comes from the format's defaults.
            return new Time(date.getTime());
        } catch (ParseException e) {
            throw new DvbException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPath(), e);
        }
    }

    @Override
    public void write(JsonOutput out, Time value) throws IOException {
        String timeString;
        if (value == null) {
            out.nullValue();
            return;
        }
        synchronized (this) {
            timeString = timeFormat.format(value);
        }
        out.value(timeString);
    }
}
