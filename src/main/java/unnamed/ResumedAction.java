/*
 * Stateless no-op Kotlin function of zero arguments, shared through one instance, that
 * LifecycleCallbacks hands the listener with resumed-page events.
 */
package unnamed;

final class ResumedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final ResumedAction instance = new ResumedAction();

    ResumedAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return kotlin.Unit.INSTANCE;
    }
}
