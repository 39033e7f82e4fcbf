/*
 * Guesses a media container from the first bytes of a file and gives each result a human-readable
 * description. sniff handles empty input, then an all-zero head, then runs a fixed sequence of
 * magic-byte tests and returns the first match. The two startsWith helpers compare bytes at an
 * offset and return false when the head is too short to hold the pattern.
 */
package app.playback;

/**
 * 容器格式，各带一句面向人的说明。
 */
public enum ContainerFormat {
    NONE("没读到数据"),
    ZEROS("全 0（常见于没下载完的预分配文件）"),
    RMF("RealMedia（rmvb/rm）"),
    MP4("MP4/MOV"),
    MATROSKA("MKV/WebM"),
    AVI("AVI"),
    ASF("WMV/ASF"),
    FLV("FLV"),
    MPEG_TS("MPEG-TS"),
    MPEG_PS("MPEG-PS"),
    UNKNOWN("未知"),
    ;

    /** 面向人的说明。 */
    public final String description;

    ContainerFormat(String description) {
        this.description = description;
    }

    /** 按文件头（前 16 字节即可）判断容器格式。 */
    public static ContainerFormat sniff(byte[] head) {
        // A null or empty head yields NONE, which lets the later tests read head[0] without a
        // length check.
        if (head == null || head.length == 0) {
            return NONE;
        }
        boolean allZero = true;
        for (byte b : head) {
            if (b != 0) {
                allZero = false;
                break;
            }
        }
        // The all-zero case is reported before the magic tests; without it such a head would fall
        // through to UNKNOWN.
        if (allZero) {
            return ZEROS;
        }
        if (startsWith(head, 0, ".RMF")) {
            return RMF;
        }
        // The MP4 tests look at bytes 4 to 7, after the box size field, and any of six box names
        // counts as a match.
        if (startsWith(head, 4, "ftyp") || startsWith(head, 4, "moov") || startsWith(head, 4, "mdat")
                || startsWith(head, 4, "free") || startsWith(head, 4, "skip") || startsWith(head, 4, "wide")) {
            return MP4;
        }
        if (startsWith(head, 0, 0x1A, 0x45, 0xDF, 0xA3)) {
            return MATROSKA;
        }
        if (startsWith(head, 0, "RIFF") && startsWith(head, 8, "AVI ")) {
            return AVI;
        }
        if (startsWith(head, 0, 0x30, 0x26, 0xB2, 0x75)) {
            return ASF;
        }
        if (startsWith(head, 0, "FLV")) {
            return FLV;
        }
        if (startsWith(head, 0, 0x00, 0x00, 0x01, 0xBA)) {
            return MPEG_PS;
        }
        // This one-byte test is the weakest, so it runs last; any head that starts with this byte
        // and matched nothing earlier is reported as MPEG_TS.
        if ((head[0] & 0xFF) == 0x47) {
            return MPEG_TS;
        }
        return UNKNOWN;
    }

    private static boolean startsWith(byte[] head, int offset, String ascii) {
        int[] bytes = new int[ascii.length()];
        for (int i = 0; i < bytes.length; i++) {
            // Each char becomes its UTF-16 code unit, so only ASCII patterns compare correctly
            // against the masked bytes.
            bytes[i] = ascii.charAt(i);
        }
        return startsWith(head, offset, bytes);
    }

    private static boolean startsWith(byte[] head, int offset, int... bytes) {
        if (head.length < offset + bytes.length) {
            return false;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so bytes above 0x7F, such as 0xDF,
            // can equal the int arguments.
            if ((head[offset + i] & 0xFF) != bytes[i]) {
                return false;
            }
        }
        return true;
    }
}
