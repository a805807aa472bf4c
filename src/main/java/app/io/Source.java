/*
 * Contract for a closable byte source that reads into an okio Buffer and exposes a Timeout.
 */
package app.io;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
