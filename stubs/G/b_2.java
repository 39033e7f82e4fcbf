// Stand-in: androidx.core.widget.EdgeEffectCompat.Api21Impl under its shrunk name G.b_2; hands on to EdgeEffect.
package G;

import android.widget.EdgeEffect;

public final class b_2 {
    /** onPull(edgeEffect, deltaDistance, displacement) */
    public static void a(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
