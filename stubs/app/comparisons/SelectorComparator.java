// Stand-in: the java.util.Comparator that Kotlin's SAM conversion wraps around an (a, b) -> Int function, under the readable alias app.comparisons.SelectorComparator (an R8 lambda group; id 2 is the one called).
package app.comparisons;

import java.util.Comparator;
import kotlin.jvm.functions.Function2;

public final class SelectorComparator implements Comparator {
    public final int id;
    public final Function2 function;

    public SelectorComparator(int id, Function2 function) {
        this.id = id;
        this.function = function;
    }

    @Override
    public int compare(Object a, Object b) {
        return ((Number) function.invoke(a, b)).intValue();
    }
}
