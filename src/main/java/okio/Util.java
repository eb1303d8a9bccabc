/*
 * Static helpers for checking array bounds, reversing byte order in shorts and ints, rethrowing
 * any Throwable without declaring it, and comparing two byte-array ranges.
 */
package okio;

import java.nio.charset.Charset;

final class Util {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // ORing offset and byteCount gives a negative value if either one is negative. Writing the
        // test as size - offset < byteCount avoids overflowing offset + byteCount. For example,
        // size=10, offset=4, byteCount=7 gives 6 < 7, so it throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, byteCount));
        }
    }

    /**
     * 字节翻转
     */
    public static short reverseBytes(short s) {
        // Masking with 0xffff stops sign extension before the shifts. For example, 0x1234 becomes
        // 0x3412.
        int i = s & 0xffff;
        int reversed = (i & 0xff00) >>> 8
                | (i & 0x00ff) << 8;
        return (short) reversed;
    }

    /**
     * 字节翻转
     */
    public static int reverseBytes(int i) {
        return (i & 0xff000000) >>> 24
                | (i & 0x00ff0000) >>> 8
                | (i & 0x0000ff00) << 8
                | (i & 0x000000ff) << 24;
    }

    /**
     * 抛异常
     */
    public static void sneakyRethrow(Throwable t) {
        Util.sneakyThrow2(t);
    }

    /**
     * 抛异常
     */
    private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        // The cast to T is erased and never checked, so a checked exception leaves here without
        // being declared.
        throw (T) t;
    }

    /**
     * Indexes are not bounds-checked here, so callers must make sure both ranges fit. A byteCount
     * of 0 returns true.
     */
    public static boolean rangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }
}
