// Stand-in: an R8 lambda group under the shrunk name androidx.activity.y_2 (bound function references such as settings::apiBase, id 16; no library behind it).
package androidx.activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class y_2 extends R1.f_2 implements Q1.a_2 {
    /** Which reference of the group this is. */
    public final int c;
    private final Class owner;
    private final String methodName;

    public y_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int id) {
        super(arity, receiver, owner, name, signature, flags);
        this.c = id;
        this.owner = owner;
        this.methodName = name;
    }

    /** invoke(): every member of the group is a bound reference to a no-argument method (id 16: apiBase()). */
    @Override
    public Object b() {
        try {
            Method method = owner.getMethod(methodName);
            return method.invoke(this.b);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
