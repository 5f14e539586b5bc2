package unnamed;

/** Colours of the download result toasts. */
public class ThemeColors {
    public static final int success = android.R.color.holo_green_dark;
    public static final int error = android.R.color.holo_red_dark;
}
