/*
 * Encodes header lists into HPACK bytes on an output buffer. It keeps a dynamic table laid out
 * like the decoder's: filled from the array end toward the front, with dynamicTableHead one slot
 * before the newest entry. writeHeaders first emits any pending table size updates. Then, for each
 * header, it picks a full index, an indexed name with a literal value, or a literal name and
 * value, and builds them from writeInt and writeByteString. Forms with incremental indexing also
 * store the header, evicting the oldest entries to stay within headerTableSize.
 */
package hpack;

import app.stream.Buffer2;
import app.stream.PublicKeyPin;
import base.DateConstants;
import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class HpackWriter {
    public Header[] dynamicTable;
    public int dynamicTableByteCount;
    public int dynamicTableCount;
    public int dynamicTableHead;
    public final Buffer2 sink;
    public boolean sizeChangePending;
    /**
     * Holds Integer.MAX_VALUE while no smaller size is recorded; writeHeaders restores it after
     * emitting the updates.
     */
    public int smallestHeaderTableSize;
    public int headerTableSize = 4096;
    public final boolean useHuffman = true;

    public HpackWriter(Buffer2 out) {
        this.sink = out;
        this.smallestHeaderTableSize = Integer.MAX_VALUE;
        this.dynamicTable = new Header[8];
        this.dynamicTableHead = this.dynamicTable.length - 1;
    }

    public final void evictToSize(int bytesToRecover) {
        if (bytesToRecover > 0) {
            int j = this.dynamicTable.length - 1;
            int evictedLength = 0;
            int i = this.dynamicTableHead;
            while (j >= i && bytesToRecover > 0) {
                Header header = this.dynamicTable[j];
                Intrinsics.checkNotNull(header);
                bytesToRecover -= header.size;
                int i2 = this.dynamicTableByteCount;
                Header header2 = this.dynamicTable[j];
                Intrinsics.checkNotNull(header2);
                this.dynamicTableByteCount = i2 - header2.size;
                this.dynamicTableCount--;
                evictedLength++;
                j--;
            }
            Header[] headerArr = this.dynamicTable;
            // Moves the surviving entries toward the end; the fill then clears the vacated front
            // slots so they no longer hold evicted headers.
            System.arraycopy(headerArr, i + 1, headerArr, i + 1 + evictedLength, this.dynamicTableCount);
            Header[] headerArr2 = this.dynamicTable;
            int i3 = this.dynamicTableHead + 1;
            Arrays.fill(headerArr2, i3, i3 + evictedLength, (Object) null);
            this.dynamicTableHead += evictedLength;
        }
    }

    public final void insertIntoDynamicTable(Header entry) {
        int i = this.headerTableSize;
        int i2 = entry.size;
        // A header bigger than the whole table empties the table and is not stored.
        if (i2 > i) {
            Header[] headerArr = this.dynamicTable;
            E1.h_2.b0(headerArr, 0, headerArr.length);
            this.dynamicTableHead = this.dynamicTable.length - 1;
            this.dynamicTableCount = 0;
            this.dynamicTableByteCount = 0;
            return;
        }
        evictToSize((this.dynamicTableByteCount + i2) - i);
        int i3 = this.dynamicTableCount + 1;
        Header[] headerArr2 = this.dynamicTable;
        // When the array is full it doubles, with the old entries copied into the upper half. The
        // head is taken from the old length, one slot below those entries.
        if (i3 > headerArr2.length) {
            Header[] headerArr3 = new Header[headerArr2.length * 2];
            System.arraycopy(headerArr2, 0, headerArr3, headerArr2.length, headerArr2.length);
            this.dynamicTableHead = this.dynamicTable.length - 1;
            this.dynamicTable = headerArr3;
        }
        int i4 = this.dynamicTableHead;
        this.dynamicTableHead = i4 - 1;
        this.dynamicTable[i4] = entry;
        this.dynamicTableCount++;
        this.dynamicTableByteCount += i2;
    }

    public final void writeByteString(PublicKeyPin data) throws EOFException {
        Intrinsics.checkNotNullParameter(data, "data");
        if (this.useHuffman) {
            int[] codes = Huffman.codes;
            int length = data.length();
            long i2 = 0;
            for (int i3 = 0; i3 < length; i3++) {
                byte[] bArr = DateConstants.data;
                i2 += (long) Huffman.codeLengths[data.byteAt(i3) & 255];
            }
            // Huffman is used only when it is strictly shorter: 20 code bits round up to (20+7)>>3
            // = 3 bytes, so it wins only for strings longer than 3 bytes.
            if (((int) ((i2 + 7) >> 3)) < data.length()) {
                Buffer2 sink = new Buffer2();
                int[] codes2 = Huffman.codes;
                int length2 = data.length();
                long j = 0;
                int i4 = 0;
                int i5 = 0;
                while (i4 < length2) {
                    byte[] bArr2 = DateConstants.data;
                    int i6 = data.byteAt(i4) & 255;
                    int i7 = Huffman.codes[i6];
                    byte b = Huffman.codeLengths[i6];
                    // Appends each code to a bit accumulator and writes out every complete byte
                    // from its top, leaving i5 bits pending.
                    long j2 = (j << b) | i7;
                    i5 += b;
                    while (i5 >= 8) {
                        i5 -= 8;
                        sink.writeByte((int) (j2 >> i5));
                    }
                    i4++;
                    j = j2;
                }
                if (i5 > 0) {
                    // Fills the unused low bits of the final byte with ones, so 3 pending bits 101
                    // become 10111111.
                    sink.writeByte((int) ((255L >>> i5) | (j << (8 - i5))));
                }
                PublicKeyPin encoded = sink.takeBytes(sink.size);
                // The 128 flag marks the length as Huffman-coded; the raw path below uses flag 0.
                writeInt(encoded.length(), 127, 128);
                this.sink.write(encoded);
                return;
            }
        }
        writeInt(data.length(), 127, 0);
        this.sink.write(data);
    }

    public final void writeHeaders(ArrayList headerBlock) throws EOFException {
        int max;
        int i;
        int i2;
        int i3;
        // Emits the smallest size seen first when it is below the current size, then the current
        // size. Each goes out as a size update with a 5-bit prefix and the 001 pattern.
        if (this.sizeChangePending) {
            int i5 = this.smallestHeaderTableSize;
            if (i5 < this.headerTableSize) {
                writeInt(i5, 31, 32);
            }
            this.sizeChangePending = false;
            this.smallestHeaderTableSize = Integer.MAX_VALUE;
            writeInt(this.headerTableSize, 31, 32);
        }
        int size = headerBlock.size();
        for (int i6 = 0; i6 < size; i6++) {
            Header header = (Header) headerBlock.get(i6);
            PublicKeyPin h = header.name.normalized();
            // nameIndex gives a zero-based static slot, so i7 is the one-based index sent on the
            // wire.
            Integer num = DataApi.nameIndex.get(h);
            PublicKeyPin publicKeyPin = header.value;
            if (num != null) {
                int intValue = num.intValue();
                int i7 = intValue + 1;
                max = -1;
                // Only one-based indices 2 to 7 get a value check, first against that slot and
                // then against the slot after it.
                if (2 <= i7 && i7 < 8) {
                    if (Intrinsics.areEqual(DataApi.staticTable[intValue].value, publicKeyPin)) {
                        max = i7;
                    } else if (Intrinsics.areEqual(DataApi.staticTable[i7].value, publicKeyPin)) {
                        max = intValue + 2;
                    }
                }
                i = i7;
            } else {
                i = -1;
                max = -1;
            }
            if (max == -1) {
                // Scans the dynamic table from newest to oldest. A full match ends the search, and
                // the first name-only match is kept when the static table gave no name.
                int j = this.dynamicTableHead + 1;
                int length = this.dynamicTable.length;
                while (true) {
                    if (j >= length) {
                        i2 = max;
                        break;
                    }
                    Header header2 = this.dynamicTable[j];
                    Intrinsics.checkNotNull(header2);
                    if (Intrinsics.areEqual(header2.name, h)) {
                        Header header3 = this.dynamicTable[j];
                        Intrinsics.checkNotNull(header3);
                        if (Intrinsics.areEqual(header3.value, publicKeyPin)) {
                            // Dynamic indices come after the static ones, so the newest entry, at
                            // head+1, gets staticTable.length + 1.
                            i2 = (j - this.dynamicTableHead) + DataApi.staticTable.length;
                            break;
                        } else if (i == -1) {
                            i = (j - this.dynamicTableHead) + DataApi.staticTable.length;
                        }
                    }
                    j++;
                }
                i3 = i;
            } else {
                i2 = max;
                i3 = i;
            }
            if (i2 != -1) {
                // Indexed field: one flag bit and a 7-bit prefix, with nothing added to the table.
                writeInt(i2, 127, 128);
            } else if (i3 == -1) {
                // 0x40 with index 0 means a literal name with incremental indexing, so both
                // strings follow and the header is stored.
                this.sink.writeByte(64);
                writeByteString(h);
                writeByteString(publicKeyPin);
                insertIntoDynamicTable(header);
            } else {
                PublicKeyPin publicKeyPin2 = Header.pseudoPrefix;
                h.getClass();
                Intrinsics.checkNotNullParameter(publicKeyPin2, "prefix");
                // Names that start with Header.pseudoPrefix, apart from exemptPseudoName, go out
                // without indexing under a 4-bit prefix and are not stored. All other names are
                // indexed with a 6-bit prefix.
                if (!h.startsWith(publicKeyPin2, publicKeyPin2.length()) || Intrinsics.areEqual(Header.exemptPseudoName, h)) {
                    writeInt(i3, 63, 64);
                    writeByteString(publicKeyPin);
                    insertIntoDynamicTable(header);
                } else {
                    writeInt(i3, 15, 0);
                    writeByteString(publicKeyPin);
                }
            }
        }
    }

    public final void writeInt(int value, int prefixMask, int bits) {
        Buffer2 buffer2 = this.sink;
        // A value below the mask fits in the prefix. Otherwise the prefix is all ones and the rest
        // follows in 7-bit groups, lowest first, each but the last with its high bit set: 1337
        // with mask 31 and bits 32 gives 63, 154, 10.
        if (value < prefixMask) {
            buffer2.writeByte(bits | value);
            return;
        }
        buffer2.writeByte(bits | prefixMask);
        int i = value - prefixMask;
        while (i >= 128) {
            buffer2.writeByte(128 | (i & 127));
            i >>>= 7;
        }
        buffer2.writeByte(i);
    }
}
