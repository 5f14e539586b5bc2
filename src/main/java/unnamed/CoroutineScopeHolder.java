/*
 * Turns a coroutine context into a closeable scope: the scope exposes the context it was given,
 * and close cancels the Job held in that context, stopping coroutines started in this scope.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import java.io.Closeable;

public final class CoroutineScopeHolder implements Closeable, CoroutineScope {
    private final CoroutineContext context;

    /**
     * 构造方法
     *
     * @param context 协程上下文
     */
    public CoroutineScopeHolder(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * 获取协程上下文方法
     *
     * @return 返回协程上下文方法
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    /**
     * 关闭方法
     *
     */
    @Override
    public void close() {
        // A null cause requests plain cancellation.
        JobKt.cancel(getCoroutineContext(), null);
    }
}
