// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias app.lang.Checks; the same statics as runtime.Intrinsics.
package app.lang;

public final class Checks extends runtime.Intrinsics {
    private Checks() {
    }
}
