package unnamed;

/**
 * Drawable resource ids. The values must match the app's generated resource table.
 */
public final class DrawableIds {

    public static final int resIdFirst = 2130837505;

    public static final int resIdSecond = 2130837506;

    public static final int resIdThird = 2130837523;

    public static final int resIdFourth = 2130837524;

}
