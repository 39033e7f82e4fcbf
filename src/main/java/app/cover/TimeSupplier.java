/*
 * Singleton supplier whose b() returns System.currentTimeMillis() boxed as a Long. Its constructor
 * arguments name that method, give it arity 0 and give its JVM descriptor as ()J.
 */
package app.cover;

public final class TimeSupplier extends R1.f_2 implements Q1.a_2 {
    public static final TimeSupplier INSTANCE = new TimeSupplier(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public TimeSupplier(int arity, Class owner, String name, String descriptor, int isBound) {
        super(arity, owner, name, descriptor, isBound);
    }

    @Override
    public final Object b() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
