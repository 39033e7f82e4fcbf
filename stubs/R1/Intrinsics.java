// Stand-in: kotlin.jvm.internal.Intrinsics under the readable alias R1.Intrinsics; the same statics as R1.g_2.
package R1;

public final class Intrinsics extends g_2 {
    private Intrinsics() {
    }
}
