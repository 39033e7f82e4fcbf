// Stand-in: kotlin.Unit under the readable alias lang.UnitValue; INSTANCE is the same object as D1.h_2.a.
package lang;

public final class UnitValue {
    public static final D1.h_2 INSTANCE = D1.h_2.a;

    private UnitValue() {
    }
}
