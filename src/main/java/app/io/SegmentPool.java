/*
 * Keeps a linked stack of spare Segment objects so take reuses a recycled one before allocating.
 * The pool is capped at 65536 bytes counted in Segment.SIZE steps, and head and poolSize change
 * only under the class lock.
 */
package app.io;

import androidx.annotation.Nullable;

final class SegmentPool {
    static long poolSize;

    @Nullable
    static Segment head;

    private SegmentPool() {
    }

    static void recycle(Segment segment) {
        // Only a segment unlinked from both neighbours may be pooled; shared ones are silently
        // left out.
        if (segment.next == null && segment.prev == null) {
            if (segment.shared) {
                return;
            }

            synchronized(SegmentPool.class) {
                // Past the cap the segment is just not kept.
                if (poolSize + Segment.SIZE > 65536L) {
                    return;
                }

                poolSize += Segment.SIZE;
                segment.next = head;
                // Resetting pos and limit makes a taken segment start empty.
                segment.pos = 0;
                segment.limit = 0;
                head = segment;
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    static Segment take() {
        synchronized(SegmentPool.class) {
            if (head != null) {
                Segment segment = head;
                head = segment.next;
                segment.next = null;
                poolSize -= Segment.SIZE;
                return segment;
            }
        }

        // An empty pool falls through to a fresh allocation outside the lock.
        return new Segment();
    }
}
