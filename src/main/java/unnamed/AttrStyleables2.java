/*
 * Holds three mode constants and fixed arrays of attribute resource identifiers grouped by widget
 * kind; nothing here is computed or changed at runtime, and every member is read directly as a
 * public static field.
 */
package unnamed;

/**
 * 属性样式工具类
 *
 */
public final class AttrStyleables2 {
    /**
     * The three modes are the consecutive values 0, 1 and 2, so a new mode needs a value outside
     * this range to stay distinct.
     */
    public static final int MODE_START = 0;
    public static final int MODE_CENTER = 1;
    public static final int MODE_END = 2;

    /**
     * Within each array, position is the only index to an entry, so any code that reads an entry
     * by its position depends on this order and length.
     */
    public static final int[] cardViewAttrs = new int[]{
            2130968615,
            2130968616,
            2130968617
    };
    public static final int[] chipGroupAttrs = new int[]{
            2130968672,
            2130968894,
            2130969476
    };
    public static final int[] fabAttrs = new int[]{
            2130969284,
            2130969319
    };
    /**
     * The first entry also opens imageViewAttrs; the two arrays are separate objects, so editing
     * one leaves the other unchanged.
     */
    public static final int[] spinnerAttrs = new int[]{
            16843173,
            16843551,
            16844359,
            2130968623,
            2130969055
    };
    public static final int[] toolbarAttrs = new int[]{
            2130969054,
            2130969360
    };
    public static final int[] appBarAttrs = new int[]{
            16842931,
            2130969066,
            2130969067,
            2130969069,
            2130969113,
            2130969123,
            2130969124
    };
    public static final int[] textInputAttrs = new int[]{
            2130968971,
            2130968972,
            2130968973,
            2130968974,
            2130968975,
            2130968976,
            2130968977
    };
    public static final int[] navigationAttrs = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968969,
            2130968978,
            2130968979,
            2130968980,
            2130969485
    };
    public static final int[] textAppearanceAttrs = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static final int[] imageViewAttrs = new int[]{
            16843173,
            16844052
    };
    public static final int[] sliderAttrs = new int[]{
            2130968797,
            2130969016,
            2130969017
    };
    /**
     * A one-element array, so the only valid position is 0.
     */
    public static final int[] switchAttrs = new int[]{
            2130968887
    };
    public static final int[] tabAttrs = new int[]{
            2130968702,
            2130968829,
            2130969295
    };

}
