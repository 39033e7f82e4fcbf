// Stand-in: kotlin.collections.MapsKt under its shrunk name E1.u_2; hands on to kotlin-stdlib.
package E1;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;

public final class u_2 {
    private u_2() {
    }

    /** mapCapacity */
    public static int l0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf(vararg pairs) */
    public static Map m0(D1.b_2[] pairs) {
        if (pairs.length == 0) {
            return MapsKt.emptyMap();
        }
        LinkedHashMap map = new LinkedHashMap(l0(pairs.length));
        for (D1.b_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
