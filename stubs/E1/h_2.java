// Stand-in: kotlin.collections.ArraysKt under its shrunk name E1.h_2; hands on to kotlin-stdlib.
package E1;

import java.util.ArrayList;
import kotlin.collections.ArraysKt;

/**
 * Passes each call on to Kotlin's array functions, except filterNotNull, which is rebuilt as a
 * loop keeping the non-null elements in their order.
 */
public final class h_2 {
    private h_2() {
    }

    /** copyInto(destination, destinationOffset, startIndex, endIndex) */
    public static byte[] V(int destinationOffset, byte[] source, int startIndex, byte[] destination, int endIndex) {
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    /** copyOfRange(fromIndex, toIndex) */
    public static byte[] Z(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    /** fill(null, fromIndex, toIndex) */
    public static void b0(Object[] array, int fromIndex, int toIndex) {
        ArraysKt.fill(array, null, fromIndex, toIndex);
    }

    /** filterNotNull */
    public static ArrayList c0(Object[] array) {
        ArrayList result = new ArrayList();
        for (Object element : array) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    /** joinToString(separator, transform = transform) */
    public static String d0(byte[] array, String separator, Q1.l_2 transform) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...", transform);
    }
}
