/*
 * Single-method callback that receives a result of type R.
 */
package unnamed;

public interface ResultCallback2<R> {

    void setResult(R r);
}
