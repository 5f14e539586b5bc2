/*
 * Holds fixed data in two forms: int constants that the class comment calls indexes into the
 * attribute arrays, and int arrays whose entries are attribute identifiers. A position constant is
 * used by indexing the array it belongs to. It therefore has meaning only against that array and
 * must stay below that array's length. The class declares no methods and keeps no changing state:
 * the constants are fixed at compile time and the arrays are built once, when the class is
 * initialized. Positions and identifiers both repeat freely, so two equal numbers in different
 * places imply nothing about each other.
 */
package unnamed;

// Styleable attribute arrays and the attribute indexes into them.
public final class ResourceIds {
	/**
	 * Every INDEX constant is a static final int set from a literal, which makes it a compile-time
	 * constant that javac copies into each class that reads it. A changed value here reaches those
	 * classes only after they are recompiled. The literals are hex: 0x000000c is 12, the
	 * thirteenth entry of its array.
	 */
	public static final int INDEX_A0 = 0x000000c;
	/**
	 * INDEX_A1 and INDEX_A2 share 0xf (15), as INDEX_B1 and INDEX_B2 share 0x10 and INDEX_C2 and
	 * INDEX_C4 share 0x13. Equal values do not make two constants interchangeable, because a
	 * position names an entry only within one array. Position 15 of a 29-entry array and position
	 * 15 of a 62-entry array hold unrelated identifiers.
	 */
	public static final int INDEX_A1 = 0x000000f;
	public static final int INDEX_A2 = 0x000000f;
	public static final int INDEX_A4 = 0x0000011;
	/**
	 * INDEX_A5 starts a run that rises by one per letter, from 0x1b (27) for A5 to 0x33 (51) for
	 * Y5; Z5 then jumps to 0x36, so no constant names 0x34 or 0x35. Reading position 27 needs at
	 * least 28 entries. Only ATTRS_A (29), ATTRS_L6 (30), ATTRS_N0 (41), ATTRS_Y4 (62) and
	 * ATTRS_UPPER_B (127) are that long, and indexing any shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int INDEX_A5 = 0x000001b;
	/**
	 * The constants ending in 0 form another run: INDEX_A0 is 0xc, and each letter adds one up to
	 * INDEX_Y0 at 0x24. INDEX_Z0 skips to 0x26, and INDEX_A1_LOWER (0x27) and INDEX_B1_LOWER
	 * (0x28) carry the count on past it.
	 */
	public static final int INDEX_B0 = 0x000000d;
	public static final int INDEX_B1 = 0x0000010;
	public static final int INDEX_B2 = 0x0000010;
	/**
	 * Zero is the first entry and is in range for every array except ATTRS_D, which has no
	 * entries, so even position 0 throws there.
	 */
	public static final int INDEX_B3 = 0x0000000;
	public static final int INDEX_B4 = 0x0000012;
	public static final int INDEX_B5 = 0x000001c;
	public static final int INDEX_C0 = 0x000000e;
	public static final int INDEX_C2 = 0x0000013;
	public static final int INDEX_C4 = 0x0000013;
	public static final int INDEX_C5 = 0x000001d;
	/**
	 * INDEX_D through INDEX_J count 0 to 6, one per letter, and INDEX_M restarts at 0 and climbs
	 * to INDEX_X at 0xb (11). INDEX_X therefore needs an array of at least 12 entries, while
	 * INDEX_D works with any non-empty one.
	 */
	public static final int INDEX_D = 0x0000000;
	public static final int INDEX_D0 = 0x000000f;
	public static final int INDEX_D1 = 0x0000000;
	public static final int INDEX_D2 = 0x0000014;
	public static final int INDEX_D4 = 0x0000014;
	public static final int INDEX_D5 = 0x000001e;
	public static final int INDEX_E = 0x0000001;
	public static final int INDEX_E0 = 0x0000010;
	public static final int INDEX_E1 = 0x0000001;
	public static final int INDEX_E3 = 0x0000000;
	public static final int INDEX_E4 = 0x0000015;
	public static final int INDEX_E5 = 0x000001f;
	public static final int INDEX_F = 0x0000002;
	public static final int INDEX_F0 = 0x0000011;
	public static final int INDEX_F3 = 0x0000001;
	public static final int INDEX_F4 = 0x0000016;
	public static final int INDEX_F5 = 0x0000020;
	public static final int INDEX_G = 0x0000003;
	public static final int INDEX_G0 = 0x0000012;
	public static final int INDEX_G2 = 0x0000001;
	public static final int INDEX_G3 = 0x0000002;
	public static final int INDEX_G4 = 0x0000017;
	public static final int INDEX_G5 = 0x0000021;
	public static final int INDEX_H = 0x0000004;
	public static final int INDEX_H0 = 0x0000013;
	public static final int INDEX_H2 = 0x0000002;
	public static final int INDEX_H3 = 0x0000003;
	public static final int INDEX_H4 = 0x0000018;
	public static final int INDEX_H5 = 0x0000022;
	public static final int INDEX_I = 0x0000005;
	public static final int INDEX_I0 = 0x0000014;
	public static final int INDEX_I2 = 0x0000003;
	public static final int INDEX_I3 = 0x0000004;
	public static final int INDEX_I5 = 0x0000023;
	public static final int INDEX_J = 0x0000006;
	public static final int INDEX_J0 = 0x0000015;
	public static final int INDEX_J2 = 0x0000004;
	public static final int INDEX_J3 = 0x0000005;
	/**
	 * INDEX_J4 starts at 0 and rises by one to INDEX_T4 at 0xa, then INDEX_U4 is 0xc and INDEX_V4
	 * is 0xe, so in this run no constant names position 11 or 13. The INDEX_*4_LOWER run below has
	 * no such gaps.
	 */
	public static final int INDEX_J4 = 0x0000000;
	public static final int INDEX_J5 = 0x0000024;
	public static final int INDEX_K0 = 0x0000016;
	public static final int INDEX_K2 = 0x0000005;
	public static final int INDEX_K3 = 0x0000006;
	public static final int INDEX_K4 = 0x0000001;
	public static final int INDEX_K5 = 0x0000025;
	public static final int INDEX_L0 = 0x0000017;
	public static final int INDEX_L2 = 0x0000006;
	public static final int INDEX_L3 = 0x0000007;
	public static final int INDEX_L4 = 0x0000002;
	public static final int INDEX_L5 = 0x0000026;
	public static final int INDEX_M = 0x0000000;
	public static final int INDEX_M0 = 0x0000018;
	public static final int INDEX_M1 = 0x0000000;
	public static final int INDEX_M2 = 0x0000007;
	public static final int INDEX_M3 = 0x0000008;
	public static final int INDEX_M4 = 0x0000003;
	public static final int INDEX_M5 = 0x0000027;
	public static final int INDEX_N = 0x0000001;
	public static final int INDEX_N0 = 0x0000019;
	public static final int INDEX_N1 = 0x0000001;
	public static final int INDEX_N2 = 0x0000008;
	public static final int INDEX_N3 = 0x0000009;
	public static final int INDEX_N4 = 0x0000004;
	public static final int INDEX_N5 = 0x0000028;
	public static final int INDEX_O = 0x0000002;
	public static final int INDEX_O0 = 0x000001a;
	public static final int INDEX_O4 = 0x0000005;
	public static final int INDEX_O5 = 0x0000029;
	public static final int INDEX_P = 0x0000003;
	public static final int INDEX_P0 = 0x000001b;
	public static final int INDEX_P2 = 0x0000000;
	public static final int INDEX_P3 = 0x0000002;
	public static final int INDEX_P4 = 0x0000006;
	public static final int INDEX_P5 = 0x000002a;
	public static final int INDEX_Q = 0x0000004;
	public static final int INDEX_Q0 = 0x000001c;
	public static final int INDEX_Q1 = 0x0000000;
	public static final int INDEX_Q2 = 0x0000001;
	public static final int INDEX_Q3 = 0x0000003;
	public static final int INDEX_Q4 = 0x0000007;
	public static final int INDEX_Q5 = 0x000002b;
	public static final int INDEX_R = 0x0000005;
	public static final int INDEX_R0 = 0x000001d;
	public static final int INDEX_R2 = 0x0000002;
	public static final int INDEX_R4 = 0x0000008;
	public static final int INDEX_R5 = 0x000002c;
	public static final int INDEX_S = 0x0000006;
	public static final int INDEX_S0 = 0x000001e;
	public static final int INDEX_S1 = 0x0000000;
	public static final int INDEX_S2 = 0x0000003;
	public static final int INDEX_S4 = 0x0000009;
	public static final int INDEX_S5 = 0x000002d;
	public static final int INDEX_T = 0x0000007;
	public static final int INDEX_T0 = 0x000001f;
	public static final int INDEX_T1 = 0x0000001;
	public static final int INDEX_T2 = 0x0000004;
	public static final int INDEX_T4 = 0x000000a;
	public static final int INDEX_T5 = 0x000002e;
	public static final int INDEX_U = 0x0000008;
	public static final int INDEX_U0 = 0x0000020;
	public static final int INDEX_U2 = 0x0000005;
	public static final int INDEX_U3 = 0x0000000;
	public static final int INDEX_U4 = 0x000000c;
	public static final int INDEX_U5 = 0x000002f;
	public static final int INDEX_V = 0x0000009;
	public static final int INDEX_V0 = 0x0000021;
	public static final int INDEX_V2 = 0x0000006;
	public static final int INDEX_V3 = 0x0000001;
	public static final int INDEX_V4 = 0x000000e;
	public static final int INDEX_V5 = 0x0000030;
	public static final int INDEX_W = 0x000000a;
	public static final int INDEX_W0 = 0x0000022;
	public static final int INDEX_W2 = 0x0000007;
	public static final int INDEX_W3 = 0x0000002;
	public static final int INDEX_W5 = 0x0000031;
	public static final int INDEX_X = 0x000000b;
	public static final int INDEX_X0 = 0x0000023;
	public static final int INDEX_X1 = 0x0000000;
	public static final int INDEX_X2 = 0x0000008;
	public static final int INDEX_X3 = 0x0000003;
	/**
	 * INDEX_X4 and INDEX_Z4 are both 0, while INDEX_A4 to INDEX_H4 run from 0x11 to 0x18. The name
	 * suffix gives no reliable hint of the value, so read the literal before using any constant.
	 */
	public static final int INDEX_X4 = 0x0000000;
	public static final int INDEX_X5 = 0x0000032;
	public static final int INDEX_Y0 = 0x0000024;
	public static final int INDEX_Y1 = 0x0000001;
	public static final int INDEX_Y2 = 0x0000009;
	public static final int INDEX_Y3 = 0x0000004;
	public static final int INDEX_Y5 = 0x0000033;
	public static final int INDEX_Z = 0x0000000;
	public static final int INDEX_Z0 = 0x0000026;
	public static final int INDEX_Z1 = 0x0000002;
	public static final int INDEX_Z3 = 0x0000005;
	public static final int INDEX_Z4 = 0x0000000;
	/**
	 * INDEX_Z5 is 0x36 (54), and the _LOWER run after it reaches 0x3d (61) at INDEX_G6_LOWER, the
	 * largest position in the class. Position 61 is the last entry of a 62-entry array, which
	 * ATTRS_Y4 is exactly. For any position of 0x29 (41) or above, only ATTRS_Y4 and ATTRS_UPPER_B
	 * are long enough.
	 */
	public static final int INDEX_Z5 = 0x0000036;
	/**
	 * The _LOWER constants form their own runs: INDEX_A0_LOWER to INDEX_K0_LOWER go from 1 to 0xb,
	 * and INDEX_O0_LOWER to INDEX_Z0_LOWER go from 0 to 0xb. One suffix can therefore mean
	 * different offsets in different letter ranges.
	 */
	public static final int INDEX_A0_LOWER = 0x0000001;
	public static final int INDEX_A1_LOWER = 0x0000027;
	public static final int INDEX_A4_LOWER = 0x0000006;
	/**
	 * INDEX_A5_LOWER through INDEX_Z5_LOWER climb by one with no gaps, from 1 to 0x1a (26). The
	 * largest needs an array of at least 27 entries, again one of the five arrays of 28 or more.
	 * ATTRS_UPPER_A (22) and ATTRS_I4 (25) are too short.
	 */
	public static final int INDEX_A5_LOWER = 0x0000001;
	public static final int INDEX_A6_LOWER = 0x0000037;
	public static final int INDEX_B0_LOWER = 0x0000002;
	public static final int INDEX_B1_LOWER = 0x0000028;
	public static final int INDEX_B3_LOWER = 0x0000000;
	public static final int INDEX_B4_LOWER = 0x0000007;
	public static final int INDEX_B5_LOWER = 0x0000002;
	public static final int INDEX_B6_LOWER = 0x0000038;
	public static final int INDEX_C0_LOWER = 0x0000003;
	public static final int INDEX_C3_LOWER = 0x0000001;
	public static final int INDEX_C5_LOWER = 0x0000003;
	public static final int INDEX_C6_LOWER = 0x0000039;
	public static final int INDEX_D0_LOWER = 0x0000004;
	public static final int INDEX_D1_LOWER = 0x0000000;
	public static final int INDEX_D5_LOWER = 0x0000004;
	public static final int INDEX_D6_LOWER = 0x000003a;
	public static final int INDEX_E0_LOWER = 0x0000005;
	public static final int INDEX_E1_LOWER = 0x0000001;
	public static final int INDEX_E3_LOWER = 0x0000000;
	public static final int INDEX_E5_LOWER = 0x0000005;
	public static final int INDEX_E6_LOWER = 0x000003b;
	public static final int INDEX_F0_LOWER = 0x0000006;
	public static final int INDEX_F1_LOWER = 0x0000002;
	public static final int INDEX_F3_LOWER = 0x0000001;
	public static final int INDEX_F5_LOWER = 0x0000006;
	public static final int INDEX_F6_LOWER = 0x000003c;
	public static final int INDEX_G0_LOWER = 0x0000007;
	public static final int INDEX_G1_LOWER = 0x0000003;
	public static final int INDEX_G5_LOWER = 0x0000007;
	public static final int INDEX_G6_LOWER = 0x000003d;
	public static final int INDEX_H0_LOWER = 0x0000008;
	public static final int INDEX_H1_LOWER = 0x0000004;
	public static final int INDEX_H3_LOWER = 0x0000000;
	public static final int INDEX_H5_LOWER = 0x0000008;
	public static final int INDEX_I0_LOWER = 0x0000009;
	public static final int INDEX_I1_LOWER = 0x0000005;
	public static final int INDEX_I3_LOWER = 0x0000001;
	public static final int INDEX_I5_LOWER = 0x0000009;
	/**
	 * INDEX_I6_LOWER drops back to 0 right after INDEX_G6_LOWER at 0x3d, and INDEX_J6_LOWER and
	 * INDEX_K6_LOWER follow at 1 and 2, so a new count begins here.
	 */
	public static final int INDEX_I6_LOWER = 0x0000000;
	public static final int INDEX_J0_LOWER = 0x000000a;
	public static final int INDEX_J1_LOWER = 0x0000006;
	public static final int INDEX_J2_LOWER = 0x0000000;
	/**
	 * INDEX_J4_LOWER through INDEX_Z4_LOWER run from 0 to 0x10 (16) without a gap. Unlike the
	 * upper INDEX_*4 run, they do name positions 0xb and 0xd.
	 */
	public static final int INDEX_J4_LOWER = 0x0000000;
	public static final int INDEX_J5_LOWER = 0x000000a;
	public static final int INDEX_J6_LOWER = 0x0000001;
	public static final int INDEX_K0_LOWER = 0x000000b;
	public static final int INDEX_K3_LOWER = 0x0000000;
	public static final int INDEX_K4_LOWER = 0x0000001;
	public static final int INDEX_K5_LOWER = 0x000000b;
	public static final int INDEX_K6_LOWER = 0x0000002;
	public static final int INDEX_L_LOWER = 0x0000000;
	/**
	 * INDEX_L1_LOWER to INDEX_Z1_LOWER and INDEX_L2_LOWER to INDEX_Z2_LOWER hold the same values
	 * letter for letter, 0 through 0xe. INDEX_Z1_LOWER and INDEX_Z2_LOWER at 14 each need an array
	 * of at least 15 entries.
	 */
	public static final int INDEX_L1_LOWER = 0x0000000;
	public static final int INDEX_L2_LOWER = 0x0000000;
	public static final int INDEX_L3_LOWER = 0x0000001;
	public static final int INDEX_L4_LOWER = 0x0000002;
	public static final int INDEX_L5_LOWER = 0x000000c;
	public static final int INDEX_M_LOWER = 0x0000001;
	public static final int INDEX_M1_LOWER = 0x0000001;
	public static final int INDEX_M2_LOWER = 0x0000001;
	public static final int INDEX_M4_LOWER = 0x0000003;
	public static final int INDEX_M5_LOWER = 0x000000d;
	public static final int INDEX_N_LOWER = 0x0000002;
	public static final int INDEX_N1_LOWER = 0x0000002;
	public static final int INDEX_N2_LOWER = 0x0000002;
	public static final int INDEX_N3_LOWER = 0x0000000;
	public static final int INDEX_N4_LOWER = 0x0000004;
	public static final int INDEX_N5_LOWER = 0x000000e;
	public static final int INDEX_O_LOWER = 0x0000003;
	public static final int INDEX_O0_LOWER = 0x0000000;
	public static final int INDEX_O1_LOWER = 0x0000003;
	public static final int INDEX_O2_LOWER = 0x0000003;
	public static final int INDEX_O3_LOWER = 0x0000001;
	public static final int INDEX_O4_LOWER = 0x0000005;
	public static final int INDEX_O5_LOWER = 0x000000f;
	public static final int INDEX_P_LOWER = 0x0000004;
	public static final int INDEX_P0_LOWER = 0x0000001;
	public static final int INDEX_P1_LOWER = 0x0000004;
	public static final int INDEX_P2_LOWER = 0x0000004;
	public static final int INDEX_P3_LOWER = 0x0000002;
	public static final int INDEX_P4_LOWER = 0x0000006;
	public static final int INDEX_P5_LOWER = 0x0000010;
	public static final int INDEX_Q_LOWER = 0x0000005;
	public static final int INDEX_Q0_LOWER = 0x0000002;
	public static final int INDEX_Q1_LOWER = 0x0000005;
	public static final int INDEX_Q2_LOWER = 0x0000005;
	public static final int INDEX_Q4_LOWER = 0x0000007;
	public static final int INDEX_Q5_LOWER = 0x0000011;
	public static final int INDEX_R_LOWER = 0x0000006;
	public static final int INDEX_R0_LOWER = 0x0000003;
	public static final int INDEX_R1_LOWER = 0x0000006;
	public static final int INDEX_R2_LOWER = 0x0000006;
	public static final int INDEX_R4_LOWER = 0x0000008;
	public static final int INDEX_R5_LOWER = 0x0000012;
	public static final int INDEX_S_LOWER = 0x0000007;
	public static final int INDEX_S0_LOWER = 0x0000004;
	public static final int INDEX_S1_LOWER = 0x0000007;
	public static final int INDEX_S2_LOWER = 0x0000007;
	public static final int INDEX_S4_LOWER = 0x0000009;
	public static final int INDEX_S5_LOWER = 0x0000013;
	public static final int INDEX_T0_LOWER = 0x0000005;
	public static final int INDEX_T1_LOWER = 0x0000008;
	public static final int INDEX_T2_LOWER = 0x0000008;
	public static final int INDEX_T4_LOWER = 0x000000a;
	public static final int INDEX_T5_LOWER = 0x0000014;
	public static final int INDEX_U0_LOWER = 0x0000006;
	public static final int INDEX_U1_LOWER = 0x0000009;
	public static final int INDEX_U2_LOWER = 0x0000009;
	public static final int INDEX_U4_LOWER = 0x000000b;
	public static final int INDEX_U5_LOWER = 0x0000015;
	public static final int INDEX_V_LOWER = 0x0000000;
	public static final int INDEX_V0_LOWER = 0x0000007;
	public static final int INDEX_V1_LOWER = 0x000000a;
	public static final int INDEX_V2_LOWER = 0x000000a;
	public static final int INDEX_V4_LOWER = 0x000000c;
	public static final int INDEX_V5_LOWER = 0x0000016;
	public static final int INDEX_W_LOWER = 0x0000001;
	public static final int INDEX_W0_LOWER = 0x0000008;
	public static final int INDEX_W1_LOWER = 0x000000b;
	public static final int INDEX_W2_LOWER = 0x000000b;
	public static final int INDEX_W4_LOWER = 0x000000d;
	public static final int INDEX_W5_LOWER = 0x0000017;
	public static final int INDEX_X0_LOWER = 0x0000009;
	public static final int INDEX_X1_LOWER = 0x000000c;
	public static final int INDEX_X2_LOWER = 0x000000c;
	public static final int INDEX_X4_LOWER = 0x000000e;
	public static final int INDEX_X5_LOWER = 0x0000018;
	public static final int INDEX_Y0_LOWER = 0x000000a;
	public static final int INDEX_Y1_LOWER = 0x000000d;
	public static final int INDEX_Y2_LOWER = 0x000000d;
	public static final int INDEX_Y4_LOWER = 0x000000f;
	public static final int INDEX_Y5_LOWER = 0x0000019;
	public static final int INDEX_Z0_LOWER = 0x000000b;
	public static final int INDEX_Z1_LOWER = 0x000000e;
	public static final int INDEX_Z2_LOWER = 0x000000e;
	public static final int INDEX_Z4_LOWER = 0x0000010;
	public static final int INDEX_Z5_LOWER = 0x000001a;
	/**
	 * ATTRS_A has 29 entries, so valid positions are 0 to 28. Identifiers recur across arrays at
	 * different positions: 0x7f040153 is entry 12 here, entry 3 of ATTRS_K and entry 1 of
	 * ATTRS_UPPER_K. A position worked out for one array cannot be reused for another.
	 */
	public static final int[] ATTRS_A = { 0x7f04003e, 0x7f040045, 0x7f040046, 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f04010c,
			0x7f04010d, 0x7f04012c, 0x7f040138, 0x7f040139, 0x7f040153, 0x7f04019c, 0x7f0401a2, 0x7f0401a8, 0x7f0401a9, 0x7f0401af, 0x7f0401bc,
			0x7f0401ce, 0x7f04024a, 0x7f04028e, 0x7f0402ae, 0x7f0402bf, 0x7f0402c0, 0x7f040319, 0x7f04031c, 0x7f040370, 0x7f04037a };
	/**
	 * A one-entry array such as this or ATTRS_C accepts only position 0. Its value 0x10100b3 is
	 * also entry 0 of ATTRS_I1 and ATTRS_E2, so the three arrays agree at position 0 and differ
	 * after it.
	 */
	public static final int[] ATTRS_B = { 0x10100b3 };
	public static final int[] ATTRS_C = { 0x101013f };
	/**
	 * ATTRS_D has length 0: a loop over it runs no times, and any index, 0 included, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_D = {};
	/**
	 * Five of the six values here also appear in ATTRS_A, at other positions. For example,
	 * 0x7f04031c is entry 4 here and entry 26 there.
	 */
	public static final int[] ATTRS_E = { 0x7f04003e, 0x7f040045, 0x7f0400e6, 0x7f04019c, 0x7f04031c, 0x7f04037a };
	public static final int[] ATTRS_F = { 0x7f040169, 0x7f0401bd };
	public static final int[] ATTRS_G = { 0x10100f2, 0x7f04007c, 0x7f04007d, 0x7f04023f, 0x7f040240, 0x7f04028b, 0x7f0402ec, 0x7f0402ee };
	/**
	 * ATTRS_H and ATTRS_D4 hold the same six values in the same order but are separate objects: ==
	 * treats them as different and java.util.Arrays.equals as equal. Final fixes only the
	 * reference, so an element written into either array is seen by every class reading that
	 * array, while the other array keeps its old value.
	 */
	public static final int[] ATTRS_H = { 0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d };
	public static final int[] ATTRS_I = { 0x10100d0, 0x1010199 };
	public static final int[] ATTRS_J = { 0x1010199, 0x1010449, 0x101044a, 0x101044b };
	/**
	 * ATTRS_K, ATTRS_K2, ATTRS_T3 and ATTRS_O6 all begin with 0x10100d4, so position 0 holds the
	 * same identifier in each, while their later entries differ.
	 */
	public static final int[] ATTRS_K = { 0x10100d4, 0x101048f, 0x1010540, 0x7f040153, 0x7f04016a, 0x7f040230, 0x7f040231, 0x7f040311 };
	public static final int[] ATTRS_T = { 0x7f04030b, 0x7f04030c, 0x7f04030e, 0x7f04030f };
	public static final int[] ATTRS_U = { 0x7f04022d, 0x7f04022e };
	public static final int[] ATTRS_X = { 0x1010119, 0x7f040303, 0x7f04036e, 0x7f04036f };
	public static final int[] ATTRS_Y = { 0x1010142, 0x7f04036b, 0x7f04036c, 0x7f04036d };
	public static final int[] ATTRS_Z = { 0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392, 0x1010393 };
	/**
	 * ATTRS_UPPER_A has 22 entries. Its last four values, 0x7f04018a, 0x7f040193, 0x7f04033f and
	 * 0x7f04035b, sit at positions 16, 17, 20 and 21 here and at 12 to 15, the last four entries,
	 * of ATTRS_I4_UPPER.
	 */
	public static final int[] ATTRS_UPPER_A = { 0x1010034, 0x7f040039, 0x7f04003a, 0x7f04003b, 0x7f04003c, 0x7f04003d, 0x7f040140, 0x7f040141,
			0x7f040142, 0x7f040145, 0x7f040147, 0x7f040148, 0x7f040149, 0x7f04014a, 0x7f040156, 0x7f040187, 0x7f04018a, 0x7f040193, 0x7f0401e7,
			0x7f040232, 0x7f04033f, 0x7f04035b };
	/**
	 * ATTRS_UPPER_B is the longest array, with 127 entries at positions 0 to 126 (0x7e). Together
	 * with ATTRS_Y4, it is the only array long enough for the largest position constants.
	 */
	public static final int[] ATTRS_UPPER_B = { 0x1010057, 0x10100ae, 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005,
			0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000e, 0x7f04000f, 0x7f040010, 0x7f040011,
			0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c,
			0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 0x7f040025, 0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04002d, 0x7f040036, 0x7f04005e,
			0x7f040075, 0x7f040076, 0x7f040077, 0x7f040078, 0x7f040079, 0x7f04007f, 0x7f040080, 0x7f0400c1, 0x7f0400c8, 0x7f0400ec, 0x7f0400ed,
			0x7f0400ee, 0x7f0400ef, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f0400f9, 0x7f0400fa, 0x7f040101, 0x7f040114, 0x7f040134, 0x7f040135,
			0x7f040136, 0x7f04013b, 0x7f04013d, 0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040151, 0x7f040152, 0x7f0401a8, 0x7f0401ba, 0x7f04023b,
			0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
			0x7f040249, 0x7f04029c, 0x7f04029d, 0x7f04029e, 0x7f0402ab, 0x7f0402ad, 0x7f0402c5, 0x7f0402c7, 0x7f0402c8, 0x7f0402c9, 0x7f0402d6,
			0x7f0402da, 0x7f0402db, 0x7f0402dc, 0x7f0402fc, 0x7f0402fd, 0x7f040323, 0x7f04034a, 0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f040350,
			0x7f040351, 0x7f040352, 0x7f040353, 0x7f040356, 0x7f040357, 0x7f04037d, 0x7f04037f, 0x7f040380, 0x7f040381, 0x7f040397, 0x7f040399,
			0x7f04039a, 0x7f04039b, 0x7f04039c, 0x7f04039d, 0x7f04039e, 0x7f04039f, 0x7f0403a0, 0x7f0403a1, 0x7f0403a2 };
	public static final int[] ATTRS_UPPER_C = { 0x7f04003f, 0x7f040049, 0x7f04004b, 0x7f0401ad, 0x7f040275, 0x7f040291, 0x7f040392 };
	/**
	 * ATTRS_UPPER_K has 11 entries. Its last three, 0x7f040296, 0x7f040298 and 0x7f040299, sit at
	 * positions 8, 9 and 10 and make up the whole of ATTRS_C2 at positions 0, 1 and 2.
	 */
	public static final int[] ATTRS_UPPER_K = { 0x7f040047, 0x7f040153, 0x7f040176, 0x7f040177, 0x7f040178, 0x7f040179, 0x7f04017a, 0x7f0401a3,
			0x7f040296, 0x7f040298, 0x7f040299 };
	/**
	 * ATTRS_UPPER_L has 12 entries and ends with 0x7f040289 at position 11. The same value is
	 * entry 20, the last, of ATTRS_T3 and entry 14 of ATTRS_L6.
	 */
	public static final int[] ATTRS_UPPER_L = { 0x7f040047, 0x7f040153, 0x7f0401c5, 0x7f0401c9, 0x7f0401cb, 0x7f0401cc, 0x7f0401cf, 0x7f0401db,
			0x7f0401dc, 0x7f0401dd, 0x7f0401e2, 0x7f040289 };
	public static final int[] ATTRS_UPPER_Y = { 0x1010440, 0x7f040047, 0x7f040051, 0x7f040052, 0x7f040053, 0x7f040054, 0x7f040055, 0x7f040057,
			0x7f040058, 0x7f040059, 0x7f040197, 0x7f0402e2, 0x7f0402e5 };
	public static final int[] ATTRS_L0 = { 0x7f04002e };
	public static final int[] ATTRS_M0 = { 0x101013f, 0x1010140, 0x7f040083, 0x7f040084, 0x7f040085, 0x7f040087, 0x7f040088, 0x7f040089,
			0x7f04010e, 0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112 };
	/**
	 * ATTRS_N0 has 41 entries, so its last valid position is 40 (0x28), one short of the 0x29 that
	 * INDEX_O5 holds.
	 */
	public static final int[] ATTRS_N0 = { 0x1010034, 0x1010098, 0x10100ab, 0x101011f, 0x101014f, 0x10101e5, 0x7f0400c4, 0x7f0400c5, 0x7f0400c6,
			0x7f0400c7, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 0x7f0400cd, 0x7f0400ce, 0x7f0400cf, 0x7f0400d0, 0x7f0400d1, 0x7f0400d2, 0x7f0400d3,
			0x7f0400d8, 0x7f0400d9, 0x7f0400da, 0x7f0400dc, 0x7f0400df, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5,
			0x7f040161, 0x7f0401a1, 0x7f0401b0, 0x7f0401b4, 0x7f0402cd, 0x7f0402e2, 0x7f0402e5, 0x7f0402ea, 0x7f040358, 0x7f04035c };
	public static final int[] ATTRS_C1 = { 0x7f0400c3, 0x7f0400d4, 0x7f0400d5, 0x7f0400d6, 0x7f0402de, 0x7f0402ef, 0x7f0402f0 };
	public static final int[] ATTRS_K1 = { 0x7f0400e9, 0x7f0400ea, 0x7f040113, 0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f,
			0x7f040170, 0x7f040171, 0x7f040277, 0x7f0402d0, 0x7f0402d2, 0x7f040312, 0x7f040370, 0x7f040371, 0x7f04037c };
	public static final int[] ATTRS_C1_UPPER = { 0x7f0401ee, 0x7f0401ef };
	public static final int[] ATTRS_F1 = { 0x10101a5, 0x101031f, 0x1010647, 0x7f04002f, 0x7f0401df };
	public static final int[] ATTRS_G1 = { 0x1010107, 0x7f04007a, 0x7f040081, 0x7f040082 };
	public static final int[] ATTRS_H1 = { 0x7f0401de, 0x7f040310 };
	public static final int[] ATTRS_I1 = { 0x10100b3, 0x7f0401ea, 0x7f0401eb, 0x7f0401ed, 0x7f040219, 0x7f040223, 0x7f040224 };
	public static final int[] ATTRS_J1 = { 0x7f040034, 0x7f040035, 0x7f04004c, 0x7f0400eb, 0x7f040146, 0x7f040196, 0x7f0402fb, 0x7f04035f };
	public static final int[] ATTRS_K1_UPPER = { 0x7f040153, 0x7f040172, 0x7f0401a1, 0x7f0402ea, 0x7f0402ed };
	public static final int[] ATTRS_L1 = { 0x7f04004f, 0x7f040050 };
	public static final int[] ATTRS_O1 = { 0x101000e, 0x7f040047, 0x7f040048, 0x7f04005b, 0x7f040153, 0x7f040161, 0x7f04017b, 0x7f04017c,
			0x7f0401a1, 0x7f0401ae, 0x7f040276, 0x7f0402b4, 0x7f0402cd, 0x7f0402e2, 0x7f0402e5, 0x7f0402ea, 0x7f04038f };
	/**
	 * The single value 0x7f04004f is entry 0 of ATTRS_L1 as well, and ATTRS_L1 adds 0x7f040050 at
	 * position 1.
	 */
	public static final int[] ATTRS_P1 = { 0x7f04004f };
	public static final int[] ATTRS_R1 = { 0x7f0401d7, 0x7f040233 };
	/**
	 * The seven identifiers here are consecutive, so entry i holds 0x7f04018b + i for i from 0 to
	 * 6; position 6, for example, is 0x7f040191.
	 */
	public static final int[] ATTRS_U1 = { 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190, 0x7f040191 };
	public static final int[] ATTRS_V1 = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040189, 0x7f040192, 0x7f040193,
			0x7f040194, 0x7f04038d };
	public static final int[] ATTRS_W1 = { 0x1010109, 0x1010200, 0x7f040195 };
	public static final int[] ATTRS_A2 = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510,
			0x1010511, 0x1010512, 0x1010513 };
	public static final int[] ATTRS_B2 = { 0x10101a5, 0x1010514 };
	public static final int[] ATTRS_C2 = { 0x7f040296, 0x7f040298, 0x7f040299 };
	public static final int[] ATTRS_D2 = { 0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f040139, 0x7f04013c, 0x7f040278, 0x7f0402e9 };
	public static final int[] ATTRS_E2 = { 0x10100b3, 0x10100f4, 0x10100f5, 0x1010181 };
	public static final int[] ATTRS_F2 = { 0x10102ac, 0x10102ad };
	public static final int[] ATTRS_G2 = { 0x7f040040, 0x7f040041, 0x7f040042, 0x7f040043 };
	public static final int[] ATTRS_H2 = { 0x7f04025f, 0x7f040260, 0x7f040261, 0x7f040262, 0x7f040263 };
	public static final int[] ATTRS_I2 = { 0x1010220 };
	public static final int[] ATTRS_K2 = { 0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x10101e5, 0x7f040047, 0x7f040048, 0x7f04011b,
			0x7f040153, 0x7f0401af, 0x7f0401b1, 0x7f0401b2, 0x7f0401b3, 0x7f0401b5, 0x7f0401b6, 0x7f0402cd, 0x7f0402e2, 0x7f0402e5, 0x7f040315,
			0x7f040316 };
	/**
	 * 0x7f0402de and 0x7f0402f0 are entries 1 and 2 here but entries 4 and 6 of ATTRS_C1.
	 */
	public static final int[] ATTRS_E2_UPPER = { 0x7f0400c2, 0x7f0402de, 0x7f0402f0 };
	public static final int[] ATTRS_F2_UPPER = { 0x101020d, 0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f0402c6, 0x7f0403a3, 0x7f0403a4,
			0x7f0403a5 };
	public static final int[] ATTRS_O2 = { 0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0401c7, 0x7f0401d0, 0x7f0401d1, 0x7f0401d8, 0x7f0401d9,
			0x7f0401dd };
	public static final int[] ATTRS_Z2 = { 0x10101e5, 0x7f040086, 0x7f0400c4, 0x7f0400c6, 0x7f0402cd, 0x7f0402e2, 0x7f0402e5, 0x7f04030d,
			0x7f040315, 0x7f040316 };
	/**
	 * ATTRS_A3 and ATTRS_D3 have identical contents but are separate objects. Their entry 1,
	 * 0x7f040390, is the only entry of ATTRS_G4.
	 */
	public static final int[] ATTRS_A3 = { 0x7f040081, 0x7f040390 };
	public static final int[] ATTRS_D3 = { 0x7f040081, 0x7f040390 };
	/**
	 * ATTRS_G3 matches positions 0 and 1 of ATTRS_O3. ATTRS_O3 adds 0x7f040315 and 0x7f040316 at
	 * positions 2 and 3, which are out of range here.
	 */
	public static final int[] ATTRS_G3 = { 0x7f0402e2, 0x7f0402e5 };
	/**
	 * ATTRS_M3 is ATTRS_J3 with 0x1010034 put in front, so every J3 entry moves up one: 0x7f040232
	 * is entry 1 here and entry 2 in ATTRS_M3.
	 */
	public static final int[] ATTRS_J3 = { 0x101057f, 0x7f040232 };
	public static final int[] ATTRS_M3 = { 0x1010034, 0x101057f, 0x7f040232 };
	/**
	 * 0x10101de is entry 3 here and entry 5 of ATTRS_R3, and 0x10101e0 appears only here. The two
	 * arrays overlap in values but not in positions.
	 */
	public static final int[] ATTRS_Q3 = { 0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0 };
	public static final int[] ATTRS_R3 = { 0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 0x10101e2,
			0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f04000d, 0x7f040021, 0x7f040023, 0x7f040030, 0x7f040107, 0x7f0401b5, 0x7f0401b6,
			0x7f040293, 0x7f0402e8, 0x7f040383 };
	public static final int[] ATTRS_S3 = { 0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f0402b3, 0x7f040317 };
	public static final int[] ATTRS_T3 = { 0x10100d4, 0x10100dd, 0x101011f, 0x7f040153, 0x7f04019b, 0x7f0401c5, 0x7f0401c8, 0x7f0401ca, 0x7f0401cb,
			0x7f0401cc, 0x7f0401cd, 0x7f0401d0, 0x7f0401d1, 0x7f0401d2, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401da, 0x7f0401dd,
			0x7f040289 };
	public static final int[] ATTRS_U3 = { 0x1010176, 0x10102c9, 0x7f040294 };
	public static final int[] ATTRS_V3 = { 0x7f04030a };
	public static final int[] ATTRS_W3 = { 0x7f040391 };
	public static final int[] ATTRS_X3 = { 0x7f040295, 0x7f04029b };
	public static final int[] ATTRS_Y3 = { 0x10100c4, 0x10100eb, 0x10100f1, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f0401e9,
			0x7f0402cc, 0x7f0402fa, 0x7f040304 };
	public static final int[] ATTRS_Z3 = { 0x7f0401c0 };
	public static final int[] ATTRS_A3_UPPER = { 0x7f040056 };
	public static final int[] ATTRS_C3 = { 0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f0400df, 0x7f040102, 0x7f040131, 0x7f040198, 0x7f0401b7,
			0x7f0401e8, 0x7f0402c2, 0x7f0402c3, 0x7f0402d4, 0x7f0402d5, 0x7f040318, 0x7f040320, 0x7f040398 };
	/**
	 * These ten identifiers count up from 0x7f040116 but skip 0x7f04011b, so entry 5 holds
	 * 0x7f04011c. Past the gap, an entry is not the first value plus its position.
	 */
	public static final int[] ATTRS_D3_UPPER = { 0x7f040116, 0x7f040117, 0x7f040118, 0x7f040119, 0x7f04011a, 0x7f04011c, 0x7f04011d, 0x7f04011e,
			0x7f04011f, 0x7f040120 };
	public static final int[] ATTRS_O3 = { 0x7f0402e2, 0x7f0402e5, 0x7f040315, 0x7f040316 };
	public static final int[] ATTRS_R3_UPPER = { 0x101000e, 0x1010024, 0x1010146, 0x10102de, 0x10102df, 0x7f040199, 0x7f04019a, 0x7f0401e0,
			0x7f0401e1, 0x7f040361, 0x7f040363, 0x7f040364, 0x7f040368, 0x7f040369, 0x7f04036a, 0x7f040386, 0x7f040387, 0x7f040388, 0x7f040389 };
	public static final int[] ATTRS_S3_UPPER = { 0x7f0402f7, 0x7f0402f8, 0x7f0402f9 };
	public static final int[] ATTRS_T3_UPPER = { 0x101011f, 0x7f040022, 0x7f040032, 0x7f040044, 0x7f040047, 0x7f040048, 0x7f040153, 0x7f040273 };
	public static final int[] ATTRS_C4 = { 0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f0402ae };
	public static final int[] ATTRS_D4 = { 0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d };
	/**
	 * 0x1010199 is also entry 1 of ATTRS_I and entry 0 of ATTRS_J.
	 */
	public static final int[] ATTRS_E4 = { 0x1010199 };
	public static final int[] ATTRS_F4 = { 0x1010124, 0x1010125, 0x1010142, 0x7f0402eb, 0x7f040302, 0x7f040321, 0x7f040322, 0x7f040324, 0x7f040365,
			0x7f040366, 0x7f040367, 0x7f040385, 0x7f04038a, 0x7f04038b };
	public static final int[] ATTRS_G4 = { 0x7f040390 };
	public static final int[] ATTRS_H4 = { 0x1010002, 0x10100f2, 0x101014f };
	/**
	 * ATTRS_I4 has 25 entries. Entry i is 0x7f040325 + i for i from 0 to 21 (0x7f04033a);
	 * 0x7f04033b is absent, so position 22 holds 0x7f04033c and position 24 holds 0x7f04033e.
	 */
	public static final int[] ATTRS_I4 = { 0x7f040325, 0x7f040326, 0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032a, 0x7f04032b, 0x7f04032c, 0x7f04032d,
			0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040332, 0x7f040333, 0x7f040334, 0x7f040335, 0x7f040336, 0x7f040337, 0x7f040338,
			0x7f040339, 0x7f04033a, 0x7f04033c, 0x7f04033d, 0x7f04033e };
	public static final int[] ATTRS_I4_UPPER = { 0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 0x1010163,
			0x1010164, 0x10103ac, 0x1010585, 0x7f04018a, 0x7f040193, 0x7f04033f, 0x7f04035b };
	public static final int[] ATTRS_W4 = { 0x7f040359 };
	/**
	 * ATTRS_Y4 has 62 entries, positions 0 to 61 (0x3d), exactly enough for INDEX_G6_LOWER, the
	 * largest position constant.
	 */
	public static final int[] ATTRS_Y4 = { 0x101000e, 0x101009a, 0x1010150, 0x7f040065, 0x7f040066, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f04006a,
			0x7f04006b, 0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012b,
			0x7f040159, 0x7f04015a, 0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f04015e, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f040165, 0x7f040166,
			0x7f040167, 0x7f040168, 0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7, 0x7f0402a3,
			0x7f0402a4, 0x7f0402a5, 0x7f0402a6, 0x7f0402a7, 0x7f0402a9, 0x7f0402aa, 0x7f0402ab, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0402e2,
			0x7f0402e5, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f04031d, 0x7f04031e, 0x7f04031f };
	public static final int[] ATTRS_H6 = { 0x1010034, 0x7f04015f, 0x7f040160 };
	/**
	 * ATTRS_L6 has 30 entries, so positions up to 29 (0x1d) are valid here.
	 */
	public static final int[] ATTRS_L6 = { 0x10100af, 0x1010140, 0x7f04007b, 0x7f0400e7, 0x7f0400e8, 0x7f040108, 0x7f040109, 0x7f04010a, 0x7f04010b,
			0x7f04010c, 0x7f04010d, 0x7f04024a, 0x7f04024b, 0x7f040274, 0x7f040289, 0x7f04028c, 0x7f04028d, 0x7f0402ae, 0x7f040319, 0x7f04031a,
			0x7f04031b, 0x7f040370, 0x7f040372, 0x7f040373, 0x7f040374, 0x7f040375, 0x7f040376, 0x7f040377, 0x7f040378, 0x7f040379 };
	public static final int[] ATTRS_M6 = { 0x1010034, 0x10100d5, 0x10100f6, 0x101013f, 0x1010140, 0x101014f, 0x7f040047 };
	public static final int[] ATTRS_N6 = { 0x1010000, 0x10100da, 0x7f040297, 0x7f04029a, 0x7f04035d };
	public static final int[] ATTRS_O6 = { 0x10100d4, 0x7f040047, 0x7f040048 };
	public static final int[] ATTRS_P6 = { 0x10100c4 };
	/**
	 * 0x10100d0 is entry 0 here and in ATTRS_I, entry 1 of ATTRS_Q3 and entry 2 of ATTRS_R3, so
	 * one identifier falls at three different positions across these arrays.
	 */
	public static final int[] ATTRS_Q6 = { 0x10100d0, 0x10100f2, 0x10100f3 };
}
