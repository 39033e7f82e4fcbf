// Stand-in: kotlin.Unit under the readable alias outcome.Unit; INSTANCE is kotlin.Unit.INSTANCE.
package outcome;

public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
