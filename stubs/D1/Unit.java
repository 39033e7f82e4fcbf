// Stand-in: kotlin.Unit under the readable alias D1.Unit; the same INSTANCE (a) as D1.h_2.
package D1;

public final class Unit extends h_2 {
    private Unit() {
    }
}
