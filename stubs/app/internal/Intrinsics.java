// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias app.internal.Intrinsics; the same statics as runtime.Intrinsics.
package app.internal;

public final class Intrinsics extends runtime.Intrinsics {
    private Intrinsics() {
    }
}
