// Stand-in: androidx.media3.common.util.ParsableBitArray under its shrunk name N0.f_2; hands on to the real one.
package N0;

import androidx.media3.common.util.ParsableBitArray;

public final class f_2 {
    private final ParsableBitArray bits;

    public f_2(byte[] data, int limit) {
        this.bits = new ParsableBitArray(data, limit);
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
