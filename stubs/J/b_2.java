// Stand-in: androidx.emoji2.text.flatbuffer.MetadataList under its shrunk name J.b_2 (a = bb_pos, b = vtable_start, c = vtable_size, d = bb; the real fields are protected), a small copy.
package J;

import java.nio.ByteBuffer;

public final class b_2 {
    /** bb_pos */
    public int a;
    /** vtable_start */
    public int b;
    /** vtable_size */
    public int c;
    /** bb */
    public ByteBuffer d;
}
