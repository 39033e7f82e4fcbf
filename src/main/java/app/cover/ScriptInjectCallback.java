package app.cover;

import android.webkit.ValueCallback;

import club.alreto.subbox.MainActivity;
import club.alreto.subbox.SubBoxBridge;

// Platform · WebView scriptResult 回调
public final class ScriptInjectCallback implements ValueCallback {
    public final MainActivity activity;
    public final int injectId;

    public ScriptInjectCallback(MainActivity activity, int injectId) {
        this.activity = activity;
        this.injectId = injectId;
    }

    @Override
    public final void onReceiveValue(Object result) {
        // The returned script value is not inspected; completion alone is reported to the bridge
        // under injectId.
        String s = (String) result;
        SubBoxBridge bridge = activity.bridge;
        if (bridge == null) R1.g_2.h("bridge");
        bridge.onScriptInjected(injectId);
    }
}
