package unnamed;

/** Bytes received by a download at a point in time (the base of its speed). */
public class RequestRecord {
    private long time;
    private long bytes;

    public RequestRecord(long time, long bytes) {
        this.time = time;
        this.bytes = bytes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void addBytes(long more) {
        bytes += more;
    }
}
