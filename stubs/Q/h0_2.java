// Stand-in: androidx.media3.common.VideoSize under its shrunk name Q.h0_2 (a = width, b = height); copies the real one.
package Q;

import androidx.media3.common.VideoSize;

public final class h0_2 {
    /** width */
    public final int a;
    /** height */
    public final int b;

    public h0_2(VideoSize size) {
        this.a = size.width;
        this.b = size.height;
    }
}
