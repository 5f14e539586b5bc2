/*
 * Reads a color from JSON as three or four numbers, optionally wrapped in an array, and turns it
 * into an ARGB int through the single shared instance.
 */
package unnamed;

import android.graphics.Color;

import java.io.EOFException;

public class ColorParser implements ValueParser<Integer> {

  public static final ColorParser instance = new ColorParser();

  private ColorParser() {
  }

  @Override
  public Integer parseColor(JsonReader reader, float scale) throws EOFException, JsonFormatException {
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }

    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();

    double a = 1;
    // The fourth number is optional; without it alpha starts at 1.
    if (reader.peek() == JsonReader.Token.NUMBER) {
      a = reader.nextDouble();
    }

    if (isArray) {
      reader.endArray();
    }

    // 0..1 范围的分量按 0..255 换算
    if (r <= 1 && g <= 1 && b <= 1) {
      r *= 255;
      g *= 255;
      b *= 255;
      // Alpha is scaled only when it is also at most 1; for example [1, 0.5, 0, 1] becomes 255,
      // 127.5, 0, 255, and the int casts give argb(255, 255, 127, 0).
      if (a <= 1) {
        a *= 255;
      }
    }

    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
