/*
 * Holds up to ten integer settings plus a bitmask marking which slots were set, so an unset slot
 * can be told apart from a stored zero. Ids outside 0 to 9 are ignored, and merging copies only
 * the slots the other table has marked.
 */
package hpack;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsTable {
    public final int[] values = new int[10];
    public int presentMask;

    public final int getInitialWindowSize() {
        if ((this.presentMask & 128) != 0) {
            return this.values[7];
        }
        // Bit 128 is the presence flag for slot 7; without it the default of 65535 is returned.
        return 65535;
    }

    public final void merge(SettingsTable other) {
        Intrinsics.checkNotNullParameter(other, "other");
        for (int i = 0; i < 10; i++) {
            if (((1 << i) & other.presentMask) != 0) {
                set(i, other.values[i]);
            }
        }
    }

    public final void set(int i, int i2) {
        if (i >= 0) {
            int[] iArr = this.values;
            if (i < iArr.length) {
                this.presentMask = (1 << i) | this.presentMask;
                iArr[i] = i2;
                return;
            }
        }
    }
}
