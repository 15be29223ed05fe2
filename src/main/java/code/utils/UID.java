package code.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique ids for transactions: the time in milliseconds, never the same twice in a run.
 */
public class UID {

    private static final AtomicLong last = new AtomicLong();

    public static long getUniqueID() {
        return last.updateAndGet(prev -> Math.max(prev + 1, System.currentTimeMillis()));
    }
}
