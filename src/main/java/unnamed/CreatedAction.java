package unnamed;

final class CreatedAction extends LambdaBase implements NoArgCallback {
    public static final CreatedAction instance = new CreatedAction();

    CreatedAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return UnitResult.INSTANCE;
    }
}
