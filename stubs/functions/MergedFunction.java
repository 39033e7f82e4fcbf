// Stand-in: an R8 lambda group under the readable alias functions.MergedFunction; id 10, the only one called, is the digest joiner's byte -> two lowercase hex digits.
package functions;

public final class MergedFunction implements Q1.l_2 {
    public final int id;

    public MergedFunction(int id) {
        this.id = id;
    }

    @Override
    public Object a(Object p1) {
        return String.format("%02x", (Byte) p1);
    }
}
