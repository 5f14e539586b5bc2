package unnamed;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 在执行器的工作线程上通过有界队列投递事件的操作符.
 *
 * @param <T>
 *            元素类型
 */
public final class OperatorOnBackpressureBuffer<T> implements EventStream.Operator<T, T> {

    private final MainExecutor producer;
    private final boolean delayError;
    private final int bufferSize;

    public OperatorOnBackpressureBuffer(MainExecutor producer, boolean delayError, int bufferSize) {
        this.producer = producer;
        this.delayError = delayError;
        this.bufferSize = bufferSize <= 0 ? SynchronousExecutor.DEFAULT_BUFFER_SIZE : bufferSize;
    }

    /**
    *
    * Returns {@code c} unchanged for immediate and trampoline executors;
    * otherwise wraps {@code c} in a subscriber that delivers on a worker.
    */
    @Override
    public BaseSubscriber<? super T> lift(final BaseSubscriber<? super T> c) {
        if (producer instanceof ImmediateExecutor) {
           
            return c;
        } else if (producer instanceof TrampolineExecutor) {
            return c;
        }
        BackpressureBufferSubscriber<T> parent = new BackpressureBufferSubscriber<T>(producer, c,
                delayError, bufferSize);
        parent.init();
        return parent;
    }

    /** Class that holds the state of the operator. */
    static final class BackpressureBufferSubscriber<T> extends BaseSubscriber<T>
            implements Action {

        /** The child who receives the events of the operator. */
        final BaseSubscriber<? super T> child;// 下游

        /** The scheduler worker to schedule on. */
        final MainExecutor.Worker worker;
        /** Queue to hold the values emitted by the source.*/
        final Queue<Object> queue;
        /** Should the operator delay errors? */
        final boolean delayError;

        /**  The limit after which the operator will replenish upstream. */
        final int limit;

        /** The indicator that there was a terminal event. */
        volatile boolean done;
        /**  Contains the exception signalled by the source. */
        Throwable error;
        /**  The requested amount to the child. */
        final AtomicLong requested2 = new AtomicLong();
        /**
         *  The basic serialization counter, which child-request, upstream-request and
         * event-emission increment and a polling emitter drains.
         */
        final AtomicLong wip = new AtomicLong();
        /**  Number of items emitted since the last upstream request. */
        long emitted;

        public BackpressureBufferSubscriber(MainExecutor producer,
                BaseSubscriber<? super T> child, boolean delayError, int bufferSize) {
            super();
            this.child = child;
            this.worker = producer.createWorker();
            this.delayError = delayError;
            int size = bufferSize <= 0 ? SynchronousExecutor.DEFAULT_BUFFER_SIZE : bufferSize;
            this.limit = size - (size >> 2);
            // queue
            Queue<Object> q;
            if (UnsafeSupport.isAvailable()) {
                q = new rx.internal.util.unsafe.c<Object>(size);
            } else {
                q = new BoundedQueue<Object>(size);
            }
            this.queue = q;
            request(size);
        }

        @Override
        public void onNext(T t) {
            if (isUnsubscribed() || done) {
                return;
            }
            if (!queue.offer(ValueWrapper.wrap(t))) {
                onError(new QueueFullException());
                return;
            }
            drain();
        }

        @Override
        public void onError(Throwable e) {
            if (isUnsubscribed() || done) {
                Hooks.onError(e);
                return;
            }
            error = e;
            done = true;
            drain();
        }

        @Override
        public void onCompleted() {
            if (isUnsubscribed() || done) {
                return;
            }
            done = true;
            drain();
        }

        @Override
        public void call() {// 生产数据
            long missed = 1L;
            long e = emitted;
            Queue<Object> q = queue;
            BaseSubscriber<? super T> localChild = child;
            for (;;) {
                long r = requested2.get();
                while (e != r) {
                    boolean d = done;
                    Object o = q.poll();
                    boolean empty = o == null;

                    if (checkTerminated(d, empty, localChild, q)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }
                    @SuppressWarnings("unchecked")
                    T v = (T) ValueWrapper.unwrap(o);
                    localChild.onNext(v);
                    e++;
                    if (e == limit) {
                        r = RequestCounters.produced(requested2, e);
                        request(e);
                        e = 0L;
                    }
                }
                if (e == r) {
                    if (checkTerminated(done, q.isEmpty(), localChild, q)) {
                        return;
                    }
                }
                emitted = e;
                missed = wip.addAndGet(-missed);
                if (missed == 0L) {
                    break;
                }
            }
        }

        boolean checkTerminated(boolean isDone, boolean isEmpty, BaseSubscriber<? super T> localChild, Queue<Object> q) {
            /* unsubscribed so clean queue and return */
            if (localChild.isUnsubscribed()) {
                q.clear();
                return true;
            }

            if (isDone) {
                if (delayError) {
                    if (isEmpty) {
                        Throwable err = error;
                        try {
                            if (err != null) {
                                localChild.onError(err);
                            } else {
                                localChild.onCompleted();
                            }
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                } else {
                    Throwable err = error;
                    if (err != null) {
                        q.clear();
                        try {
                            localChild.onError(err);
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    } else if (isEmpty) {
                        try {
                            localChild.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Schedules the drain loop on the worker unless it is already running.
         */
        protected void drain() {
            // 当前没有正在运行的循环
            if (wip.getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        /**
         * Initializes the child subscriber. Done outside of this instance's
         * constructor to ensure onXXX methods are not called prior to
         * construction completing, since the child may synchronously request
         * from its producer.
         */
        // 初始化
        void init() {
            final BaseSubscriber<? super T> localChild = child;
            localChild.setProducer(new DemandSource() {

                @Override
                public void request(long n) {
                    if (n > 0L) {
                        RequestCounters.addRequest(requested2, n);
                        drain();
                    }
                }

            });

            localChild.add(worker);
            localChild.add(this);
        }
    }
}
