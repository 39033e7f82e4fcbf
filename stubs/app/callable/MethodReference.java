// Stand-in: kotlin.jvm.internal.FunctionReferenceImpl under the readable alias app.callable.MethodReference; the same type as R1.f_2.
package app.callable;

public class MethodReference extends R1.f_2 {
    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
