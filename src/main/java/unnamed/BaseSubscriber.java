package unnamed;

/**
 * Base class for an {@link Observer} that manages its {@link Subscription}s
 * and the backpressure requests made to its {@link Producer}.
 * <p>
 * Subclasses call {@link #request} to ask the producer for more items.
 * Until a producer is set, requested amounts are only recorded.
 *
 * @param <T>
 *            the observed value type
 */

public abstract class BaseSubscriber<T> implements Observer<T>, Subscription {

	// represents request not yet set
	private final static long NOT_SET = Long.MIN_VALUE;

	// state will be protected by this (BaseSubscriber)
	private long requested = NOT_SET;
	private final BaseSubscriber<?> parent;
	private final SubscriptionList subscriptions;
	private Producer producer;

	/**
	 * Constructor without a parent; this subscriber has its own
	 * subscriptions.
	 */
	protected BaseSubscriber() {
		this(null, false);
	}

	/**
	 * Constructor that chains unsubscription and backpressure requests from the
	 * arguments.
	 *
	 * @param parent
	 *            the parent Subscriber to chain to
	 */
	protected BaseSubscriber(BaseSubscriber<?> parent) {
		this(parent, true);
	}

	/**
	 * Constructor. Chain unsubscription and backpressure requests from the
	 * arguments.
	 *
	 * @param parent
	 *            the parent Subscriber to chain to
	 * @param shareSubscriptions
	 *            set to false to allow unsubscription of this independent of the
	 *            parent
	 */
	protected BaseSubscriber(BaseSubscriber<?> parent, boolean shareSubscriptions) {
		this.parent = parent;
		this.subscriptions = (!shareSubscriptions || parent == null) ? new SubscriptionList()
				: parent.subscriptions;
	}

	/**
	 * Adds {@code n} to {@code requested} and guards against overflow,
	 * setting to {@code Long.MAX_VALUE} if overflow occurs after adding.
	 * If nothing has been requested yet, {@code n} is stored as is.
	 * 
	 * @param n
	 *            request amount
	 */
	private void addRequested(long n) {

		// get the current amount requested since BaseSubscriber has
		// started
		long r = this.requested;

		// if nothing has been requested yet, the amount is simply stored
		if (r != NOT_SET) {
			long u = r + n;
			// With the way MAX_VALUE is defined, the sum will be
			// negative only if there is overflow
			if (u >= 0) {
				// if no overflow we set what we expect
				this.requested = u;
				return;
			}
			// if overflow, that means we overflow anyways to L.MAX
			n = Long.MAX_VALUE;
		}
		this.requested = n;
	}

	@Override
	public final boolean isUnsubscribed() {
		return subscriptions.isUnsubscribed();
	}

	@Override
	public final void unsubscribe() {
		subscriptions.unsubscribe();
	}

	/**
	 * Hook for subclasses to initialize; does nothing by default.
	 */
	public void onStart() {

	}

	/**
	 * Requests a specific {@code n} of elements. If no producer has been set
	 * yet, the amount is recorded and passed on once {@link #setProducer} is
	 * called.
	 * 
	 * @param n
	 *            number of items requested
	 */
	protected final void request(long n) {
		if (n < 0) {
			throw new IllegalArgumentException("number requested cannot be negative: " + n);
		}
		Producer p;
		synchronized (this) {
			p = producer;
			if (p == null) {
				addRequested(n);
				return;
			}
		}
		p.request(n);
	}

	/**
	 * Sets the producer. If there is a parent and nothing has been requested
	 * yet, the producer is handed to the parent; otherwise the recorded amount
	 * (or {@code Long.MAX_VALUE} if none) is requested from it.
	 */
	public void setProducer(Producer producer) {
		long toRequest;
		BaseSubscriber<?> p;
		boolean passToParent;
		synchronized (this) {

			// get the amount that has currently been requested from
			// BaseSubscriber
			toRequest = requested;
			// now that we have whatever the prior request was, we can set
			// the new producer
			this.producer = producer;
			// pass to the parent only if nothing has been requested here
			p = parent;
			passToParent = p != null && toRequest == NOT_SET;
		}

		if (passToParent) {
			// then we set the parent's producer to this, ensuring
			// guaranteed chaining up the chaining operator tree
			p.setProducer(producer);
		} else {

			if (toRequest == NOT_SET) {

				// if nothing has been requested, then 
				// request the max value
				producer.request(Long.MAX_VALUE);
			} else {
				// else request the recorded amount
				producer.request(toRequest);
			}
		}
	}

	/**
	 * Use this to add subscriptions to this BaseSubscriber so that if it is
	 * unsubscribed all the subscriptions will be unsubscribed.
	 *
	 * @param s
	 *            the subscription to add
	 */
	public final void add(Subscription s) {
		subscriptions.add(s);
	}

}
