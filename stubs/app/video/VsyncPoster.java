// Stand-in: media3's VideoFrameReleaseHelper.VSyncSampler under the renamed name app.video.VsyncPoster: a Choreographer.VsyncCallback re-posted to its choreographer on each run.
package app.video;

import android.view.Choreographer;

public abstract class VsyncPoster implements Choreographer.VsyncCallback {
    public final Choreographer choreographer;

    public VsyncPoster(Choreographer choreographer) {
        this.choreographer = choreographer;
    }
}
