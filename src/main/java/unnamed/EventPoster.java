/*
 * Queues each subscription and event as a pending post, then hands this object to the bus
 * executor. Each run takes one queued post and invokes its subscriber, so every enqueue is paired
 * with exactly one run.
 */
package unnamed;

class EventPoster implements Runnable, Scheduler {

    private final EventBus2 eventBus;
    private final PendingPostQueue pendingQueue;

    EventPoster(EventBus2 eventBus) {
        this.eventBus = eventBus;
        pendingQueue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription,
                        final Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        pendingQueue.enqueue(pendingPost);
        eventBus.getExecutor().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = pendingQueue.poll();
        // An empty queue means run executed without a matching enqueue, which is treated as an
        // error rather than ignored.
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }
}
