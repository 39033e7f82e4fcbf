// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias app.lang.Intrinsics; the same statics as runtime.Intrinsics.
package app.lang;

public final class Intrinsics extends runtime.Intrinsics {
    private Intrinsics() {
    }
}
