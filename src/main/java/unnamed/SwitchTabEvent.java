package unnamed;

/**
 * Asks an open MaxDownloadActivity to show the tab at position (0 records, 1 downloads).
 */
public class SwitchTabEvent {
    public int position;

    public SwitchTabEvent(int position) {
        this.position = position;
    }
}
