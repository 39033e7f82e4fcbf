// Stand-in: kotlin.collections.CollectionsKt.listOf(element) under the readable name keys.KeyVariants; hands on to the JDK's singleton list as kotlin-stdlib does.
package keys;

import java.util.Collections;
import java.util.List;

public final class KeyVariants {
    private KeyVariants() {
    }

    public static <T> List<T> of(T element) {
        return Collections.singletonList(element);
    }
}
