// Stand-in: kotlin.Unit under its shrunk name D1.h_2 (a = INSTANCE).
package D1;

public class h_2 {
    public static final h_2 a = new h_2();

    h_2() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
