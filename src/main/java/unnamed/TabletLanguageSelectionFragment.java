package unnamed;

/**
 * The language picker as shown on tablets (DeviceChecks.isTablet()).
 */
public class TabletLanguageSelectionFragment extends LanguageSelectionFragment {
}
