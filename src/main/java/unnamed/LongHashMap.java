/*
 * Maps long keys to long values in parallel arrays, using open addressing with double hashing and
 * capacities taken from PRIMES. put grows the table through rehash once size reaches three
 * quarters of capacity, and rehash reinserts every occupied slot. get and put are synchronized on
 * the instance. A slot is free when its value equals EMPTY_KEY, and get returns that value for a
 * key that is not present.
 */
package unnamed;

public class LongHashMap {
    private static final int[] PRIMES = {61, 127, 509, 1021, 2039, 4093, 8191, 16381, 32749, 65521, 131071, 262139};
    public static long EMPTY_KEY = Long.MIN_VALUE;
    private int sizeIndex = 0;
    private long[] keys = null;
    private long[] values = null;
    private int size = 0;
    private int capacity = 0;
    private int threshold = 0;

    // Open addressing with double hashing.
    private final int findSlot(long key) {
        // For example, with capacity 61 and key 1, (15821+1) % 61 = 23 is probed first, and on a
        // collision the step is 59 - (1 % 59) = 58.
        int slot = hashPrimary(key);
        int step = 0;
        // Stops at a free slot or at the slot already holding the key, so put overwrites in place.
        while (this.values[slot] != EMPTY_KEY && this.keys[slot] != key) {
            if (step == 0) {
                step = hashSecondary(key);
            }
            slot = (slot + step) % this.capacity;
        }
        return slot;
    }

    private final int hashPrimary(long key) {
        int capacity = this.capacity;
        int hash = (int) ((((key * 15821) + 1) % capacity));
        return hash < 0 ? hash + capacity : hash;
    }

    private final int hashSecondary(long key) {
        int capacity = this.capacity;
        // The step lies between 1 and capacity-2 and is never 0, so with a prime capacity the
        // probe can reach every slot.
        return (capacity - 2) - Math.floorMod(key, capacity - 2);
    }

    public LongHashMap() {
        int[] primes = PRIMES;
        int initialCapacity = primes[0];
        this.capacity = initialCapacity;
        this.threshold = (initialCapacity * 3) / 4;
        this.keys = new long[initialCapacity];
        this.values = new long[initialCapacity];
        allocate(primes[0]);
    }

    private void allocate(int capacity) {
        this.keys = new long[capacity];
        this.values = new long[capacity];
        int slot = 0;
        while (slot < capacity) {
            this.values[slot] = EMPTY_KEY;
            slot++;
        }
        this.capacity = capacity;
        // For example, 61 gives 45, so the put made when 45 entries exist first rehashes to 127.
        this.threshold = (int) (capacity * 0.75d);
        this.size = 0;
    }

    private void rehash() {
        int oldCapacity = this.capacity;
        long[] oldKeys = this.keys;
        long[] oldValues = this.values;
        int index = this.sizeIndex;
        int[] primes = PRIMES;
        if (index < primes.length - 1) {
            this.sizeIndex = index + 1;
            this.capacity = primes[index + 1];
        } else {
            // Past the last prime, 262139, the capacity doubles and then adds one.
            this.capacity = (oldCapacity * 2) + 1;
        }
        this.size = 0;
        allocate(this.capacity);
        for (int slot = 0; slot < oldCapacity; slot++) {
            long value = oldValues[slot];
            if (value != EMPTY_KEY) {
                // A reentrant call into the synchronized put; the larger new threshold keeps it
                // from rehashing again.
                put(oldKeys[slot], value);
            }
        }
    }

    public synchronized long get(long key) {
        return this.values[findSlot(key)];
    }

    public synchronized void put(long key, long value) {
        if (this.size >= this.threshold) {
            rehash();
        }
        int slot = findSlot(key);
        this.keys[slot] = key;
        this.values[slot] = value;
        this.size++;
    }
}
