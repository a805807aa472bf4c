package codec;

import java.nio.charset.StandardCharsets;

/** Reads the SDK's hidden strings: the bytes are handed back as they stand, as UTF-8 text. */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
