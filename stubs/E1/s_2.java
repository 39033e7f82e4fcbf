// Stand-in: kotlin.collections.EmptyMap under its shrunk name E1.s_2 (a = INSTANCE); hands on to kotlin-stdlib.
package E1;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class s_2 {
    public static final Map a = MapsKt.emptyMap();

    private s_2() {
    }
}
