// Stand-in: kotlin.collections.CollectionsKt (___CollectionsKt) under its shrunk name E1.i; hands on to kotlin-stdlib.
package E1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public final class i {
    private i() {
    }

    /** drop(n) */
    public static List R(Iterable iterable, int n) {
        return CollectionsKt.drop(iterable, n);
    }

    /** first */
    public static Object S(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    /** firstOrNull */
    public static Object U(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull(index) */
    public static Object V(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** joinToString$default(separator, prefix = "", postfix = "", limit = -1, truncated = "...", transform = null) */
    public static String Y(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Q1.l_2 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }

    /** last */
    public static Object Z(List list) {
        return CollectionsKt.last(list);
    }

    /** plus(element) */
    public static ArrayList b0(Collection collection, Object element) {
        ArrayList result = new ArrayList(collection.size() + 1);
        result.addAll(collection);
        result.add(element);
        return result;
    }

    /** plus(elements) */
    public static ArrayList c0(Collection collection, Iterable elements) {
        if (elements instanceof Collection) {
            ArrayList result = new ArrayList(collection.size() + ((Collection) elements).size());
            result.addAll(collection);
            result.addAll((Collection) elements);
            return result;
        }
        ArrayList result = new ArrayList(collection);
        for (Object element : elements) {
            result.add(element);
        }
        return result;
    }

    /** sortedWith(comparator) */
    public static List d0(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** take(n) */
    public static List e0(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    /** takeLast(n) */
    public static List f0(int n, List list) {
        return CollectionsKt.takeLast(list, n);
    }

    /** toList */
    public static List h0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList (Collection) */
    public static ArrayList i0(Collection collection) {
        return new ArrayList(collection);
    }

    /** toMutableList (Iterable) */
    public static ArrayList j0(Iterable iterable) {
        if (iterable instanceof Collection) {
            return new ArrayList((Collection) iterable);
        }
        ArrayList result = new ArrayList();
        for (Object element : iterable) {
            result.add(element);
        }
        return result;
    }

    /** toSet */
    public static Set k0(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }
}
