/*
 * Zero-argument Kotlin lambda that builds an InterstitialManager from the splash config and
 * attaches SessionManager's shared callback; SessionManager uses it to create its session lazily.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SessionFactory extends Lambda<InterstitialManager> implements Function0<InterstitialManager> {
  public static final SessionFactory INSTANCE = new SessionFactory();


  @Override
  public final InterstitialManager invoke() {
    InterstitialManager manager = InterstitialFactory.create(AdConstants.getSplashConfig(), 1);
    manager.setCallback(SessionManager.getCallback());
    return manager;
  }

  SessionFactory() {
    super(0);
  }
}
