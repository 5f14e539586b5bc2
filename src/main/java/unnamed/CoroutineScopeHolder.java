package unnamed;

import kotlinx.coroutines.CoroutineScope;

import java.io.Closeable;

public final class CoroutineScopeHolder implements Closeable, CoroutineScope {
    private final ChannelConfig context;

    /**
     * 构造方法
     *
     * @param context 协程上下文
     */
    public CoroutineScopeHolder(ChannelConfig context) {
        ArgChecks.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * 获取协程上下文方法
     *
     * @return 返回协程上下文方法
     */
    @Override
    public ChannelConfig getCoroutineContext() {
        return this.context;
    }

    /**
     * 关闭方法
     *
     */
    @Override
    public void close() {
        CoroutineScopes.cancelDefault(getCoroutineContext(), null, 1, null);
    }
}
