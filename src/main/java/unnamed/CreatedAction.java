/*
 * Stateless no-op Kotlin function of zero arguments, shared through one instance, that
 * LifecycleCallbacks hands the listener with created-page events.
 */
package unnamed;

final class CreatedAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final CreatedAction instance = new CreatedAction();

    CreatedAction() {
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
