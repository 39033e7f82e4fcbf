// Stand-in: androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView under its shrunk name o0.k_2 (a = videoSurfaceListeners, g = surfaceTexture, h = surface); the real fields are private, so a small holder.
package o0;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

public final class k_2 {
    /** videoSurfaceListeners */
    public final CopyOnWriteArrayList<app.remote.StateListener> a = new CopyOnWriteArrayList<>();
    /** surfaceTexture */
    public SurfaceTexture g;
    /** surface */
    public Surface h;
}
