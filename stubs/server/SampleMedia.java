// Stand-in: the media a real server would hold, made by code: a tiny MP4 (JPEG frames), .srt and .vtt
// subtitles and a sub-folder, written into the folder the file and media servers serve.
// Run alone: java stubs/server/SampleMedia.java DIR
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Generates sample media in code. write lays out a root clip with an SRT and a .zh WebVTT
 * subtitle, plus a Show folder holding one episode with its own SRT. mp4 builds a minimal MP4
 * whose single video track stores one JPEG per frame, FRAME_MS apart, in a single chunk. It builds
 * moov twice because the stco chunk offset depends on moov's own size, and that size does not
 * change between the passes. mp4DurationMs reads the timescale and duration back from the first
 * mvhd bytes it finds.
 */
public final class SampleMedia {
    public static final int FRAME_MS = 500;

    public static void main(String[] args) throws IOException {
        write(new File(args.length > 0 ? args[0] : "."));
    }

    /** Writes clip.mp4, clip.srt, clip.zh.vtt and Show/ep01.mp4 + Show/ep01.srt into dir. */
    public static void write(File dir) throws IOException {
        File show = new File(dir, "Show");
        if (!show.isDirectory() && !show.mkdirs()) throw new IOException("cannot create " + show);
        Files.write(new File(dir, "clip.mp4").toPath(), mp4(4, 64, 48));
        Files.write(new File(dir, "clip.srt").toPath(), ("1\n00:00:00,000 --> 00:00:01,000\n第一句\n\n"
                + "2\n00:00:01,000 --> 00:00:02,000\nSecond line\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "clip.zh.vtt").toPath(), ("WEBVTT\n\n00:00:00.000 --> 00:00:01.000\n你好\n\n"
                + "00:00:01.000 --> 00:00:02.000\n再见\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(show, "ep01.mp4").toPath(), mp4(2, 64, 48));
        Files.write(new File(show, "ep01.srt").toPath(), "1\n00:00:00,000 --> 00:00:00,900\nEpisode one\n"
                .getBytes(StandardCharsets.UTF_8));
    }

    /** An ISO MP4 with one video track of frames JPEG pictures, FRAME_MS each. */
    public static byte[] mp4(int frames, int width, int height) throws IOException {
        List<byte[]> samples = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(i / (float) frames, 0.8f, 0.9f));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(i + 1), width / 2 - 4, height / 2 + 5);
            g.dispose();
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", jpg);
            samples.add(jpg.toByteArray());
        }
        int duration = frames * FRAME_MS;
        byte[] ftyp = box("ftyp", concat(ascii("isom"), u32(512), ascii("isom"), ascii("iso2"), ascii("mp41")));
        byte[] moov = moov(samples, width, height, duration, 0);
        int offset = ftyp.length + moov.length + 8;
        moov = moov(samples, width, height, duration, offset);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] s : samples) data.write(s);
        return concat(ftyp, moov, box("mdat", data.toByteArray()));
    }

    private static byte[] moov(List<byte[]> samples, int w, int h, int duration, int offset) throws IOException {
        byte[] matrix = concat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = full("mvhd", 0, concat(u32(0), u32(0), u32(1000), u32(duration), u32(0x10000), u16(0x100),
                new byte[10], matrix, new byte[24], u32(2)));
        byte[] tkhd = full("tkhd", 3, concat(u32(0), u32(0), u32(1), u32(0), u32(duration), new byte[8], u16(0), u16(0),
                u16(0), u16(0), matrix, u32(w << 16), u32(h << 16)));
        byte[] mdhd = full("mdhd", 0, concat(u32(0), u32(0), u32(1000), u32(duration), u16(0x55c4), u16(0)));
        byte[] hdlr = full("hdlr", 0, concat(u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")));
        byte[] vmhd = full("vmhd", 1, new byte[8]);
        byte[] dinf = box("dinf", full("dref", 0, concat(u32(1), full("url ", 1, new byte[0]))));
        byte[] name = new byte[32];
        byte[] entry = box("jpeg", concat(new byte[6], u16(1), new byte[16], u16(w), u16(h), u32(0x480000), u32(0x480000),
                u32(0), u16(1), name, u16(24), u16(0xffff)));
        byte[] stsd = full("stsd", 0, concat(u32(1), entry));
        byte[] stts = full("stts", 0, concat(u32(1), u32(samples.size()), u32(FRAME_MS)));
        byte[] stsc = full("stsc", 0, concat(u32(1), u32(1), u32(samples.size()), u32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] s : samples) sizes.write(u32(s.length));
        byte[] stsz = full("stsz", 0, concat(u32(0), u32(samples.size()), sizes.toByteArray()));
        byte[] stco = full("stco", 0, concat(u32(1), u32(offset)));
        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
        byte[] minf = box("minf", concat(vmhd, dinf, stbl));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        return box("moov", concat(mvhd, trak));
    }

    /** The duration in milliseconds an MP4's mvhd gives, or 0 when the file has none. */
    public static long mp4DurationMs(File file) {
        try {
            byte[] b = Files.readAllBytes(file.toPath());
            int i = indexOf(b, "mvhd");
            if (i < 0) return 0;
            int p = i + 4;
            boolean v1 = b[p] == 1;
            p += 4 + (v1 ? 16 : 8);
            long scale = readU32(b, p);
            long dur = v1 ? (readU32(b, p + 4) << 32) | readU32(b, p + 8) : readU32(b, p + 4);
            return scale == 0 ? 0 : dur * 1000 / scale;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int indexOf(byte[] b, String type) {
        byte[] t = ascii(type);
        outer:
        for (int i = 4; i + 4 <= b.length; i++) {
            for (int k = 0; k < 4; k++) if (b[i + k] != t[k]) continue outer;
            return i;
        }
        return -1;
    }

    private static long readU32(byte[] b, int p) {
        return ((b[p] & 0xffL) << 24) | ((b[p + 1] & 0xffL) << 16) | ((b[p + 2] & 0xffL) << 8) | (b[p + 3] & 0xffL);
    }

    private static byte[] box(String type, byte[] payload) {
        return concat(u32(payload.length + 8), ascii(type), payload);
    }

    private static byte[] full(String type, int flags, byte[] payload) {
        return box(type, concat(u32(flags), payload));
    }

    private static byte[] u32(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] u16(int v) {
        return new byte[] {(byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private SampleMedia() {
    }
}
