// Stand-in: kotlin.collections.EmptySet under its shrunk name E1.t_2 (a = INSTANCE); hands on to kotlin-stdlib.
package E1;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class t_2 {
    public static final Set a = SetsKt.emptySet();

    private t_2() {
    }
}
