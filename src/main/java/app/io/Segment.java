package app.io;

/** A piece of a buffer, kept in SegmentPool while unused. */
final class Segment {
    static final int SIZE = 8192;

    final byte[] data = new byte[SIZE];
    int pos;
    int limit;
    boolean shared;
    Segment next;
    Segment prev;
}
