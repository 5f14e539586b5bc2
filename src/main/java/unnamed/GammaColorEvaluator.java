/*
 * Animator type evaluator that blends two packed ARGB integer colors by decoding each color
 * channel with gamma 2.2, interpolating, and re-encoding; one shared instance is exposed.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {
    private static final double gamma = 2.2d;
    private static final GammaColorEvaluator instance = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return instance;
    }

    // Interpolates the color channels in linear space and the alpha channel directly
    public Object evaluate(float fraction, Object startColor, Object endColor) {
        // Both color arguments must be Integer instances, otherwise these casts throw
        // ClassCastException.
        int start = (Integer) startColor;
        float startAlpha = ((start >> 24) & 255) / 255.0f;
        int end = (Integer) endColor;
        float startRed = (float) Math.pow(((start >> 16) & 255) / 255.0f, gamma);
        float startGreen = (float) Math.pow(((start >> 8) & 255) / 255.0f, gamma);
        float startBlue = (float) Math.pow((start & 255) / 255.0f, gamma);
        float endRed = (float) Math.pow(((end >> 16) & 255) / 255.0f, gamma);
        float endGreen = (float) Math.pow(((end >> 8) & 255) / 255.0f, gamma);
        float endBlue = (float) Math.pow((end & 255) / 255.0f, gamma);
        // The exponent is 1/2.2, which undoes the decode; black to white at fraction 0.5 gives
        // linear 0.5, then 0.5^(1/2.2) ≈ 0.73, times 255 ≈ 186, so the midpoint is 0xFFBABABA
        // instead of 0xFF808080.
        float red = (float) Math.pow(startRed + (endRed - startRed) * fraction, 0.45454545454545453d) * 255.0f;
        float green = (float) Math.pow(startGreen + (endGreen - startGreen) * fraction, 0.45454545454545453d) * 255.0f;
        float blue = (float) Math.pow(startBlue + fraction * (endBlue - startBlue), 0.45454545454545453d) * 255.0f;
        // Shifting an alpha above 127 into the top byte yields a negative int, but the OR below
        // still packs the ARGB bits correctly.
        int alpha = Math.round((startAlpha + ((((end >> 24) & 255) / 255.0f) - startAlpha) * fraction) * 255.0f) << 24;
        return Math.round(red) << 16 | alpha | Math.round(green) << 8 | Math.round(blue);
    }
}
