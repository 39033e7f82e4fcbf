// Stand-in: kotlin.jvm.functions.Function0 under the readable alias app.functions.Task (call = get = invoke); a Q1.a_2.
package app.functions;

public interface Task extends Q1.a_2 {
    default Object call() {
        return get();
    }

    default Object get() {
        return call();
    }

    @Override
    default Object b() {
        return call();
    }
}
