// Stand-in: the () -> peerCertificates supplier that okhttp3.Handshake.get builds (an R8 lambda group; id 2 hands back the captured list), under the readable alias sequences.ValueSupplier.
package sequences;

public final class ValueSupplier implements Q1.a_2 {
    public final int id;
    public final Object value;

    public ValueSupplier(int id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public Object b() {
        return value;
    }
}
