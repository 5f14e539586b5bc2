/*
 * Captures a handler and a zza result so that running the task hands both to
 * CastResultHandler.deliver.
 */
package unnamed;

import com.google.android.gms.cast.internal.zza;

final class ResultDeliveryTask implements Runnable {
	final CastResultHandler owner;
	final zza result;

	ResultDeliveryTask(CastResultDispatcher factory, CastResultHandler owner, zza result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		CastResultHandler.deliver(owner, result);
	}
}
