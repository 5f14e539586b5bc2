/*
 * Holds four attribute id arrays and int constants that give the position of a named attribute
 * inside one array: layout constants index layoutAttrs and view constants index viewAttrs. The
 * constants are declared interleaved, not in index order, so to find a position read the array
 * rather than scan the declarations. The same id can sit at different positions in the two arrays,
 * so a constant is only meaningful against its own array.
 */
package unnamed;

/**
 * Attribute id arrays for styled views and the index of each attribute within its array.
 */
public final class AttrIds {
	/**
	 * The numeric suffix in a layoutAttr or viewAttr name is the id stored at that position. For
	 * example, layoutAttrs[26] is 2130969088, and viewAttr2130969088 puts the same id at
	 * viewAttrs[47], an offset of 21. For 2130968653 the offset is 22 (5 versus 27), because
	 * layoutAttrs also holds 2130968835, which viewAttrs lacks.
	 */
	public static final int layoutAttr2130969088 = 26;
	public static final int viewRotation = 20;
	public static final int viewAttr2130969116 = 74;
	public static final int layoutAttr2130969089 = 27;
	public static final int viewRotationX = 21;
	public static final int viewAttr2130969117 = 75;
	public static final int layoutAttr2130969090 = 28;
	public static final int viewRotationY = 22;
	public static final int viewAttr2130969118 = 76;
	public static final int layoutAttr2130969091 = 29;
	public static final int viewMarginStart = 23;
	public static final int viewAttr2130969119 = 77;
	public static final int layoutAttr2130969092 = 30;
	public static final int viewMarginEnd = 24;
	public static final int viewAttr2130969120 = 78;
	public static final int layoutAttr2130969093 = 31;
	public static final int viewTranslationZ = 25;
	public static final int viewAttr2130969121 = 79;
	public static final int layoutAttr2130969094 = 32;
	/**
	 * viewElevation at 26 is the last of the 27 viewAttrs entries below 2130968653. From position
	 * 27 on, the array holds the ids covered by the viewAttr constants.
	 */
	public static final int viewElevation = 26;
	public static final int layoutAttr2130969095 = 33;
	public static final int viewAttr2130968653 = 27;
	public static final int layoutAttr2130969096 = 34;
	public static final int viewAttr2130968654 = 28;
	public static final int layoutAttr2130969097 = 35;
	public static final int viewAttr2130968764 = 29;
	public static final int layoutAttr2130969098 = 36;
	public static final int viewAttr2130968836 = 30;
	public static final int layoutAttr2130969099 = 37;
	/**
	 * Positions 31 and 32 of viewAttrs (2130969072 and 2130969073) have no constant, so the
	 * viewAttr run starts here at 33. It then climbs by one per id up to 2130969112 at 71.
	 */
	public static final int viewAttr2130969074 = 33;
	public static final int layoutAttr2130969100 = 38;
	public static final int viewAttr2130969075 = 34;
	public static final int layoutAttr2130969101 = 39;
	public static final int viewAttr2130969076 = 35;
	public static final int layoutAttr2130969102 = 40;
	public static final int viewAttr2130969077 = 36;
	public static final int layoutAttr2130969103 = 41;
	public static final int viewAttr2130969078 = 37;
	public static final int layoutAttr2130969104 = 42;
	public static final int viewAttr2130969079 = 38;
	public static final int layoutAttr2130969105 = 43;
	public static final int viewAttr2130969080 = 39;
	public static final int layoutAttr2130969106 = 44;
	public static final int viewAttr2130969081 = 40;
	public static final int layoutAttr2130969107 = 45;
	public static final int viewAttr2130969082 = 41;
	public static final int layoutAttr2130969108 = 46;
	public static final int viewAttr2130969083 = 42;
	public static final int layoutAttr2130969109 = 47;
	public static final int viewAttr2130969084 = 43;
	public static final int layoutAttr2130969110 = 48;
	public static final int viewAttr2130969085 = 44;
	public static final int layoutAttr2130969111 = 49;
	public static final int viewAttr2130969086 = 45;
	public static final int layoutAttr2130969112 = 50;
	public static final int viewAttr2130969087 = 46;
	/**
	 * Id 2130969113 is in neither array, so the count runs straight across the gap: 2130969112 is
	 * 50 and 2130969114 is 51.
	 */
	public static final int layoutAttr2130969114 = 51;
	public static final int viewAttr2130969088 = 47;
	public static final int layoutAttr2130969115 = 52;
	public static final int viewAttr2130969089 = 48;
	/**
	 * layoutOrientation and viewOrientation are both 0 because layoutAttrs, viewAttrs and
	 * orientationAttrs all start with the same id, 16842948.
	 */
	public static final int layoutOrientation = 0;
	public static final int layoutAttr2130969116 = 53;
	public static final int viewAttr2130969090 = 49;
	/**
	 * Positions 1 to 4 of layoutAttrs hold the same four ids as positions 9 to 12 of viewAttrs,
	 * which have no view constant. Reading those ids from a view array needs 9 to 12, not these
	 * values.
	 */
	public static final int layoutMaxWidth = 1;
	public static final int layoutAttr2130969117 = 54;
	public static final int viewAttr2130969091 = 50;
	public static final int layoutMaxHeight = 2;
	public static final int layoutAttr2130969118 = 55;
	public static final int viewAttr2130969092 = 51;
	public static final int layoutMinWidth = 3;
	public static final int layoutAttr2130969119 = 56;
	public static final int viewAttr2130969093 = 52;
	public static final int layoutMinHeight = 4;
	public static final int layoutAttr2130969120 = 57;
	public static final int viewAttr2130969094 = 53;
	/**
	 * Position 7 of layoutAttrs (2130968764) has no layout constant, so the layout run goes from 6
	 * to 8.
	 */
	public static final int layoutAttr2130968653 = 5;
	public static final int layoutAttr2130969121 = 58;
	public static final int viewAttr2130969095 = 54;
	public static final int layoutAttr2130968654 = 6;
	/**
	 * Index 59 is the last position of the 60-entry layoutAttrs; viewAttrs has no 2130969132
	 * entry.
	 */
	public static final int layoutAttr2130969132 = 59;
	public static final int viewAttr2130969096 = 55;
	public static final int layoutAttr2130968835 = 8;
	public static final int viewAttr2130969097 = 56;
	public static final int layoutAttr2130968836 = 9;
	public static final int viewAttr2130969098 = 57;
	public static final int layoutAttr2130969072 = 10;
	public static final int viewOrientation = 0;
	public static final int viewAttr2130969099 = 58;
	public static final int layoutAttr2130969073 = 11;
	public static final int viewId = 1;
	public static final int viewAttr2130969100 = 59;
	public static final int layoutAttr2130969074 = 12;
	public static final int viewVisibility = 2;
	public static final int viewAttr2130969101 = 60;
	public static final int layoutAttr2130969075 = 13;
	public static final int viewLayoutWidth = 3;
	public static final int viewAttr2130969102 = 61;
	public static final int layoutAttr2130969076 = 14;
	public static final int viewLayoutHeight = 4;
	public static final int viewAttr2130969103 = 62;
	public static final int layoutAttr2130969077 = 15;
	public static final int viewMarginLeft = 5;
	public static final int viewAttr2130969104 = 63;
	public static final int layoutAttr2130969078 = 16;
	public static final int viewMarginTop = 6;
	public static final int viewAttr2130969105 = 64;
	public static final int layoutAttr2130969079 = 17;
	public static final int viewMarginRight = 7;
	public static final int viewAttr2130969106 = 65;
	public static final int layoutAttr2130969080 = 18;
	public static final int viewMarginBottom = 8;
	public static final int viewAttr2130969107 = 66;
	public static final int layoutAttr2130969081 = 19;
	/**
	 * viewAttrs positions 9 to 12 get no constant between viewMarginBottom at 8 and viewAlpha at
	 * 13. Positions 13 to 22 follow the ten consecutive ids 16843551 to 16843560.
	 */
	public static final int viewAlpha = 13;
	public static final int viewAttr2130969108 = 67;
	public static final int layoutAttr2130969082 = 20;
	public static final int viewTransformPivotX = 14;
	public static final int viewAttr2130969109 = 68;
	public static final int layoutAttr2130969083 = 21;
	public static final int viewTransformPivotY = 15;
	public static final int viewAttr2130969110 = 69;
	public static final int layoutAttr2130969084 = 22;
	public static final int viewTranslationX = 16;
	public static final int viewAttr2130969111 = 70;
	public static final int layoutAttr2130969085 = 23;
	public static final int viewTranslationY = 17;
	public static final int viewAttr2130969112 = 71;
	public static final int layoutAttr2130969086 = 24;
	public static final int viewScaleX = 18;
	public static final int viewAttr2130969114 = 72;
	public static final int layoutAttr2130969087 = 25;
	public static final int viewScaleY = 19;
	public static final int viewAttr2130969115 = 73;
	/**
	 * Sixty ids in ascending order. Every layout constant above depends on this exact order, so
	 * inserting or removing an entry shifts all later positions, and the constants must be
	 * renumbered to match.
	 */
	public static final int[] layoutAttrs = new int[]{16842948, 16843039, 16843040, 16843071, 16843072, 2130968653, 2130968654, 2130968764, 2130968835, 2130968836, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969132};
	/**
	 * Two ids that have no index constants in this class; they sit at positions 0 and 1.
	 */
	public static final int[] extraAttrs = new int[]{2130968837, 2130968920};
	/**
	 * Eighty ids in ascending order, with the highest position 79 held by viewAttr2130969121. The
	 * same renumbering rule applies: any change to the entries moves every view constant after it.
	 */
	public static final int[] viewAttrs = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968653, 2130968654, 2130968764, 2130968836, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121};
	/**
	 * Its single entry equals position 0 of the two larger arrays, so an orientation index of 0
	 * works against all three.
	 */
	public static final int[] orientationAttrs = new int[]{16842948};
}
