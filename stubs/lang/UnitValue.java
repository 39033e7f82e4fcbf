// Stand-in: kotlin.Unit under the readable alias lang.UnitValue; INSTANCE is kotlin.Unit.INSTANCE.
package lang;

import kotlin.Unit;

public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
