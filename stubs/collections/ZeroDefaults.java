// Stand-in: kotlin.collections.EmptyMap under the readable alias collections.ZeroDefaults; DEFAULT is kotlin's emptyMap().
package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

public final class ZeroDefaults {
    public static final Map DEFAULT = MapsKt.emptyMap();

    private ZeroDefaults() {
    }
}
