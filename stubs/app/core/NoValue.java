// Stand-in: kotlin.Unit under the readable alias app.core.NoValue; INSTANCE is kotlin.Unit.INSTANCE.
package app.core;

import kotlin.Unit;

public final class NoValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private NoValue() {
    }
}
