// Stand-in: the comparator made by kotlin.comparisons.ComparisonsKt.compareBy(vararg selectors) (an R8 lambda group, id 0) under the readable alias comparison.CallbackSet; hands on to kotlin-stdlib.
package comparison;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class CallbackSet implements Comparator {
    public final int id;
    public final Function1[] selectors;

    public CallbackSet(int id, Function1[] selectors) {
        this.id = id;
        this.selectors = selectors;
    }

    @Override
    public int compare(Object a, Object b) {
        return ComparisonsKt.compareValuesBy(a, b, selectors);
    }
}
