// Stand-in: kotlin.jvm.functions.Function1 under the readable alias app.func.Callback; a Q1.l_2.
package app.func;

public interface Callback extends Q1.l_2 {
}
