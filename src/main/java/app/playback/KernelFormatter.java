package app.playback;

import java.util.List;

/** The decode-order label of the settings page, e.g. "vlc > ffmpeg > 系统". */
public final class KernelFormatter {
    public static final KernelFormatter INSTANCE = new KernelFormatter();

    private KernelFormatter() {
    }

    /** Names the engines in order, with the labels of DecoderOrderPanel. */
    public String format(List engines) {
        StringBuilder label = new StringBuilder();
        for (Object engine : engines) {
            if (label.length() > 0) label.append(" > ");
            int ordinal = ((Enum) engine).ordinal();
            label.append(ordinal == 0 ? "vlc" : ordinal == 1 ? "ffmpeg" : "系统");
        }
        return label.toString();
    }
}
