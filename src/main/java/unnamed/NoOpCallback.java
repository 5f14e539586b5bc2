/*
 * Kotlin zero-argument function that does nothing and returns Unit; INSTANCE lets callers share
 * one object.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

final class NoOpCallback extends Lambda<Unit> implements Function0<Unit> {
    public static final unnamed.NoOpCallback INSTANCE = new unnamed.NoOpCallback();

    NoOpCallback() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Unit invoke() {
        this.doNothing();
        return Unit.INSTANCE;
    }
}
