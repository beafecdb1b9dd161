package com.baidu.adp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A process-wide unique id. Two ids are the same only when they are the same object; gen() never
 * hands out an id twice, so getId() can be compared too.
 */
public final class BdUniqueId {
    private static final AtomicInteger sNextId = new AtomicInteger(0);

    private final int mId;

    private BdUniqueId(int id) {
        mId = id;
    }

    public static BdUniqueId gen() {
        return new BdUniqueId(sNextId.incrementAndGet());
    }

    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "BdUniqueId(" + mId + ")";
    }
}
