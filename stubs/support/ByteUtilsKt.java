// Stand-in: androidx.media3.common.util.Assertions under the renamed name support.ByteUtilsKt; hands on to the real one.
package support;

import androidx.media3.common.util.Assertions;

public final class ByteUtilsKt {
    public static void checkState(boolean expression) {
        Assertions.checkState(expression);
    }
}
