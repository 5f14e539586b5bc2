/*
 * Keeps a float sum and a sample count, halving both at Integer.MAX_VALUE so the count cannot
 * overflow.
 */
package unnamed;

public class RunningAverage {
    private float sum;
    private int count;

    public void addSample(float sample) {
        float newSum = sum + sample;
        int newCount = count + 1;

        sum = newSum;
        count = newCount;

        if (newCount == Integer.MAX_VALUE) {
            sum = newSum / 2.0F;
            count = newCount / 2;
        }
    }
}
