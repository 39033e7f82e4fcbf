// Stand-in: kotlin.jvm.functions.Function1 under the alias app.callback.Callback (invoke called as apply); hands on to kotlin-stdlib.
package app.callback;

import kotlin.jvm.functions.Function1;

public interface Callback extends Function1 {
    default Object apply(Object value) {
        return invoke(value);
    }
}
