/*
 * Declares a single boolean check, zza, for implementing classes.
 */
package unnamed;

public interface Verifiable {
	boolean zza();
}
