// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias lang.Intrinsics; the same statics as runtime.Intrinsics.
package lang;

public final class Intrinsics extends runtime.Intrinsics {
    private Intrinsics() {
    }
}
