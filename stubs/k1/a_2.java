// Stand-in: an R8 lambda group (a Function0) under its shrunk name k1.a_2; id 1 is the base-URL supplier HttpByteSource
// gives its interceptor: it names no app server, so its requests pass through unchanged.
package k1;

public class a_2 implements Q1.a_2 {
    public final int id;

    public a_2(int id) {
        this.id = id;
    }

    @Override
    public Object b() {
        return null;
    }
}
