// Stand-in: androidx.media3.common.util.ParsableBitArray under its shrunk name N0.f_2 (r = setPosition, i = readBits, g = getPosition); the same type as bits.BitReader.
package N0;

import bits.BitReader;

public final class f_2 extends BitReader {
    public f_2(byte[] data, int limit) {
        super(data, limit);
    }

    /** setPosition(bitPosition) */
    public void r(int position) {
        bits.setPosition(position);
    }

    /** readBits(numBits) */
    public int i(int numBits) {
        return bits.readBits(numBits);
    }

    /** getPosition() */
    public int g() {
        return bits.getPosition();
    }
}
