// Stand-in: kotlin.collections.EmptyList under its shrunk name E1.r_2 (a = INSTANCE); hands on to kotlin-stdlib.
package E1;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class r_2 {
    public static final List a = CollectionsKt.emptyList();

    private r_2() {
    }
}
