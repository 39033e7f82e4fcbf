// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias runtime.Checks; the same statics as runtime.Intrinsics.
package runtime;

public final class Checks extends runtime.Intrinsics {
    private Checks() {
    }
}
