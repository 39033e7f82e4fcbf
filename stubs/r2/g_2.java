// Stand-in: okio.Buffer under its shrunk name r2.g_2; hands on to Okio. Field a (head) is a copy of the segment ring,
// taken again after each call that changes the buffer.
package r2;

import java.io.EOFException;
import java.nio.charset.Charset;

public class g_2 {
    public final okio.Buffer real;
    /** head. */
    public r_2 a;

    public g_2() {
        this(new okio.Buffer());
    }

    public g_2(okio.Buffer real) {
        this.real = real;
        snapshot();
    }

    /** Copies the segment ring into a. */
    public final void snapshot() {
        okio.Segment head = real.head;
        if (head == null) {
            a = null;
            return;
        }
        r_2 first = new r_2(head);
        r_2 last = first;
        for (okio.Segment s = head.next; s != null && s != head; s = s.next) {
            r_2 copy = new r_2(s);
            last.f = copy;
            copy.g = last;
            last = copy;
        }
        last.f = first;
        first.g = last;
        a = first;
    }

    /** getByte(pos). */
    public byte y(long pos) {
        return real.getByte(pos);
    }

    /** readString(byteCount, charset). */
    public String E(long byteCount, Charset charset) {
        try {
            String text = real.readString(byteCount, charset);
            snapshot();
            return text;
        } catch (EOFException e) {
            throw g_2.<RuntimeException>sneaky(e);
        }
    }

    /** skip(byteCount). */
    public void F(long byteCount) {
        try {
            real.skip(byteCount);
            snapshot();
        } catch (EOFException e) {
            throw g_2.<RuntimeException>sneaky(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
