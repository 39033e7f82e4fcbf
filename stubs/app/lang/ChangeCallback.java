// Stand-in: kotlin.jvm.internal.Ref.BooleanRef under the readable alias app.lang.ChangeCallback (element = value).
package app.lang;

import java.io.Serializable;

public final class ChangeCallback implements Serializable {
    public boolean value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
