/*
 * A fixed 8192-byte buffer segment that is linked with others into a circular doubly linked list.
 * Its readable bytes are data[pos, limit). Only an owner segment may be written into. A shared
 * segment's array is also visible through another segment, so its bytes may not be shifted.
 */
package unnamed;

public final class BufferSegment {
    public final byte[] data;
    /**
     * True only for segments made by the no-argument constructor. writeTo refuses to write into a
     * segment where this is false.
     */
    public final boolean owner;
    public BufferSegment prev;
    /**
     * Set once sharedCopy has handed this array out. Compacting the array would move bytes that
     * another view still reads at their old offsets.
     */
    public boolean shared;
    public BufferSegment next;

    public int pos;
    public int limit;

    public BufferSegment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    /**
     * Unlinks this segment and returns its successor, or null when it was the only segment, whose
     * next pointed to itself. The segment must already be linked into a ring.
     */
    public final BufferSegment pop() {
        BufferSegment next = this.next;
        if (next == this) {
            next = null;
        }
        BufferSegment previous = this.prev;
        ParamChecks.checkNotNull(previous);
        previous.next = this.next;
        BufferSegment following = this.next;
        ParamChecks.checkNotNull(following);
        following.prev = this.prev;
        this.next = null;
        this.prev = null;
        return next;
    }

    /**
     * Inserts the segment directly after this one. This segment must already be in a ring; a lone
     * segment must first point next and prev at itself.
     */
    public final void push(BufferSegment segment) {
        ParamChecks.checkParameter("segment", segment);
        segment.prev = this;
        segment.next = this.next;
        BufferSegment following = this.next;
        ParamChecks.checkNotNull(following);
        following.prev = segment;
        this.next = segment;
    }

    /**
     * Both segments read the same bytes. The copy is not an owner, and this segment becomes
     * shared.
     */
    public final BufferSegment sharedCopy() {
        this.shared = true;
        return new BufferSegment(this.data, this.pos, this.limit, true);
    }

    /**
     * Moves byteCount bytes from this segment's readable range into the sink and advances both
     * cursors. This segment is expected to hold at least byteCount readable bytes.
     */
    public final void writeTo(BufferSegment sink, int byteCount) {
        ParamChecks.checkParameter("sink", sink);
        byte[] sinkData = sink.data;
        if (!sink.owner) {
            throw new IllegalStateException("only owner can write");
        }
        int sinkLimit = sink.limit;
        if (sinkLimit + byteCount > 8192) {
            if (sink.shared) {
                throw new IllegalArgumentException();
            }
            int sinkPos = sink.pos;
            // Example: sink pos 3000, limit 8000, byteCount 1000. The limit would reach 9000,
            // which exceeds 8192, but only 6000 bytes are needed, so the data shifts down to
            // 0..5000 and the write fills 5000..6000.
            if ((sinkLimit + byteCount) - sinkPos <= 8192) {
                // Shift the sink's bytes to the start of its array to make room.
                ByteArrayUtils.copyRange(0, sinkPos, sinkLimit, sinkData, sinkData);
                sink.limit -= sink.pos;
                sink.pos = 0;
            } else {
                throw new IllegalArgumentException();
            }
        }
        int destOffset = sink.limit;
        int start = this.pos;
        ByteArrayUtils.copyRange(destOffset, start, start + byteCount, this.data, sinkData);
        sink.limit += byteCount;
        this.pos += byteCount;
    }

    /**
     * Builds a non-owner view over an existing array. The caller chooses the range and the shared
     * flag.
     */
    public BufferSegment(byte[] data, int pos, int limit, boolean shared) {
        ParamChecks.checkParameter("data", data);
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = false;
    }
}
