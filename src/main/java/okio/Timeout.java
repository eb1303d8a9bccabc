package okio;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * 超时机制，时间以纳秒为单位，并且支持deadline
 */
public class Timeout {

    /**
     * Shared instance whose setters ignore their arguments and return itself, so it never holds a
     * timeout or deadline. Its check never throws, not even after an interrupt, and it leaves the
     * interrupt flag set.
     */
    public static final Timeout NONE = new Timeout() {
        @Override
        public Timeout timeout(long timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public Timeout deadline(long deadlineNanos) {
            return this;
        }

        @Override
        public void throwIfReached() throws IOException {
        }
    };

    /**
     * Zero means no timeout and negative values are rejected. TimeUnit.toNanos caps at
     * Long.MAX_VALUE instead of overflowing.
     */
    public Timeout timeout(long timeout, TimeUnit unit) {
        if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
        if (unit == null) throw new IllegalArgumentException("unit == null");
        this.timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    /**
     * Returns the time capacity of this processing step in nanoseconds, or 0 if no timeout is in place.
     */
    public long timeoutNanos() {
        return timeoutNanos;
    }

    /**
     * Returns true if a deadline is in place. Returns false if no deadline is currently in place.
     */
    public boolean hasDeadline() {
        return hasDeadline;
    }

    /**
     * Returns the time when this processing step must be finished, in {@link System#nanoTime()} units.
     *
     * @throws IllegalStateException if no deadline is in place.
     */
    public long deadlineNanos() {
        if (!hasDeadline) throw new IllegalStateException("No deadline");
        return deadlineNanos;
    }

    /**
     * Sets the timeout deadline to {@code deadlineNanos}.
     *
     * @return this timeout.
     */
    public Timeout deadline(long deadlineNanos) {
        // Takes an absolute System.nanoTime() value, not a duration.
        hasDeadline = true;
        this.deadlineNanos = deadlineNanos;
        return this;
    }

    /**
     * Sets the timeout to no timeout.
     *
     * @return this timeout.
     */
    public Timeout clearTimeout() {
        timeoutNanos = 0;
        return this;
    }

    /**
     * Sets the timeout deadline to no deadline.
     *
     * @return this timeout.
     */
    public Timeout clearDeadline() {
        // deadlineNanos keeps its old value; only the flag hides it from deadlineNanos() and
        // throwIfReached().
        hasDeadline = false;
        return this;
    }

    /**
     * Throws if the current thread has been interrupted or if the deadline has been reached.
     */
    public void throwIfReached() throws IOException {
        // Thread.interrupted() clears the flag as it reports it. An interrupt is reported before
        // an expired deadline.
        if (Thread.interrupted()) {
            throw new InterruptedIOException("thread interrupted");
        }
        // Comparing the difference stays correct when nanoTime wraps past Long.MAX_VALUE. A
        // deadline equal to now counts as reached.
        if (hasDeadline && deadlineNanos - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    private boolean hasDeadline;
    private long deadlineNanos;
    private long timeoutNanos;
}
