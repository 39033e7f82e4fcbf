/*
 * ValueCallback for a WebView script result. It tells activity.bridge that the injection with this
 * injectId has finished, and the bridge must be initialized before any result arrives.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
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
        String s = (String) result;
        SubBoxBridge bridge = activity.bridge;
        if (bridge == null) Intrinsics.throwUninitializedPropertyAccessException("bridge");
        // Only injectId is passed on; the script's returned value is not forwarded.
        bridge.onScriptInjected(injectId);
    }
}
