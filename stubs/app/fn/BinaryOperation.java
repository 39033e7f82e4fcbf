// Stand-in: kotlin.jvm.functions.Function2 under the readable alias app.fn.BinaryOperation; the same type as app.func.BinaryOperation.
package app.fn;

public interface BinaryOperation extends app.func.BinaryOperation {
}
