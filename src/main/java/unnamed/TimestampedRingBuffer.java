/*
 * Keeps values in arrival order, each with a long timestamp, in two parallel circular arrays that
 * double in size when full. put requires strictly increasing timestamps, and one at or below the
 * newest clears the buffer first. Reads remove from the oldest end. poll takes one value, and
 * pollUpTo drops every entry at or before a timestamp and returns the last one dropped. Public
 * methods synchronize on the instance, and the private helpers rely on that lock.
 */
package unnamed;

import java.util.Arrays;

public final class TimestampedRingBuffer<V> {

    private long[] timestamps;
    private V[] values;
    private int head;
    private int size;

    public TimestampedRingBuffer() {
        this(10);
    }

    public TimestampedRingBuffer(int capacity) {
        timestamps = new long[capacity];
        values = newValueArray(capacity);
    }

    private void appendEntry(long timestamp, V value) {
        // The slot wraps around the array; with head 8, size 3 and capacity 10 the new entry goes
        // to slot 1.
        int tail = (head + size) % values.length;
        timestamps[tail] = timestamp;
        values[tail] = value;
        size++;
    }

    private void clearIfNotIncreasing(long timestampUs) {
        if (size > 0) {
            int lastPos = (head + size - 1) % values.length;
            if (timestampUs <= timestamps[lastPos]) {
                clear();
            }
        }
    }

    private void grow() {
        int capacity = values.length;
        if (size < capacity) {
            return;
        }
        int newCapacity = capacity * 2;
        long[] newTimestamps = new long[newCapacity];
        V[] newValues = newValueArray(newCapacity);
        // The arrays are unrolled so the oldest entry lands at index 0. With capacity 4 and head
        // 3, old slots 3, 0, 1 and 2 become new slots 0 to 3.
        int length = capacity - head;
        System.arraycopy(timestamps, head, newTimestamps, 0, length);
        System.arraycopy(values, head, newValues, 0, length);
        if (head > 0) {
            System.arraycopy(timestamps, 0, newTimestamps, length, head);
            System.arraycopy(values, 0, newValues, length, head);
        }
        timestamps = newTimestamps;
        values = newValues;
        head = 0;
    }

    @SuppressWarnings("unchecked")
    private static <V>
    V[] newValueArray(int size) {
        return (V[]) new Object[size];
    }

    /**
     * With discardOld true, every leading entry at or before timestamp is removed and the last one
     * is returned. For timestamps 10, 20 and 30, a call with 25 returns the value at 20 and leaves
     * 30. The result is null when the oldest entry is later.
     */
    private V pollBefore(long timestamp, boolean discardOld) {
        V value = null;
        long bestDiff = Long.MAX_VALUE;
        while (size > 0) {
            long diff = timestamp - timestamps[head];
            if (diff >= 0L || !discardOld && -diff < bestDiff) {
                bestDiff = diff;
                value = removeFirst();
            } else {
                break;
            }
        }
        return value;
    }

    private V removeFirst() {
        Checks.checkState(size > 0);
        V value = values[head];
        // The slot is cleared so the buffer no longer refers to a value it has handed out.
        values[head] = null;
        head = (head + 1) % values.length;
        size--;
        return value;
    }

    public synchronized void put(long timestamp, V value) {
        clearIfNotIncreasing(timestamp);
        grow();
        appendEntry(timestamp, value);
    }

    public synchronized void clear() {
        head = 0;
        size = 0;
        Arrays.fill(values, null);
    }

    public synchronized V poll() {
        return size == 0 ? null : removeFirst();
    }

    public synchronized V pollUpTo(long timestamp) {
        return pollBefore(timestamp, true);
    }

    public synchronized int size() {
        return size;
    }
}
