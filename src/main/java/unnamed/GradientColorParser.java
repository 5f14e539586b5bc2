/*
 * Parses a flat list of numbers into a gradient of color stops, then folds any trailing opacity
 * stops into each color's alpha. parse reads every number, turns the first stopCount*4 into
 * position/red/green/blue stops and builds the GradientColor. It then hands the leftover numbers
 * to applyAlphaStops, which uses interpolateAlpha to set each color's alpha. The stop count lives
 * on the instance, so once inferred it stays fixed for later parses.
 */
package unnamed;

import android.graphics.Color;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

public class GradientColorParser implements ValueParser<GradientColor> {

    /**
     * Expected number of color stops; -1 means infer it on the first parse, after which the
     * inferred value replaces it.
     */
    private int stopCount;

    public GradientColorParser(int stopCount) {
        this.stopCount = stopCount;
    }

    @Override
    public GradientColor parse(JsonReader reader, float scale)
            throws EOFException, JsonParseException {
        List<Float> array = new ArrayList<>();

        // The stops may or may not be wrapped in an array.
        boolean isArray = reader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            array.add((float) reader.nextDouble());
        }
        if (isArray) {
            reader.endArray();
        }
        // Every four numbers make one stop, e.g. 10 values infer 2 stops and leave 2 values for
        // one alpha stop.
        if (stopCount == -1) {
            stopCount = array.size() / 4;
        }
        float[] positions = new float[stopCount];
        int[] colors = new int[stopCount];
        // r and g carry across iterations so the color can be built when blue, the fourth value of
        // each group, arrives.
        int r = 0, g = 0, b = 0;
        for (int i = 0; i < stopCount * 4; i++) {
            int colorIndex = i / 4;
            double value = array.get(i);
            switch (i % 4) {
                case 0:
                    // A position at or below the previous one becomes its own value plus 0.01,
                    // e.g. 0.5 after 0.5 becomes 0.51.
                    if (colorIndex > 0 && positions[colorIndex - 1] >= (float) value) {
                        // Sometimes the stops come in out of order.
                        positions[colorIndex] = (float) value + 0.01f;
                    } else {
                        positions[colorIndex] = (float) value;
                    }
                    break;
                case 1:
                    r = (int) (value * 255);
                    break;
                case 2:
                    g = (int) (value * 255);
                    break;
                case 3:
                    b = (int) (value * 255);
                    colors[colorIndex] = Color.argb(255, r, g, b);
                    break;
            }
        }
        GradientColor gradientColor = new GradientColor(positions, colors);
        applyAlphaStops(gradientColor, array);
        return gradientColor;
    }

    private void applyAlphaStops(GradientColor gradientColor, List<Float> array) {
        // Numbers after the color stops are read as (position, opacity) pairs; with none left,
        // colors keep full alpha.
        int alphaStops = array.size() - stopCount * 4;
        if (alphaStops <= 0) {
            // No alpha stops are present.
            return;
        }

        int alphaStopCount = alphaStops / 2;

        double positions[] = new double[alphaStopCount];
        double opacities[] = new double[alphaStopCount];

        int alphaIndex = 0;
        // Pairs start at index stopCount*4, which is even, so even indices hold positions and odd
        // indices opacities.
        for (int i = stopCount * 4; i < array.size(); i++) {
            if (i % 2 == 0) {
                positions[alphaIndex] = array.get(i);
            } else {
                opacities[alphaIndex] = array.get(i);
                alphaIndex++;
            }
        }

        for (int i = 0; i < gradientColor.getSize(); i++) {
            float progressIntoGradient = gradientColor.getPositions()[i];
            int color = gradientColor.getColors()[i];
            // E.g. alpha stops (0, 1) and (1, 0.5) give a color at 0.5 the alpha 0.75*255,
            // truncated to 191.
            int a = interpolateAlpha(progressIntoGradient, positions, opacities);
            gradientColor.getColors()[i] = Color.argb(a, Color.red(color), 
                    Color.green(color), Color.blue(color));
        }
    }

    private int interpolateAlpha(double progressIntoGradient, double positions[],
            double opacities[]) {

        // Lerps from the previous stop to the first stop at or past the position; clamping gives
        // positions before the first stop the first opacity, and a single stop skips the loop.
        for (int i = 1; i < positions.length; i++) {
            double thisPosition = positions[i];
            double prevPosition = positions[i - 1];
            if (thisPosition >= progressIntoGradient) {

                double progress =
                        MathUtils2.clamp((progressIntoGradient - prevPosition) / (thisPosition
                                - prevPosition), 0.0, 1.0);
                return (int) (MathUtils2.lerp(opacities[i - 1], opacities[i], progress) * 255);
            }
        }
        // If it makes it all the way here, that means it is outside of the range of the stops.
        // So return the outlier opacity.
        return (int) (opacities[opacities.length - 1] * 255);
    }
}
