// Stand-in: kotlin.collections.CollectionsKt / ArraysKt / MapsKt under the readable alias collections.ListUtils (also the base of the other readable collection-helper aliases); hands on to kotlin-stdlib.
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

/**
 * Each static hands straight on to a kotlin-stdlib collections function, several of them under two
 * or three names, so results and exceptions are kotlin's own; the places where a default is fixed
 * are noted below.
 */
public class ListUtils {
    protected ListUtils() {
    }

    /** joinToString$default (limit and truncated dropped): mask bits 0-2 and 5 = default separator, prefix, postfix, transform */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        // Bits 3 and 4, which kotlin reads for limit and truncated, are ignored, and kotlin's own
        // defaults, -1 and "...", are always passed, so the joined text is never cut short.
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** joinToString$default, see joinToString */
    public static String joinToString$default(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return joinToString(items, separator, prefix, postfix, transform, mask);
    }

    /** ByteArray.joinToString(separator, transform = transform) */
    public static String joinToString(byte[] items, CharSequence separator, Function1 transform) {
        return ArraysKt.joinToString(items, separator, "", "", -1, "...", transform);
    }

    /** ByteArray.joinToString(separator, transform = transform) */
    public static String join(byte[] items, CharSequence separator, Function1 transform) {
        return ArraysKt.joinToString(items, separator, "", "", -1, "...", transform);
    }

    public static List toList(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static List take(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    /** take */
    public static List takeFirst(Iterable items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static List drop(Iterable items, int n) {
        return CollectionsKt.drop(items, n);
    }

    public static ArrayList plus(Collection items, Iterable elements) {
        return (ArrayList) CollectionsKt.plus(items, elements);
    }

    public static Object first(Iterable items) {
        return CollectionsKt.first(items);
    }

    /** first */
    public static Object firstElement(Iterable items) {
        return CollectionsKt.first(items);
    }

    public static Object last(List items) {
        return CollectionsKt.last(items);
    }

    public static int lastIndex(List items) {
        return CollectionsKt.getLastIndex(items);
    }

    public static List sortedWith(Iterable items, Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** sortWith(list, comparator), parameters reordered */
    public static <T> void sort(Comparator<? super T> comparator, List<T> items) {
        CollectionsKt.sortWith(items, comparator);
    }

    /** listOf(vararg) */
    public static List of(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** listOf(vararg) */
    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** Array.asList() */
    public static List asList(Object[] elements) {
        return ArraysKt.asList(elements);
    }

    /** Array.toMutableList() */
    public static List toArrayList(Object[] elements) {
        return ArraysKt.toMutableList(elements);
    }

    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    /** collectionSizeOrDefault(10) */
    public static int collectionSizeOrDefault(Iterable items) {
        // The fallback is fixed at 10, where kotlin takes it as an argument: a 3-element list
        // gives 3, and an Iterable that is not a Collection gives 10.
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    /** collectionSizeOrDefault(10) */
    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    /** collectionSizeOrDefault(10) */
    public static int sizeOf(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapCapacity */
    public static int capacityFor(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static boolean removeAll(Iterable items, Function1 predicate) {
        return CollectionsKt.removeAll(items, predicate);
    }

    /** addAll(destination, elements) */
    public static boolean addAllTo(Collection destination, Iterable elements) {
        return CollectionsKt.addAll(destination, elements);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    public static void throwCountOverflow() {
        CollectionsKt.throwCountOverflow();
    }
}
