/*
 * Hands out increasing ints, from 1 upward, through one atomic counter shared by every caller.
 */
package app.notification;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
