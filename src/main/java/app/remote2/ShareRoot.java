/*
 * Single shared ShareRoot instance, built with a constructor argument of 0.
 */
package app.remote2;

import common.ByteUtilsKt;

public final class ShareRoot extends ByteUtilsKt {
    public static final ShareRoot INSTANCE = new ShareRoot();

    public ShareRoot() {
        super(0);
    }
}
