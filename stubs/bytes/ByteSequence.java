// Stand-in: okio.ByteString under the readable name bytes.ByteSequence (a multipart boundary); hands on to Okio.
package bytes;

public class ByteSequence extends r2.j_2 {
    public ByteSequence(okio.ByteString real) {
        super(real);
    }
}
