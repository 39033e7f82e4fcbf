// Stand-in: com.google.common.base.Preconditions under its shrunk name A2.i; hands on to Guava.
package A2;

public final class i {
    private i() {
    }

    /** checkArgument(cond, msg, arg) (R8 reordered the parameters). */
    public static void j(String errorMessageTemplate, boolean expression, long arg) {
        com.google.common.base.Preconditions.checkArgument(expression, errorMessageTemplate, arg);
    }
}
