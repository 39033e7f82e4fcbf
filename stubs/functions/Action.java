// Stand-in: kotlin.jvm.functions.Function0 under the readable alias functions.Action; a Q1.a_2.
package functions;

public interface Action extends Q1.a_2 {
}
