// Stand-in: androidx.core.widget.EdgeEffectCompat.Api31Impl under its shrunk name G.c_2; hands on to EdgeEffect (API 31).
package G;

import android.widget.EdgeEffect;

public final class c_2 {
    /** getDistance(edgeEffect) */
    public static float b(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }

    /** onPullDistance(edgeEffect, deltaDistance, displacement) */
    public static float c(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
}
