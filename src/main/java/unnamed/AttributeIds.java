/*
 * Holds three attribute resource ids, picked by the STATE_OFF, STATE_ON and STATE_AUTO indices.
 */
package unnamed;

public final class AttributeIds {
  // Indices into ATTR_IDS
  public static final int STATE_ON = 1;
  public static final int STATE_OFF = 0;
  public static final int STATE_AUTO = 2;
  public static final int[] ATTR_IDS = { 2130968615, 2130968616, 2130968617 };
}
