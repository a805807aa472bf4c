/*
 * Wraps another Source and passes read, close and timeout straight to it, so a subclass overrides
 * only the calls it must change. The delegate is fixed at construction and may not be null.
 */
package app.io;

import okio.Buffer;
import okio.Timeout;

import java.io.IOException;

public abstract class ForwardingSource implements Source {
    private final Source delegate;

    public ForwardingSource(Source delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        } else {
            this.delegate = delegate;
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    public final Source delegate() {
        return this.delegate;
    }

    @Override
    public String toString() {
        // Prints the subclass's simple name around the delegate's own text, so nested wrappers
        // show their whole chain.
        return this.getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }
}
