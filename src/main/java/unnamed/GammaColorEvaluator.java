package unnamed;

import android.animation.TypeEvaluator;

public class GammaColorEvaluator implements TypeEvaluator {
    private static final double gamma = 2.2d;
    private static final GammaColorEvaluator instance = new GammaColorEvaluator();

    public static GammaColorEvaluator getInstance() {
        return instance;
    }

    // Interpolates the color channels in linear space and the alpha channel directly
    public Object evaluate(float f, Object startColor, Object endColor) {
        int i = (Integer) startColor;
        float f2 = ((float) ((i >> 24) & 255)) / 255.0f;
        int i2 = (Integer) endColor;
        float pow = (float) Math.pow((double) (((float) ((i >> 16) & 255)) / 255.0f), gamma);
        float pow2 = (float) Math.pow((double) (((float) ((i >> 8) & 255)) / 255.0f), gamma);
        float pow3 = (float) Math.pow((double) (((float) (i & 255)) / 255.0f), gamma);
        float pow4 = (float) Math.pow((double) (((float) ((i2 >> 16) & 255)) / 255.0f), gamma);
        float pow5 = (float) Math.pow((double) (((float) ((i2 >> 8) & 255)) / 255.0f), gamma);
        float pow6 = (float) Math.pow((double) (((float) (i2 & 255)) / 255.0f), gamma);
        float red = (float) Math.pow(pow + (pow4 - pow) * f, 0.45454545454545453d) * 255.0f;
        float green = (float) Math.pow(pow2 + (pow5 - pow2) * f, 0.45454545454545453d) * 255.0f;
        float blue = (float) Math.pow(pow3 + f * (pow6 - pow3), 0.45454545454545453d) * 255.0f;
        int alpha = Math.round((f2 + ((((float) ((i2 >> 24) & 255)) / 255.0f) - f2) * f) * 255.0f) << 24;
        return Math.round(red) << 16 | alpha | Math.round(green) << 8 | Math.round(blue);
    }
}
