// Stand-in: kotlin.jvm.functions.Function3 under the readable alias app.messages.CheckChangeListener; a Q1.q_2.
package app.messages;

public interface CheckChangeListener extends Q1.q_2 {
}
