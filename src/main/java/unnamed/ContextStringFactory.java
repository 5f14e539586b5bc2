/*
 * Supplies a String by passing the Context from the injected provider to
 * ContextModuleProvider.provideContextModule. The Context is fetched again on every get call.
 */
package unnamed;

import android.content.Context;

public final class ContextStringFactory implements Provider<String> {
    private final DependencyProvider<Context> contextProvider;

    public ContextStringFactory(final DependencyProvider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStringFactory create(final DependencyProvider<Context> contextProvider) {
        return new ContextStringFactory(contextProvider);
    }

    public static String provideString(final Context context) {
        // A null result is rejected by NullChecks with this message.
        return NullChecks.requireNonNull(ContextModuleProvider.provideContextModule(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideString(contextProvider.get());
    }
}
