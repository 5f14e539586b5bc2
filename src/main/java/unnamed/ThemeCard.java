package unnamed;

/** A theme's card in the theme grid. */
public class ThemeCard {
    private final String themeId;

    public ThemeCard(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeId() {
        return themeId;
    }
}
