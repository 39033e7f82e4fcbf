// Stand-in: kotlin.jvm.internal.Ref.BooleanRef under its shrunk name R1.j_2 (field element = a).
package R1;

import java.io.Serializable;

public final class j_2 implements Serializable {
    public boolean a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
