/*
 * Mixes two ARGB colors: red, green and blue are decoded with the sRGB transfer curve,
 * interpolated in linear light and re-encoded, while alpha is interpolated as it is.
 */
package unnamed;

public class ColorInterpolator {
    private static float toLinear(float srgb) {
        return (srgb <= 0.04045f) ? (srgb / 12.92f) : (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f);
    }

    private static float toSrgb(float linear) {
        return (linear <= 0.0031308f) ? (linear * 12.92f) : (float) (1.055f * Math.pow(linear, 1.0f / 2.4f) - 0.055f);
    }

    // Blends the color channels in linear light and the alpha channel directly
    public static int blendColors(float fraction, int startColor, int endColor) {
        // Equal colors return unchanged, skipping the float round trip and its rounding.
        if (startColor == endColor) {
            return startColor;
        }
        float a0 = ((startColor >> 24) & 0xFF) / 255.0f;
        float r0 = toLinear(((startColor >> 16) & 0xFF) / 255.0f);
        float g0 = toLinear(((startColor >> 8) & 0xFF) / 255.0f);
        float b0 = toLinear((startColor & 0xFF) / 255.0f);
        float a1 = ((endColor >> 24) & 0xFF) / 255.0f;
        float r1 = toLinear(((endColor >> 16) & 0xFF) / 255.0f);
        float g1 = toLinear(((endColor >> 8) & 0xFF) / 255.0f);
        float b1 = toLinear((endColor & 0xFF) / 255.0f);
        // Example: black to white at fraction 0.5 gives linear 0.5, which toSrgb maps to about
        // 0.735, so each channel becomes 188 rather than the 128 a plain sRGB average would give.
        float blendedR = toSrgb(r0 + fraction * (r1 - r0)) * 255.0f;
        float blendedG = toSrgb(g0 + fraction * (g1 - g0)) * 255.0f;
        float blendedB = toSrgb(b0 + fraction * (b1 - b0)) * 255.0f;
        float blendedA = (a0 + fraction * (a1 - a0)) * 255.0f;
        return (Math.round(blendedA) << 24) | (Math.round(blendedR) << 16) | (Math.round(blendedG) << 8) | Math.round(blendedB);
    }
}
