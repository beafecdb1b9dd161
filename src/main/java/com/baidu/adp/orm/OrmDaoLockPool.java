/*
 * Keeps one ReentrantLock per class name in a static map, created the first time a class is locked
 * or unlocked. lockClass blocks until the calling thread holds that lock, and each call must be
 * paired with unlockClass on the same thread. Map access is synchronized on lockPool, while
 * waiting for a class lock happens outside that block.
 */
package com.baidu.adp.orm;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 为了防止类在两个地方一个读写，另一个读的时候，造成错误，使用锁来提供线程的互斥。
 */

public class OrmDaoLockPool {
    /**
     * Keyed by class name, so classes with the same name share one lock; entries are never
     * removed.
     */
    private final static HashMap<String, Lock> lockPool;

    static {
        lockPool = new HashMap<String, Lock>(1000);
    }

    /**
     * 使用某个类来进行加锁，同时仅允许一个类操作某个特定的类。
     * @param cls 对象的Class
     */
    public static final void lockClass(Class<?> cls) {
        Lock lock;
        synchronized (lockPool) {
            lock = lockPool.get(cls.getName());
            if (lock == null) {
                lock = new ReentrantLock();
                lockPool.put(cls.getName(), lock);
            }
        }
        // Locking happens after leaving the map's synchronized block, so a thread waiting here
        // does not stop other threads from reaching locks of other classes.
        lock.lock();
    }

    /**
     * 解锁，使其他线程也能够访问这个类。
     * @param cls 对象的Class
     */
    public static final void unlockClass(Class<?> cls) {
        Lock lock;
        synchronized (lockPool) {
            lock = lockPool.get(cls.getName());
            if (lock == null) {
                lock = new ReentrantLock();
                lockPool.put(cls.getName(), lock);
            }
        }
        // ReentrantLock counts holds per thread, so this must run once per lockClass on the
        // locking thread; an unlock from a thread that does not hold it throws
        // IllegalMonitorStateException.
        lock.unlock();
    }
}
