// Stand-in: kotlin.jvm.functions.Function0 under the readable alias functions.Task (execute = run = invoke); a Q1.a_2.
package functions;

public interface Task extends Q1.a_2 {
    Object execute();

    /** invoke */
    default Object run() {
        return invoke();
    }

    @Override
    default Object b() {
        return execute();
    }
}
