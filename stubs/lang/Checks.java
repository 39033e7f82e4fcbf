// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias lang.Checks; the same statics as runtime.Intrinsics.
package lang;

public final class Checks extends runtime.Intrinsics {
    private Checks() {
    }
}
