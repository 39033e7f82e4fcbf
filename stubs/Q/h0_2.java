// Stand-in: androidx.media3.common.VideoSize under its shrunk name Q.h0_2 (a = width, b = height); the same type as app.common.BaseDialog.
package Q;

import androidx.media3.common.VideoSize;

import app.common.BaseDialog;

public final class h0_2 extends BaseDialog {
    /** width */
    public final int a;
    /** height */
    public final int b;

    public h0_2(VideoSize size) {
        super(size);
        this.a = size.width;
        this.b = size.height;
    }
}
