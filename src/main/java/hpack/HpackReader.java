/*
 * Decodes HPACK header-block parts from a buffered source: prefix integers, raw or Huffman-coded
 * strings, and index lookups across the static table and a dynamic table. The dynamic table is an
 * array filled from its end toward the front. headerTableHead sits one slot before the newest
 * entry, so the oldest entry is in the last slot and eviction works back from there.
 * insertIntoDynamicTable adds each entry to headerList and also stores it in the table, evicting
 * old entries and growing the array as the byte limit and array size require.
 */
package hpack;

import app.stream.Buffer2;
import app.stream.BufferedSource;
import app.stream.PublicKeyPin;
import base.DateConstants;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import tree.Node;

public final class HpackReader {
    public Header[] dynamicTable;
    public int dynamicTableByteCount;
    public int headerCount;
    public int headerTableHead;
    public final ArrayList headerList = new ArrayList();
    public int maxDynamicTableByteCount = 4096;
    public final BufferedSource source;

    public HpackReader(ClickListener2 source) {
        this.source = new BufferedSource(source);
        this.dynamicTable = new Header[8];
        // Starting the head at the last slot makes the first insert land there.
        this.headerTableHead = this.dynamicTable.length - 1;
    }

    public final int evictToFit(int bytesToRecover) {
        int i2;
        int evictedLength = 0;
        if (bytesToRecover <= 0) {
            return 0;
        }
        int bytesToRecover2 = bytesToRecover;
        // Walks from the oldest entry (the last slot) toward the newest, dropping entries until at
        // least the requested bytes are freed.
        for (int j = this.dynamicTable.length - 1; j >= (i2 = this.headerTableHead) && bytesToRecover2 > 0; j--) {
            Header header = this.dynamicTable[j];
            Intrinsics.checkNotNull(header);
            bytesToRecover2 -= header.size;
            int i3 = this.dynamicTableByteCount;
            Header header2 = this.dynamicTable[j];
            Intrinsics.checkNotNull(header2);
            this.dynamicTableByteCount = i3 - header2.size;
            this.headerCount--;
            evictedLength++;
        }
        Header[] headerArr = this.dynamicTable;
        // Shifts the surviving entries toward the array end to close the gap the evicted ones
        // left; the head then moves by the same count.
        System.arraycopy(headerArr, i2 + 1, headerArr, i2 + 1 + evictedLength, this.headerCount);
        this.headerTableHead += evictedLength;
        return evictedLength;
    }

    public final PublicKeyPin getHeader(int i) throws IOException {
        if (i < 0 || i > DataApi.staticTable.length - 1) {
            int length = i - DataApi.staticTable.length;
            int i2 = this.headerTableHead;
            // A zero-based index past the static table maps to slot head+1 for the newest dynamic
            // entry, with older entries at higher slots.
            int i3 = i2 + 1 + length;
            if (i3 >= 0) {
                Header[] headerArr = this.dynamicTable;
                if (i3 < headerArr.length) {
                    Header header = headerArr[i3];
                    Intrinsics.checkNotNull(header);
                    return header.name;
                }
            }
            throw new IOException("Header index too large " + (i + 1));
        }
        return DataApi.staticTable[i].name;
    }

    public final void insertIntoDynamicTable(Header entry) {
        this.headerList.add(entry);
        int i = this.maxDynamicTableByteCount;
        int i2 = entry.size;
        // An entry larger than the whole limit empties the table and is not stored, though it
        // stays in headerList.
        if (i2 > i) {
            Header[] headerArr = this.dynamicTable;
            E1.h_2.b0(headerArr, 0, headerArr.length);
            this.headerTableHead = this.dynamicTable.length - 1;
            this.headerCount = 0;
            this.dynamicTableByteCount = 0;
            return;
        }
        evictToFit((this.dynamicTableByteCount + i2) - i);
        int i3 = this.headerCount + 1;
        Header[] headerArr2 = this.dynamicTable;
        // Doubling copies the old entries into the upper half. The head is taken from the old
        // length before the swap, so with 8 full slots the entries move to slots 8 to 15 and the
        // insert goes to slot 7.
        if (i3 > headerArr2.length) {
            Header[] headerArr3 = new Header[headerArr2.length * 2];
            System.arraycopy(headerArr2, 0, headerArr3, headerArr2.length, headerArr2.length);
            this.headerTableHead = this.dynamicTable.length - 1;
            this.dynamicTable = headerArr3;
        }
        int i4 = this.headerTableHead;
        this.headerTableHead = i4 - 1;
        this.dynamicTable[i4] = entry;
        this.headerCount++;
        this.dynamicTableByteCount += i2;
    }

    public final PublicKeyPin readByteString() throws EOFException {
        BufferedSource bufferedSource = this.source;
        int y = bufferedSource.readByte();
        byte[] bArr = DateConstants.data;
        // The high bit of the first byte flags Huffman coding, and its low 7 bits start the length
        // prefix.
        boolean z = (y & 128) == 128;
        long readInt = readInt(y & 255, 127);
        if (!z) {
            return bufferedSource.readBytes(readInt);
        }
        Buffer2 buffer2 = new Buffer2();
        int[] codes = Huffman.codes;
        Intrinsics.checkNotNullParameter(bufferedSource, "source");
        Node root = Huffman.root;
        Node node = root;
        long j = 0;
        int i = 0;
        int i2 = 0;
        while (j < readInt) {
            j++;
            byte b = bufferedSource.readByte();
            byte[] bArr3 = DateConstants.data;
            i = (i << 8) | (b & 255);
            i2 += 8;
            while (i2 >= 8) {
                Node[] nodeArr = (Node[]) node.children;
                Intrinsics.checkNotNull(nodeArr);
                // Looks up the next 8 buffered bits. A leaf consumes only its own code length and
                // leaves the rest for the next symbol, while an inner node consumes all 8 bits.
                node = nodeArr[(i >>> (i2 - 8)) & 255];
                Intrinsics.checkNotNull(node);
                if (((Node[]) node.children) == null) {
                    buffer2.writeByte(node.symbol);
                    i2 -= node.bitCount;
                    node = root;
                } else {
                    i2 -= 8;
                }
            }
        }
        while (i2 > 0) {
            Node[] nodeArr2 = (Node[]) node.children;
            Intrinsics.checkNotNull(nodeArr2);
            // Shifts the leftover bits left, filling with zeros, to look them up. It stops at an
            // inner node or at a code longer than the bits that remain, which marks the padding.
            Node node2 = nodeArr2[(i << (8 - i2)) & 255];
            Intrinsics.checkNotNull(node2);
            if (((Node[]) node2.children) != null || node2.bitCount > i2) {
                break;
            }
            buffer2.writeByte(node2.symbol);
            i2 -= node2.bitCount;
            node = root;
        }
        return buffer2.takeBytes(buffer2.size);
    }

    public final int readInt(int i, int i2) throws EOFException {
        int i3 = i & i2;
        if (i3 < i2) {
            return i3;
        }
        int i4 = 0;
        while (true) {
            byte y = this.source.readByte();
            byte[] bArr = DateConstants.data;
            int i5 = y & 255;
            if ((y & 128) == 0) {
                // Continuation bytes carry 7 bits each, lowest group first, and a clear high bit
                // ends the value. With mask 31, the bytes 31, 154, 10 give 31+26 = 57, then 57 +
                // (10<<7) = 1337.
                return i2 + (i5 << i4);
            }
            i2 += (y & Byte.MAX_VALUE) << i4;
            i4 += 7;
        }
    }
}
