// Stand-in: okhttp3.internal.http2.Huffman under the name hpack.Huffman: the HPACK code of each byte (codes,
// codeLengths) and the decoding tree (root). The codes are read back from OkHttp's own encoder.
package hpack;

import tree.Node;

public final class Huffman {
    private Huffman() {
    }

    public static final int[] codes = new int[256];
    public static final byte[] codeLengths = new byte[256];
    public static final Node root = new Node();

    static {
        for (int symbol = 0; symbol < 256; symbol++) {
            // Eight copies of a symbol fill whole bytes, so the encoded length in bytes is the code
            // length in bits and the first bits are the code.
            byte[] eight = new byte[8];
            java.util.Arrays.fill(eight, (byte) symbol);
            okio.Buffer out = new okio.Buffer();
            try {
                okhttp3.internal.http2.Huffman.INSTANCE.encode(okio.ByteString.of(eight), out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            byte[] encoded = out.readByteArray();
            int length = encoded.length;
            long bits = 0L;
            for (int i = 0; i < 8 && i < encoded.length; i++) {
                bits = (bits << 8) | (encoded[i] & 0xff);
            }
            int available = Math.min(encoded.length, 8) * 8;
            codes[symbol] = (int) (bits >>> (available - length));
            codeLengths[symbol] = (byte) length;
            addCode(symbol, codes[symbol], length);
        }
    }

    private static void addCode(int symbol, int code, int codeBitCount) {
        Node terminal = new Node(symbol, codeBitCount);
        int accumulatorBitCount = codeBitCount;
        Node node = root;
        while (accumulatorBitCount > 8) {
            accumulatorBitCount -= 8;
            int childIndex = (code >>> accumulatorBitCount) & 0xff;
            Node[] children = (Node[]) node.children;
            Node child = children[childIndex];
            if (child == null) {
                child = new Node();
                children[childIndex] = child;
            }
            node = child;
        }
        int shift = 8 - accumulatorBitCount;
        int start = (code << shift) & 0xff;
        int end = 1 << shift;
        java.util.Arrays.fill((Node[]) node.children, start, start + end, terminal);
    }
}
