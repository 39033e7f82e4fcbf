package app.messages;

import kotlin.Unit;
import android.net.Uri;

import app.cover.ApiClient;

import java.util.Locale;

/**
 * One-argument functions of several callers, chosen by kind: 0 marks every message read on the
 * server (given the ApiClient), 9 names a playback engine for the saved decode order, 18 and 27 step
 * to an exception's cause, 19 gives an exception's text, 20 URL-encodes a path segment, 21 writes
 * a byte as two hex digits. Any other kind hands its argument back unchanged.
 */
public final class MappingFunction implements Q1.l_2 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(Object p1) {
        switch (kind) {
            case 0:
                ((ApiClient) p1).markRead(MessageManager.deviceId(), null);
                return Unit.INSTANCE;
            case 9:
                // The names PlayerPrefs.getKernelOrder reads back: vlc, native, system.
                return ((Enum) p1).name().toLowerCase(Locale.ROOT);
            case 18:
            case 27:
                return ((Throwable) p1).getCause();
            case 19:
                return String.valueOf(p1);
            case 20:
                return Uri.encode((String) p1);
            case 21:
                return String.format(Locale.ROOT, "%02x", ((Byte) p1).byteValue() & 0xFF);
            default:
                return p1;
        }
    }
}
