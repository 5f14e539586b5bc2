/*
 * A resettable flag guarded by the object's own monitor. trySignal sets it once and wakes every
 * waiter, await and awaitUninterruptibly block until it is set, and consume clears it so it can be
 * signaled again.
 */
package unnamed;

public class SignalGate {
    private final TimeSource owner;
    private boolean signaled;

    public SignalGate() {
        this(TimeSource.DEFAULT);
    }

    public SignalGate(TimeSource owner) {
        this.owner = owner;
    }

    public synchronized void await() throws InterruptedException {
        // The loop re-checks the flag after each wakeup, so a spurious wakeup does not end the
        // wait.
        while (!signaled) {
            wait();
        }
    }

    // Waits without giving up on interrupts; the interrupt flag is restored afterwards.
    public synchronized void awaitUninterruptibly() {
        boolean interrupted = false;
        while (!signaled) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Only recorded; interrupting again here would make the next wait throw at once.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns whether the flag was set and clears it, without waking any waiters.
     */
    public synchronized boolean consume() {
        boolean wasSignaled = signaled;
        signaled = false;
        return wasSignaled;
    }

    public synchronized boolean isSignaled() {
        return signaled;
    }

    /**
     * Returns false when already signaled, so only the first of several callers succeeds until
     * consume clears the flag.
     */
    public synchronized boolean trySignal() {
        if (signaled) {
            return false;
        }
        signaled = true;
        notifyAll();
        return true;
    }
}
