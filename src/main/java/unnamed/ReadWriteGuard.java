/*
 * Thin wrapper over a ReentrantReadWriteLock with separate lock and unlock calls. Each lockRead or
 * lockWrite must be matched by its unlock on the same thread.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ReadWriteGuard {
    private ReentrantReadWriteLock rwLock;

    public ReadWriteGuard() {
        rwLock = new ReentrantReadWriteLock();
    }

    public void lockRead() {
        rwLock.readLock().lock();
    }

    public void lockWrite() {
        rwLock.writeLock().lock();
    }

    public void unlockRead() {
        rwLock.readLock().unlock();
    }

    public void unlockWrite() {
        rwLock.writeLock().unlock();
    }
}
