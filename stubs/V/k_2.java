// Stand-in: androidx.media3.datasource.DataSpec under its shrunk name V.k_2 (a = uri, e = position, f = length); wraps the real one.
package V;

import android.net.Uri;
import androidx.media3.datasource.DataSpec;

public final class k_2 {
    /** The real DataSpec this one copies. */
    public final DataSpec spec;
    /** uri */
    public final Uri a;
    /** position */
    public final long e;
    /** length */
    public final long f;

    public k_2(DataSpec spec) {
        this.spec = spec;
        this.a = spec.uri;
        this.e = spec.position;
        this.f = spec.length;
    }
}
