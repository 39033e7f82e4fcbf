/*
 * Runnable holding an index, a bridge and a string; when run, it forwards them to one of five
 * static SubBoxBridge handlers chosen by kind.
 */
package app.cover;

import club.alreto.subbox.SubBoxBridge;

/** 按 kind 分派到 SubBoxBridge 的静态回调。 */
public final class SubBoxCall implements Runnable {
    public final int kind;
    public final int index;
    public final SubBoxBridge bridge;
    public final String value;

    /**
     * kind is the last constructor argument although it is the first field.
     */
    public SubBoxCall(int index, SubBoxBridge bridge, String value, int kind) {
        this.kind = kind;
        this.index = index;
        this.bridge = bridge;
        this.value = value;
    }

    @Override public final void run() {
        // Kinds 0 to 3 pick fixed handlers; every other value, including negatives, goes to
        // runLookupCode.
        switch (kind) {
            case 0: SubBoxBridge.runSubtitleStyle(
                    index, bridge, value);
                return;
            case 1: SubBoxBridge.runPageChanged(
                    index, bridge, value);
                return;
            case 2: SubBoxBridge.runDeliver(
                    index, bridge, value);
                return;
            case 3: SubBoxBridge.runCallback(
                    index, bridge, value);
                return;
            default: SubBoxBridge.runLookupCode(
                    index, bridge, value);
                return;
        }
    }
}
