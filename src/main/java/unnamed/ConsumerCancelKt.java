/*
 * Cancels a receive channel on behalf of its consumer, turning the consumer's failure, if any,
 * into the CancellationException passed to cancel.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.ExceptionsKt;

final class ConsumerCancelKt {
    public static final void cancelConsumer(ReceiveChannel<?> cancelConsumer, Throwable th) {
        CancellationException cancellationException = null;

        // A null cause leaves the exception null, so the channel is cancelled with no cause. An
        // existing CancellationException is passed as is, and anything else is wrapped with th as
        // its cause.
        if (th != null) {
            CancellationException cancellationException2 = (CancellationException) (th instanceof CancellationException ? th : null);

            if (cancellationException2 != null) {
                cancellationException = cancellationException2;
            } else {
                cancellationException = ExceptionsKt.CancellationException("Channel was consumed, consumer had failed", th);
            }
        }

        cancelConsumer.cancel(cancellationException);
    }
}
