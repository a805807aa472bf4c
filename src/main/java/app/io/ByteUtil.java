package app.io;

import java.nio.charset.Charset;

final class ByteUtil {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void checkRange(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s", Long.valueOf(size),
                    Long.valueOf(offset), Long.valueOf(byteCount)));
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
        return (short)((s & 255) << 8 | (s & '\uff00') >>> 8);
    }

    public static int swapInt(int i) {
        return (i & 255) << 24 | (i & '\uff00') << 8 | (i & 16711680) >>> 8 | (i & -16777216) >>> 24;
    }

    // Throws any throwable, checked or not, without declaring it.
    public static void sneakyThrow(Throwable e) {
        rethrowUnchecked(e);
    }

    private static <T extends Throwable> void rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }
}
