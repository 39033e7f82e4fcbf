package app.playback;

/**
 * 容器格式，各带一句面向人的说明。
 */
public enum ContainerFormat {
    NONE("没读到数据"),
    /**
     * ZEROS differs from NONE: NONE means no bytes were read, ZEROS means every byte read was
     * zero.
     */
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
}
