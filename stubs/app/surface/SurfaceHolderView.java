// Stand-in: androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView under the renamed name app.surface.SurfaceHolderView (surface, surfaceTexture, listeners); the real fields are private, so a small holder.
package app.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SurfaceHolderView {
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public Surface surface;
    public SurfaceTexture surfaceTexture;
}
