package unnamed;

/**
 * Maps the speed bar's progress to a playback speed and back. The bar's ticks at a quarter, a half and
 * three quarters stand for 1x, 2x and 4x; the ends are 0.25x and 8x; speeds step by 0.05 between ticks.
 */
public class SpeedConverter {
    private static final float[] SPEEDS = {0.25f, 1.0f, 2.0f, 4.0f, 8.0f};

    public static float toSpeed(int progress, int max) {
        if (max <= 0) {
            return 1.0f;
        }
        float f = Math.max(0f, Math.min(1f, progress / (float) max)) * (SPEEDS.length - 1);
        int seg = Math.min((int) f, SPEEDS.length - 2);
        float speed = SPEEDS[seg] + (SPEEDS[seg + 1] - SPEEDS[seg]) * (f - seg);
        return Math.round(speed * 20f) / 20f;
    }

    public static int toProgress(float speed, int max) {
        float s = Math.max(SPEEDS[0], Math.min(SPEEDS[SPEEDS.length - 1], speed));
        int seg = 0;
        while (seg < SPEEDS.length - 2 && s > SPEEDS[seg + 1]) {
            seg++;
        }
        float f = seg + (s - SPEEDS[seg]) / (SPEEDS[seg + 1] - SPEEDS[seg]);
        return Math.round(f / (SPEEDS.length - 1) * max);
    }
}
