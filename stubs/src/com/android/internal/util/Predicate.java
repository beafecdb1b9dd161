// Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 0.11 calls and SDK 35 no longer has.
package com.android.internal.util;

/**
 * A test on one value.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
