/*
 * Kotlin zero-argument function singleton whose invocation does nothing and returns Unit;
 * WatcherListener passes it when a banner starts.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

final class DisabledNoOp extends Lambda implements Function0 {
   public static final DisabledNoOp INSTANCE = new DisabledNoOp();

   DisabledNoOp() {
      // Arity 0 matches the Function0 interface.
      super(0);
   }

   public final void doNothing() {
   }

   @Override
   public Object invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }
}
