// Stand-in: kotlin.jvm.functions.Function0 under the readable alias callbacks.Task (scheduleTimeout = invoke); a Q1.a_2.
package callbacks;

public interface Task extends Q1.a_2 {
    Object scheduleTimeout();

    @Override
    default Object b() {
        return scheduleTimeout();
    }
}
