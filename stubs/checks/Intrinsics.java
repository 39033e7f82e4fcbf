// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias checks.Intrinsics; the same statics as runtime.Intrinsics.
package checks;

public final class Intrinsics extends runtime.Intrinsics {
    private Intrinsics() {
    }
}
