// Stand-in: okhttp3.internal.Util (EMPTY_BYTE_ARRAY as data) under the readable name base.DateConstants.
package base;

public final class DateConstants {
    private DateConstants() {
    }

    public static final byte[] data = new byte[0];
}
