// Stand-in: androidx.media3.common.VideoSize under the renamed name app.common.BaseDialog; holds the real one (Q.h0_2 is the same type under its shrunk name).
package app.common;

import androidx.media3.common.VideoSize;

public class BaseDialog {
    public final VideoSize videoSize;

    public BaseDialog(VideoSize videoSize) {
        this.videoSize = videoSize;
    }
}
