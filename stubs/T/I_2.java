// Stand-in: androidx.media3.common.util.Util under its shrunk name T.I_2; hands on to the real one (inflate works on the T.t_2 stand-in).
package T;

import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class I_2 {
    /** A class-init read by callers; the value is not used. */
    public static final String a = "Util";

    /** shouldShowPlayButton(player, playIfSuppressed) */
    public static boolean V(Player player, boolean playIfSuppressed) {
        return Util.shouldShowPlayButton(player, playIfSuppressed);
    }

    /** handlePlayButtonAction(player) */
    public static boolean E(Player player) {
        return Util.handlePlayButtonAction(player);
    }

    /** inflate(input, output, inflater): inflates input's remaining bytes into output. */
    public static boolean G(t_2 input, t_2 output, Inflater inflater) {
        if (input.bytesLeft() <= 0) {
            return false;
        }
        if (output.a.length < input.bytesLeft()) {
            output.ensureCapacity(input.bytesLeft() * 2);
        }
        if (inflater == null) {
            inflater = new Inflater();
        }
        inflater.setInput(input.a, input.b, input.bytesLeft());
        try {
            int outputSize = 0;
            while (true) {
                outputSize += inflater.inflate(output.a, outputSize, output.a.length - outputSize);
                if (inflater.finished()) {
                    output.b = 0;
                    output.c = outputSize;
                    return true;
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false;
                }
                if (outputSize == output.a.length) {
                    output.ensureCapacity(output.a.length * 2);
                }
            }
        } catch (DataFormatException e) {
            return false;
        } finally {
            inflater.reset();
        }
    }
}
