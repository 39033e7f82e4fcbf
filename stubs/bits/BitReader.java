// Stand-in: androidx.media3.common.util.ParsableBitArray under the renamed name bits.BitReader; hands on to the real one (the real class is final).
package bits;

import androidx.media3.common.util.ParsableBitArray;

public class BitReader {
    protected final ParsableBitArray bits;

    public BitReader(byte[] data, int limit) {
        this.bits = new ParsableBitArray(data, limit);
    }

    public int bitsLeft() {
        return bits.bitsLeft();
    }

    public int readBits(int numBits) {
        return bits.readBits(numBits);
    }

    public boolean readBit() {
        return bits.readBit();
    }

    public void skipBits(int numBits) {
        bits.skipBits(numBits);
    }

    public void skipBit() {
        bits.skipBit();
    }
}
