/*
 * Contract for polling readiness and receiving an integer failure code.
 */
package unnamed;

public interface AdReadiness {

    boolean isReady();

    void onFailed(int errorCode);
}
