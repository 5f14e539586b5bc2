/*
 * Contract for a typed amount, with a shared default instance.
 */
package unnamed;

public interface AmountInfo {
    public static final AmountInfo DEFAULT = new DefaultAmount();

    int getAmount();

    String getType();
}
