// Stand-in: org.videolan.libvlc.Media (libVLC's native media); keeps the uri and the options it is given.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

public class Media implements IMedia {
    public final LibVLC libVlc;
    public final Uri uri;
    public final List<String> options = new ArrayList<>();
    public boolean hwDecoderEnabled;
    public boolean hwDecoderForced;
    public boolean released;

    public Media(LibVLC libVlc, Uri uri) {
        this.libVlc = libVlc;
        this.uri = uri;
    }

    /**
     * Only stores the flags; libVLC turns them into decoder options, which this stub never adds.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        this.hwDecoderEnabled = enabled;
        this.hwDecoderForced = force;
    }

    public boolean addOption(String option) {
        options.add(option);
        return true;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void release() {
        released = true;
    }
}
