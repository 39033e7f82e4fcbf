// Stand-in: kotlin.jvm.internal.Ref.ObjectRef under its shrunk name R1.m_2 (field element = a).
package R1;

import java.io.Serializable;

public final class m_2 implements Serializable {
    public Object a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
