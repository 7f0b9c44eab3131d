/*
 * Stand-in for the platform interface com.android.internal.util.Predicate, which Android 9
 * removed. Fresco 1.3.0 still calls it; this one interface lets Fresco start on the host.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
