/*
 * Static byte helpers: a bounds check for offset and length ranges, a byte-range comparison,
 * byte-order swaps for 16- and 32-bit values, and a way to throw any throwable unchecked.
 */
package app.io;

import java.nio.charset.Charset;

final class ByteUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkRange(long size, long offset, long byteCount) {
        // ORing offset and byteCount is negative if either is; size - offset < byteCount avoids
        // the overflow that offset + byteCount could hit. E.g. size=10, offset=8, byteCount=3
        // throws since 2 < 3.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", size,
                    offset, byteCount));
        }
    }

    public static boolean arraysEqual(byte[] first, int firstOffset, byte[] second, int secondOffset, int byteCount) {
        for(int i = 0; i < byteCount; ++i) {
            if (first[i + firstOffset] != second[i + secondOffset]) {
                return false;
            }
        }

        return true;
    }

    public static short swapShort(short s) {
        return (short)((s & 0xff) << 8 | (s & 0xff00) >>> 8);
    }

    public static int swapInt(int i) {
        // 0x11223344 becomes 0x44332211; the unsigned shifts keep the top byte's sign bit from
        // spreading.
        return (i & 0xff) << 24 | (i & 0xff00) << 8 | (i & 0xff0000) >>> 8 | (i & 0xff000000) >>> 24;
    }

    // Throws any throwable, checked or not, without declaring it.
    public static void sneakyThrow(Throwable e) {
        rethrowUnchecked(e);
    }

    private static <T extends Throwable> void rethrowUnchecked(Throwable e) throws T {
        // T is erased, so the cast does nothing at runtime and callers need no throws clause.
        throw (T) e;
    }
}
