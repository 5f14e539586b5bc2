package unnamed;

/**
 * Task that passes its result to the callback of the owning session when run.
 */
final class DeferredTask extends BaseTask {
    final CastSession2 owner;
    DeferredTask(CastSession2 castSession) {
        super(castSession, false);
        owner = castSession;
    }

    @Override
    protected final void execute() {
        CastSession2.getCallback(owner).onResult(getResult());
    }
}
