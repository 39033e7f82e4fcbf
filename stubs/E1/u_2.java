// Stand-in: kotlin.collections.MapsKt under its shrunk name E1.u_2; hands on to kotlin-stdlib.
package E1;

import kotlin.Pair;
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
    public static Map m0(Pair[] pairs) {
        if (pairs.length == 0) {
            return MapsKt.emptyMap();
        }
        LinkedHashMap map = new LinkedHashMap(l0(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
