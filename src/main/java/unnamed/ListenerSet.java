/*
 * Keeps a set of listeners and delivers events to them in two stages. Queued events run on the
 * caller's thread in queue order. Each listener's collected event flags are handed to an
 * EventFlusher later, from a handler message on the given looper. queueEvent captures a snapshot
 * of the current listeners, flushEvents drains the queue, and sendEvent does both. Sets made by
 * copyWith share the same listener collection but have their own queues and handler.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet<T> {
    private boolean released;
    private final HandlerFactory clock;
    private final TaskScheduler handler;
    /**
     * Receives each holder's collected event flags when the handler message runs.
     */
    private final EventFlusher<T> listener;
    private final CopyOnWriteArraySet<ListenerHolder<T>> listeners;
    /**
     * pendingEvents holds the events the current flushEvents loop is running, including any added
     * by re-entrant calls, while queuedEvents holds events not yet flushed.
     */
    private final ArrayDeque<Runnable> pendingEvents;
    private final ArrayDeque<Runnable> queuedEvents;

    public interface EventFlusher<T> {
        void flush(T listener, IntSet events);
    }

    public interface Event<T> {
        void invoke(T listener);
    }

    /**
     * Wraps one listener and collects the flags of events it received since its last flush.
     * Equality and hash follow the wrapped listener, so the set holds each listener once.
     */
    private static final class ListenerHolder<T> {
        private IntSet.Builder builder;

        public final T key;
        private boolean pending;
        private boolean released;

        public ListenerHolder(T key) {
            this.key = key;
            this.builder = new IntSet.Builder();
        }

        public void invokeIfAlive(int event, Event<T> listenerInvocation) {
            if (!this.released) {
                // A flag of -1 marks an event with no flag: the listener is still invoked and
                // marked pending, but nothing is added to the builder.
                if (event != -1) {
                    this.builder.add(event);
                }
                this.pending = true;
                listenerInvocation.invoke(this.key);
            }
        }

        public void flush(EventFlusher<T> eventFlusher) {
            if (!this.released && this.pending) {
                IntSet eventFlags = this.builder.build();
                // A fresh builder starts the next round empty, and clearing pending keeps a second
                // flush with no new events from calling the flusher.
                this.builder = new IntSet.Builder();
                this.pending = false;
                eventFlusher.flush(this.key, eventFlags);
            }
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            return this.key.equals(((ListenerHolder) object).key);
        }

        @Override
        public int hashCode() {
            return this.key.hashCode();
        }
    }

    public ListenerSet(Looper looper, HandlerFactory clock, EventFlusher<T> listener) {
        this(new CopyOnWriteArraySet(), looper, clock, listener);
    }

    private ListenerSet(CopyOnWriteArraySet<ListenerHolder<T>> copyOnWriteArraySet, Looper looper, HandlerFactory clock, EventFlusher<T> listener) {
        this.clock = clock;
        this.listeners = copyOnWriteArraySet;
        this.listener = listener;
        this.pendingEvents = new ArrayDeque();
        this.queuedEvents = new ArrayDeque();
        // Messages on the looper are routed to handleMessage, which flushes the collected flags.
        this.handler = clock.createHandler(looper, message -> handleMessage(message));
    }

    public ListenerSet<T> copyWithLooper(Looper looper, EventFlusher<T> eventFlusher) {
        return copyWith(looper, this.clock, eventFlusher);
    }

    /**
     * The new set shares this set's listener collection, so a listener added to either is seen by
     * both; queues and handler are its own.
     */
    public ListenerSet<T> copyWith(Looper looper, HandlerFactory eventDispatcher, EventFlusher<T> eventFlusher) {
        return new ListenerSet<>(this.listeners, looper, eventDispatcher, eventFlusher);
    }

    public void add(T listener) {
        if (this.released) {
            return;
        }
        Assertions.checkNotNull(listener);
        // Adding an equal listener twice has no effect, because holders compare by listener.
        this.listeners.add(new ListenerHolder(listener));
    }

    public void sendEvent(int eventFlag, Event<T> event) {
        queueEvent(eventFlag, event);
        flushEvents();
    }

    public void queueEvent(int eventFlag, Event<T> event) {
        // The snapshot fixes which listeners get this event, so a listener added after queueing is
        // not called by it.
        CopyOnWriteArraySet<ListenerHolder<T>> listenerSnapshot = new CopyOnWriteArraySet<>(this.listeners);
        this.queuedEvents.add(() -> notifyListeners(listenerSnapshot, eventFlag, event));
    }

    public void flushEvents() {
        if (this.queuedEvents.isEmpty()) {
            return;
        }
        // Message 0 is posted at the front only when isTaskRunning(0) is false, so one flag flush
        // serves a burst of events. For example, sendEvent with flag 3 and then flag 5 before the
        // looper runs leaves each holder with {3, 5}, flushed once.
        if (!this.handler.isTaskRunning(0)) {
            TaskScheduler clockHandler = this.handler;
            clockHandler.sendMessageAtFrontOfQueue(clockHandler.obtainMessage(0));
        }
        boolean wasPendingEventsEmpty = !this.pendingEvents.isEmpty();
        this.pendingEvents.addAll(this.queuedEvents);
        this.queuedEvents.clear();
        // A flush already in progress further up the stack runs the newly added events.
        if (wasPendingEventsEmpty) {
            return;
        }
        // Each event is removed only after it runs, so a nested flushEvents call finds the queue
        // non-empty and leaves its events to this loop, which keeps delivery order.
        while (!this.pendingEvents.isEmpty()) {
            this.pendingEvents.peekFirst().run();
            this.pendingEvents.removeFirst();
        }
    }

    private boolean handleMessage(Message message) {
        // Each holder flushes its own flags; if isTaskRunning(0) turns true during a flush, the
        // loop stops and leaves the remaining holders to that later message.
        Iterator<ListenerHolder<T>> it = this.listeners.iterator();
        while (it.hasNext()) {
            ListenerHolder<T> holder = it.next();
            holder.flush(this.listener);
            if (this.handler.isTaskRunning(0)) {
                break;
            }
        }
        return true;
    }

    /**
     * Calls every holder in the snapshot with the same flag and event; invokeIfAlive skips
     * released holders.
     */
    private static void notifyListeners(CopyOnWriteArraySet copyOnWriteArraySet, int i, Event event) {
        Iterator it = copyOnWriteArraySet.iterator();
        while (it.hasNext()) {
            ((ListenerHolder) it.next()).invokeIfAlive(i, event);
        }
    }
}
