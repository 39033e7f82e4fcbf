// Stand-in: kotlin.Unit under the readable alias outcome.Unit; INSTANCE is the same object as D1.h_2.a.
package outcome;

public final class Unit {
    public static final D1.h_2 INSTANCE = D1.h_2.a;

    private Unit() {
    }
}
