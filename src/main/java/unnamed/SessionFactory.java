package unnamed;

final class SessionFactory extends AbstractLambda<InterstitialManager> implements NoArgFunction<InterstitialManager> {
  public static final SessionFactory INSTANCE = new SessionFactory();


  @Override
  public final InterstitialManager invoke() {
    InterstitialManager manager = InterstitialManagers.create(AdConstants.getSplashConfig(), 1);
    manager.setCallback(SessionManager.getCallback());
    return manager;
  }

  SessionFactory() {
    super(0);
  }
}
