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
    private final int findSlot(long j) {
        int hashPrimary = hashPrimary(j);
        int i = 0;
        while (this.values[hashPrimary] != EMPTY_KEY && this.keys[hashPrimary] != j) {
            if (i == 0) {
                i = hashSecondary(j);
            }
            hashPrimary = (hashPrimary + i) % this.capacity;
        }
        return hashPrimary;
    }

    private final int hashPrimary(long j) {
        int i = this.capacity;
        int i2 = (int) ((((j * 15821) + 1) % i));
        return i2 < 0 ? i2 + i : i2;
    }

    private final int hashSecondary(long j) {
        int i = this.capacity;
        return (i - 2) - ((int) (j % (i - 2)));
    }

    public LongHashMap() {
        int[] iArr = PRIMES;
        int i = iArr[0];
        this.capacity = i;
        this.threshold = (i * 3) / 4;
        this.keys = new long[i];
        this.values = new long[i];
        allocate(iArr[0]);
    }

    private void allocate(int i) {
        this.keys = new long[i];
        this.values = new long[i];
        int i2 = 0;
        while (i2 < i) {
            this.values[i2] = EMPTY_KEY;
            i2++;
        }
        this.capacity = i;
        this.threshold = (int) (i * 0.75d);
        this.size = 0;
    }

    private void rehash() {
        int i = this.capacity;
        long[] jArr = this.keys;
        long[] jArr2 = this.values;
        int i2 = this.sizeIndex;
        int[] iArr = PRIMES;
        if (i2 < iArr.length - 1) {
            this.sizeIndex = i2 + 1;
            this.capacity = iArr[i2 + 1];
        } else {
            this.capacity = (i * 2) + 1;
        }
        this.size = 0;
        allocate(this.capacity);
        for (int i3 = 0; i3 < i; i3++) {
            long j = jArr2[i3];
            if (j != EMPTY_KEY) {
                put(jArr[i3], j);
            }
        }
    }

    public synchronized long get(long j) {
        return this.values[findSlot(j)];
    }

    public synchronized void put(long j, long j2) {
        if (this.size >= this.threshold) {
            rehash();
        }
        int findSlot = findSlot(j);
        long[] jArr = this.keys;
        jArr[findSlot] = j;
        this.values[findSlot] = j2;
        this.size++;
    }
}
