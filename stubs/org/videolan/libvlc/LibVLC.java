// Stand-in: org.videolan.libvlc.LibVLC (libVLC's native core, which can't load on this machine); keeps the options and the user agent.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    public final Context context;
    public final List<String> options;
    public String userAgentName;
    public String userAgentHttp;
    public boolean released;

    public LibVLC(Context context, List<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public void setUserAgent(String name, String http) {
        this.userAgentName = name;
        this.userAgentHttp = http;
    }

    public void release() {
        released = true;
    }
}
