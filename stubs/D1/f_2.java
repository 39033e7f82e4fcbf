// Stand-in: kotlin.Triple under its shrunk name D1.f_2 (first = a, second = b, third = c).
package D1;

import java.io.Serializable;
import java.util.Objects;

/**
 * Keeps three values and compares, hashes and prints them field by field, as Kotlin's Triple does.
 */
public final class f_2 implements Serializable {
    public final Object a;
    public final Object b;
    public final Object c;

    public f_2(Object first, Object second, Object third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof f_2)) {
            return false;
        }
        f_2 triple = (f_2) other;
        return Objects.equals(a, triple.a) && Objects.equals(b, triple.b) && Objects.equals(c, triple.c);
    }

    @Override
    public int hashCode() {
        return ((a == null ? 0 : a.hashCode()) * 31 + (b == null ? 0 : b.hashCode())) * 31 + (c == null ? 0 : c.hashCode());
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ", " + c + ")";
    }
}
