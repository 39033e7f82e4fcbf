// Stand-in: kotlin.jvm.internal.Ref.ObjectRef under the readable alias app.lang.Callback (element = value).
package app.lang;

import java.io.Serializable;

public final class Callback implements Serializable {
    public Object value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
