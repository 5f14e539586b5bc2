package unnamed;

/**
 * One reason on the feedback form: its text resource, the plain label logged, and whether the
 * user ticked it.
 */
public class ReportItem {
    private final int textRes;
    private final String label;
    private boolean selected;

    public ReportItem(int textRes, String label) {
        this.textRes = textRes;
        this.label = label;
    }

    public int getTextRes() {
        return textRes;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
