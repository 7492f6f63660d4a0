/*
 * Stand-in for Android's internal com.android.internal.util.Predicate: Fresco 0.14.1 uses it and
 * Android 15 (SDK 35, the Robolectric host here) no longer has it. Test classpath only.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
