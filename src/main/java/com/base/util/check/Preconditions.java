/*
 * Throws a message-less IllegalArgumentException when the given condition is false.
 */
package com.base.util.check;

public final class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
