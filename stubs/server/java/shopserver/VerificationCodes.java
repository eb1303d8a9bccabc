// Part of the shop server stand-in (see ShopServer): the short-message codes.
package shopserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The codes "sent" to mobiles: no message goes out; the server keeps each code, and a test reads
 * it with {@link #latest}. A new code for a mobile replaces the one before; a code is good for
 * ten minutes, and once used it is gone.
 */
public class VerificationCodes {

    static final long VALID_MILLIS = 10 * 60 * 1000L;

    /** The code and the time it was sent, by mobile. */
    private final Map<String, String> codes = new HashMap<>();

    private final Map<String, Long> sentAt = new HashMap<>();

    private final Random random = new Random();

    /** Makes and keeps a new six-digit code for the mobile. */
    synchronized void send(String mobile) {
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        sentAt.put(mobile, System.currentTimeMillis());
    }

    /** The code last sent to the mobile and not used yet, or null. */
    public synchronized String latest(String mobile) {
        return codes.get(mobile);
    }

    /** Whether the code is the mobile's current one and still good. */
    synchronized boolean check(String mobile, String code) {
        Long sent = sentAt.get(mobile);
        return code != null && code.equals(codes.get(mobile))
                && System.currentTimeMillis() - sent <= VALID_MILLIS;
    }

    /** Checks the code and, when it is good, uses it up. */
    synchronized boolean use(String mobile, String code) {
        if (!check(mobile, code)) {
            return false;
        }
        codes.remove(mobile);
        sentAt.remove(mobile);
        return true;
    }
}
