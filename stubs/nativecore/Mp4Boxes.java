// Stand-in helper, shared by the native decoder stand-in (ShadowNativePlayer) and the libVLC stand-in
// (org.videolan.libvlc.MediaPlayer), for the container parsing their native libraries do: walks an MP4's top-level
// boxes, reads moov whole (duration from mvhd, picture size and frame count from the video track) and notes the mdat span.
package nativecore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Mp4Boxes {
    /** Where the boxes are read from. */
    public interface Source {
        /** The next n bytes; null at the end of the source; IOException on a read error. */
        byte[] readFully(int n) throws IOException;

        /** Moves to target; negative when it can't. */
        long seekTo(long target);

        /** The byte offset the next read starts at. */
        long offset();
    }

    public long durationMs;
    public int width;
    public int height;
    public long mdatStart = -1L;
    public long mdatLength;
    /** The number of samples (frames) of the video track. */
    public long frames;
    private boolean videoTrack;

    /**
     * Reads the boxes of a source of size bytes (unknown when 0 or less), with moov at most moovBudget bytes; null when
     * it has a duration, else why it can't be played.
     */
    public String read(Source in, long size, long moovBudget) throws IOException {
        if (in.seekTo(0L) < 0L) {
            return "定位失败";
        }
        while (size <= 0L || in.offset() + 8 <= size) {
            byte[] header = in.readFully(8);
            if (header == null) {
                break;
            }
            long boxSize = u32(header, 0);
            String type = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
            long headerSize = 8L;
            if (boxSize == 1L) {
                byte[] large = in.readFully(8);
                if (large == null) {
                    break;
                }
                boxSize = (u32(large, 0) << 32) | u32(large, 4);
                headerSize = 16L;
            } else if (boxSize == 0L) {
                boxSize = size - in.offset() + 8L;
            }
            if (boxSize < headerSize || !type.chars().allMatch(c -> c >= 0x20 && c < 0x7f)) {
                return "无法识别的格式";
            }
            long payloadStart = in.offset();
            long payload = boxSize - headerSize;
            if ("moov".equals(type)) {
                if (payload > moovBudget) {
                    return "moov 太大";
                }
                byte[] moov = in.readFully((int) payload);
                if (moov == null) {
                    return "moov 不完整";
                }
                parseMoov(moov, 0, moov.length);
            } else {
                if ("mdat".equals(type)) {
                    mdatStart = payloadStart;
                    mdatLength = payload;
                }
                if (in.seekTo(payloadStart + payload) < 0L) {
                    break;
                }
            }
        }
        if (durationMs <= 0L) {
            return in.offset() == 0L ? "读取失败" : "无法识别的格式";
        }
        return null;
    }

    /** Walks the boxes of moov: mvhd gives the duration, a video track's tkhd the picture size and its stsz the frames. */
    private void parseMoov(byte[] b, int from, int to) {
        int p = from;
        while (p + 8 <= to) {
            long boxSize = u32(b, p);
            String type = new String(b, p + 4, 4, StandardCharsets.ISO_8859_1);
            if (boxSize < 8 || p + boxSize > to) {
                return;
            }
            int body = p + 8;
            int end = (int) (p + boxSize);
            if ("trak".equals(type) || "mdia".equals(type) || "minf".equals(type) || "stbl".equals(type)) {
                parseMoov(b, body, end);
            } else if ("mvhd".equals(type)) {
                boolean v1 = b[body] == 1;
                int q = body + 4 + (v1 ? 16 : 8);
                long scale = u32(b, q);
                long duration = v1 ? (u32(b, q + 4) << 32) | u32(b, q + 8) : u32(b, q + 4);
                durationMs = scale == 0L ? 0L : duration * 1000L / scale;
            } else if ("tkhd".equals(type)) {
                int w = (int) (u32(b, end - 8) >>> 16);
                int h = (int) (u32(b, end - 4) >>> 16);
                videoTrack = w > 0 && h > 0;
                if (videoTrack) {
                    width = w;
                    height = h;
                }
            } else if ("stsz".equals(type) && videoTrack) {
                frames = u32(b, body + 8);
            }
            p = end;
        }
    }

    private static long u32(byte[] b, int p) {
        return ((b[p] & 0xffL) << 24) | ((b[p + 1] & 0xffL) << 16) | ((b[p + 2] & 0xffL) << 8) | (b[p + 3] & 0xffL);
    }
}
