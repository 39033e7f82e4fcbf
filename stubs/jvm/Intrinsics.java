// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias jvm.Intrinsics; the same statics as runtime.Intrinsics.
package jvm;

public final class Intrinsics extends runtime.Intrinsics {
    private Intrinsics() {
    }
}
