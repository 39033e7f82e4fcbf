// Stand-in: kotlin.jvm.internal.DefaultConstructorMarker under its shrunk name R1.d_2 (a marker type only).
package R1;

public final class d_2 {
    private d_2() {
    }
}
