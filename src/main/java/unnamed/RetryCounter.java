package unnamed;

/** The current back-off rate (seconds) of one download's retries. */
public class RetryCounter {
    private long rate;

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }
}
