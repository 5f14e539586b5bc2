/*
 * Callable whose call opens the private "google_sdk_flags" shared preferences of the given context
 * and returns that SharedPreferences object.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

final class FlagsPrefsLoader implements Callable {
	FlagsPrefsLoader(Context context) {
		this.context = context;
	}
	
	private final Context context;
	
	@Override
	public final Object call() {
		return this.context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
	}
}
