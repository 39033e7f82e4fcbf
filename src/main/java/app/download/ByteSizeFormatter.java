/*
 * Does the same work as the other formatter singleton: it unboxes a Number to long and returns
 * AppUtils.formatFileSize's string. ProgressUpdater uses INSTANCE for both sizes in its status
 * line.
 */
package app.download;

import app.ui2.AppUtils;

public final class ByteSizeFormatter extends R1.f_2 implements Q1.l_2 {
    public static final ByteSizeFormatter INSTANCE = new ByteSizeFormatter(1, AppUtils.class, "formatFileSize", "formatFileSize(J)Ljava/lang/String;", 1);

    @Override
    public final Object a(Object value) {
        return AppUtils.formatFileSize(((Number) value).longValue());
    }

    public ByteSizeFormatter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
