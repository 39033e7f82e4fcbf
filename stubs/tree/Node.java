// Stand-in: okhttp3.internal.http2.Huffman.Node under the readable name tree.Node (children is null for a leaf).
package tree;

public final class Node {
    public final Object children;
    public final int symbol;
    public final int bitCount;

    /** An inner node with 256 children. */
    public Node() {
        this.children = new Node[256];
        this.symbol = 0;
        this.bitCount = 0;
    }

    /** A leaf for symbol whose code ends after bits bits of the last byte. */
    public Node(int symbol, int bits) {
        this.children = null;
        this.symbol = symbol;
        int remainder = bits & 7;
        this.bitCount = remainder == 0 ? 8 : remainder;
    }
}
