/*
 * Reads one JSON object into an il2, choosing each key's handling by its index in SHAPE_KEYS. "nm"
 * gives a string, "sy" an il2.a value, "hd" a boolean and "p" a point pair from v6.b. The
 * remaining keys give r6 values from MediaLoaders: "or" and "ir" through loadDefault, the others
 * through loadWithFlag with false. Keys missing from the input leave their local null, or false
 * for "hd", and a repeated key keeps its last value.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;

class ShapeLayerParser {
    /**
     * The case numbers below are positions in this list, so reordering it changes which value each
     * case reads.
     */
    private static final dk1.a SHAPE_KEYS = dk1.a.a("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd");

    static il2 parseShapeLayer(dk1 jsonReader, hr1 composition) throws EOFException, wj1 {
        String str = null;
        il2.a ellipse = null;
        boolean hidden = false;
        r6 knot = null;
        f7<PointF, PointF> position = null;
        r6 rectangle = null;
        r6 knot2 = null;
        r6 knot3 = null;
        r6 knot4 = null;
        r6 knot5 = null;
        // Loops while the reader reports another name in the current object.
        while (jsonReader.v()) {
            switch (jsonReader.g0(SHAPE_KEYS)) {
                case 0:
                    str = jsonReader.Q();
                    break;
                case 1:
                    ellipse = il2.a.a(jsonReader.K());
                    break;
                case 2:
                    knot = MediaLoaders.loadWithFlag(jsonReader, composition, false);
                    break;
                case 3:
                    position = v6.b(jsonReader, composition);
                    break;
                case 4:
                    rectangle = MediaLoaders.loadWithFlag(jsonReader, composition, false);
                    break;
                case 5:
                    knot3 = MediaLoaders.loadDefault(jsonReader, composition);
                    break;
                case 6:
                    knot5 = MediaLoaders.loadWithFlag(jsonReader, composition, false);
                    break;
                case 7:
                    knot2 = MediaLoaders.loadDefault(jsonReader, composition);
                    break;
                case 8:
                    knot4 = MediaLoaders.loadWithFlag(jsonReader, composition, false);
                    break;
                case 9:
                    hidden = jsonReader.A();
                    break;
                // Keys not in SHAPE_KEYS land here and are passed to k0 and then p0.
                default:
                    jsonReader.k0();
                    jsonReader.p0();
                    break;
            }
        }
        // Argument order differs from case order: after "r", the constructor gets knot2 from "ir",
        // knot3 from "or", knot4 from "is" and knot5 from "os".
        return new il2(str, ellipse, knot, position, rectangle, knot2, knot3, knot4, knot5, hidden);
    }
}
