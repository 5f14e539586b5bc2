package unnamed;

final class ResumedAction extends LambdaBase implements NoArgCallback {
    public static final ResumedAction instance = new ResumedAction();

    ResumedAction() {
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
