/*
 * Receiving side of a channel: receive takes a continuation in Kotlin suspend-function shape, next
 * to poll, iteration and cancellation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ChannelResult;

public interface ReceiveChannel<E> {
   Object receive(Continuation<? super ChannelResult<? extends E>> completion);
   Object poll();

   ChannelIterator<E> iterator();

   void cancel(CancellationException cause);

}
