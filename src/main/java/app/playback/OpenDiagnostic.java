/*
 * Holds the facts gathered about one attempt to open a source: protocol, size, bytes read, the
 * leading header bytes, the source error, the ffmpeg log, a probe note, and whether it timed out
 * and at which stage. describe() renders them as one dot-separated line. equals, hashCode and
 * toString treat the header by its byte contents rather than by array identity.
 */
package app.playback;

import java.util.Arrays;
import java.util.Objects;

import app.collections.ByteArrays;
import collections.ListUtils;
import app.cover.ControlBar;
import app.text.TextChecks;
import app.util.CoreUtils;

public final class OpenDiagnostic {
    public final boolean timedOut;
    public final String ffmpegLog;
    public final long bytesRead;
    public final byte[] header;
    public final String probe;
    public final String protocol;
    public final String sourceError;
    public final long size;
    public final String stage;

    public OpenDiagnostic(String protocol, long size, byte[] header, long bytesRead, String sourceError, String ffmpegLog, String probe, boolean timedOut, String stage) {
        this.protocol = protocol;
        this.size = size;
        this.header = header;
        this.bytesRead = bytesRead;
        this.sourceError = sourceError;
        this.ffmpegLog = ffmpegLog;
        this.probe = probe;
        this.timedOut = timedOut;
        this.stage = stage;
    }

    /**
     * Size is formatted only when positive, otherwise the unknown placeholder is shown, so 0 and
     * -1 both read as unknown. bytesRead is always formatted, even at 0. Header bytes are joined
     * with spaces through ControlBar(4), with a none marker for a null or empty header. ffmpegLog
     * never appears in this text.
     */
    public final String describe() {
        StringBuilder stringBuilder = new StringBuilder("协议 ");
        stringBuilder.append(this.protocol);
        stringBuilder.append(" · 大小 ");
        long size = this.size;
        String str = "未知";
        stringBuilder.append(size > 0L ? CoreUtils.formatSize(size) : "未知");
        stringBuilder.append(" · 已读 ");
        stringBuilder.append(CoreUtils.formatSize(this.bytesRead));
        stringBuilder.append(" · 文件头 ");
        byte[] header = this.header;
        stringBuilder.append(header != null && header.length != 0 ? ByteArrays.join(header, " ", new ControlBar(4)) : "（无）");
        stringBuilder.append(" · 判断 ");
        // The container guess is sniffed from the header whether or not the header is null or
        // empty.
        stringBuilder.append(ContainerFormat.sniff(header).description);
        String sourceError = this.sourceError;
        // Blank source-error and probe segments are left out entirely rather than printed empty.
        if (sourceError != null && !TextChecks.isBlank(sourceError)) {
            stringBuilder.append(" · 读源错误 ");
            stringBuilder.append(sourceError);
        }
        String probe = this.probe;
        if (probe != null && !TextChecks.isBlank(probe)) {
            stringBuilder.append(" · 探测 ");
            stringBuilder.append(probe);
        }
        if (this.timedOut) {
            stringBuilder.append(" · 超时（卡在：");
            String stage = this.stage;
            // A null stage falls back to the same unknown text used for size.
            stringBuilder.append(stage != null ? stage : str);
            stringBuilder.append("）");
        }
        return stringBuilder.toString();
    }

    @Override
    public final boolean equals(Object other) {
        boolean same = false;
        if (other instanceof OpenDiagnostic) {
            OpenDiagnostic that = (OpenDiagnostic) other;
            if (Objects.equals(this.protocol, that.protocol) && this.size == that.size) {
                byte[] header = this.header;
                // The header is compared by content and null matches only null, so distinct arrays
                // holding equal bytes still give equal records.
                if ((header != null ? Arrays.equals(header, that.header) : that.header == null)
                        && this.bytesRead == that.bytesRead && Objects.equals(this.sourceError, that.sourceError)
                        && Objects.equals(this.ffmpegLog, that.ffmpegLog) && Objects.equals(this.probe, that.probe)
                        && this.timedOut == that.timedOut && Objects.equals(this.stage, that.stage)) {
                    same = true;
                }
            }
        }
        return same;
    }

    @Override
    public final int hashCode() {
        Long size = this.size;
        byte[] header = this.header;
        // Arrays.hashCode keeps the hash in step with the content comparison in equals. The nine
        // values go in the same order as the fields equals compares.
        Integer headerHash = header != null ? Integer.valueOf(Arrays.hashCode(header)) : null;
        Object[] values = new Object[9];
        Long bytesRead = this.bytesRead;
        Boolean timedOut = this.timedOut;
        values[0] = this.protocol;
        values[1] = size;
        values[2] = headerHash;
        values[3] = bytesRead;
        values[4] = this.sourceError;
        values[5] = this.ffmpegLog;
        values[6] = this.probe;
        values[7] = timedOut;
        values[8] = this.stage;
        return ListUtils.of(values).hashCode();
    }

    @Override
    public final String toString() {
        // Arrays.toString prints the header bytes instead of an array reference.
        String headerText = Arrays.toString(this.header);
        return org.bouncycastle.jcajce.provider.digest.a_2.g(new StringBuilder("OpenDiag(protocol=").append(this.protocol)
                .append(", size=").append(this.size).append(", header=").append(headerText).append(", bytesRead=").append(this.bytesRead)
                .append(", sourceError=").append(this.sourceError).append(", ffmpegLog=").append(this.ffmpegLog).append(", probe=").append(this.probe)
                .append(", timedOut=").append(this.timedOut).append(", stage="), this.stage, ")");
    }
}
