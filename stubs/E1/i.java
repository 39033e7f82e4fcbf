// Stand-in: kotlin.collections.CollectionsKt (___CollectionsKt) under its shrunk name E1.i; hands on to collections.ListUtils (the same class under its readable name) where that has the member, else to kotlin-stdlib.
package E1;

import collections.ListUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

/**
 * Passes each call on to Kotlin's collection functions or to ListUtils. plus(element) and both
 * toMutableList variants are built here, each as a new ArrayList.
 */
public final class i {
    private i() {
    }

    /** drop(n) */
    public static List R(Iterable iterable, int n) {
        return ListUtils.drop(iterable, n);
    }

    /** first */
    public static Object S(Iterable iterable) {
        return ListUtils.first(iterable);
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
        return ListUtils.joinToString(iterable, separator, prefix, postfix, transform, mask);
    }

    /** last */
    public static Object Z(List list) {
        return ListUtils.last(list);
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
        return ListUtils.plus(collection, elements);
    }

    /** sortedWith(comparator) */
    public static List d0(Iterable iterable, Comparator comparator) {
        return ListUtils.sortedWith(iterable, comparator);
    }

    /** take(n) */
    public static List e0(Iterable iterable, int n) {
        return ListUtils.take(iterable, n);
    }

    /** takeLast(n) */
    public static List f0(int n, List list) {
        return CollectionsKt.takeLast(list, n);
    }

    /** toList */
    public static List h0(Iterable iterable) {
        return ListUtils.toList(iterable);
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
