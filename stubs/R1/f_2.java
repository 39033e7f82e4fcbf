// Stand-in: kotlin.jvm.internal.FunctionReferenceImpl under its shrunk name R1.f_2 (receiver = b); extends the real one.
package R1;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionReferenceImpl;

public class f_2 extends FunctionReferenceImpl {
    /** The bound receiver (CallableReference.receiver). */
    protected final Object b;

    public f_2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
        this.b = CallableReference.NO_RECEIVER;
    }

    public f_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
        this.b = receiver;
    }
}
