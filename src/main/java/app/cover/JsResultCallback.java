/*
 * Handles values that WebView JavaScript evaluations hand back, for two kinds of owner chosen by
 * kind. With kind 0 the payload says whether a MainActivity's style offset was written back. On
 * success the offset is reset and the popup redrawn, and a toast is shown either way. Any other
 * kind treats target as a DanmakuBar and extra as the video key the script was started for. It
 * parses an element rectangle from the page, converts it from CSS to view pixels and opens an
 * admin-mode CommentsPanel at that height, storing the panel in activeRequest so later results
 * return early while it stays set.
 */
package app.cover;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import club.alreto.subbox.MainActivity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.subtitle.SubtitleParser;
import app.playback.CommentsPanel;
import app.ui2.DanmakuBar;
import app.ui2.SettingsAction;
import app.ui2.SettingsCallback;
import app.ui2.ControlBar2;
import app.ui2.ViewFactory;
import app.util.AppUtils;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

/** Handles the result of a JavaScript evaluation; {@link #kind} selects the handler. */
public final class JsResultCallback implements ValueCallback {
    /**
     * A MainActivity for kind 0, a DanmakuBar for any other kind.
     */
    public final Object target;
    public final int kind;
    /**
     * Kind 0 expects a WrittenOffset whose value goes into the success toast; other kinds expect
     * the video key as a String.
     */
    public final Object extra;

    public JsResultCallback(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Object payload) {
        final Object returnValueAsObject = this.extra;
        final Object targetObject = this.target;

        switch (this.kind) {
            case 0: {

                String value = (String) payload;

                int marker = MainActivity.companionMarker;

                // evaluateJavascript delivers results JSON-encoded, so a script returning boolean
                // true arrives as the string true; anything else, null included, counts as not
                // written.
                boolean written = Intrinsics.areEqual(value, "true");

                final MainActivity activity = (MainActivity) targetObject;

                if (written) {
                    // The offset field is zeroed and the popup is redrawn with the current font
                    // size and opacity and a zero offset, so field and popup agree.
                    activity.styleOffset = 0L;
                    ControlBar2 stylePopup = activity.browserStylePopup;
                    if (stylePopup == null) {
                        // If browserStylePopup was never set, UninitializedPropertyAccessException
                        // is thrown here and no toast is shown.
                        Intrinsics.throwUninitializedPropertyAccessException("browserStylePopup");
                        throw null;
                    }
                    stylePopup.updateDisplay(activity.styleFontSize, activity.styleOpacity, 0L);
                }

                // The success text formats the offset from extra with formatSignedSeconds; the
                // other text says the change applies after the page is reopened. Duration 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(activity, written ? org.bouncycastle.jcajce.provider.digest.a_2.u("已回写 ", SubtitleParser.formatSignedSeconds(((WrittenOffset) returnValueAsObject).value)) : "已回写，重新打开这一页后生效", 0).show();
                break;
            }
            default: {


                String jsonPayload = (String) payload;

                DanmakuBar panelContext = (DanmakuBar) targetObject;
                String videoKey = (String) returnValueAsObject;

                JSONObject danmakuObj;
                double cssWidth;
                // Drops the result if a panel is already open or the bar now shows another video,
                // so a late reply cannot open a panel for the wrong video.
                if (panelContext.activeRequest != null || !Intrinsics.areEqual(panelContext.videoKey, videoKey)) {
                    return;
                }

                Object jsonParseResult;
                try {

                    // A script returning JSON text as a string arrives as a quoted, escaped
                    // literal; wrapping it as the value of v and reading it back with getString
                    // unescapes it before it is parsed as an object. Any exception on the way
                    // becomes a Result.Failure.
                    String raw = "{\"v\":" + jsonPayload + "}";

                    String raw2 = new JSONObject(raw).getString("v");

                    jsonParseResult = new JSONObject(raw2);
                }
                catch (Throwable p) {
                    jsonParseResult = new Result.Failure(p);
                }

                // A failed parse turns into null, which later selects the fallback position.
                danmakuObj = (JSONObject) (jsonParseResult instanceof Result.Failure ? null : jsonParseResult);

                int viewportY = panelContext.relativePosition(panelContext.webView)[1];

                if (danmakuObj != null) {
                    cssWidth = danmakuObj.optDouble("vw", 0.0);
                } else {
                    cssWidth = 0.0;
                }
                // The scale is the WebView's pixel width over the page width vw, or 1.0 when vw is
                // missing, zero or negative; a 1080 px wide WebView with vw 360 gives 3.0.
                double cssToPx = cssWidth > 0.0 ? panelContext.webView.getWidth() / cssWidth : 1.0;

                Integer validatedIntegerOrNullIfInvalidArg;
                if (danmakuObj != null) {

                    double y = danmakuObj.optDouble("y");
                    double h = danmakuObj.optDouble("h");

                    // The element's bottom edge y + h is scaled to pixels and shifted by the
                    // WebView's vertical position: scale 3.0, y 200 and h 50 give 750 plus
                    // viewportY. A missing y or h reads as NaN, which the int cast turns into 0.
                    validatedIntegerOrNullIfInvalidArg = (int) (cssToPx * (y + h)) + viewportY;

                } else {
                    validatedIntegerOrNullIfInvalidArg = null;
                }
                // Without a parsed rectangle the top defaults to half the container height;
                // coerceInt also receives viewportY plus 120 dp and that same half height.
                int coercedInt = AppUtils.coerceInt(validatedIntegerOrNullIfInvalidArg != null ? validatedIntegerOrNullIfInvalidArg.intValue() : panelContext.container.getHeight() / 2, viewportY + panelContext.dimens.dp(120), panelContext.container.getHeight() / 2);

                ExecutorService executor = panelContext.executor;
                Intrinsics.checkNotNullExpressionValue(executor, "executor");
                Handler mainHandler = panelContext.mainHandler;
                ConstantSupplier actionHolder = new ConstantSupplier(22);
                CommentsPanel newPanel = new CommentsPanel(panelContext.activity, panelContext.api, executor, mainHandler, actionHolder, new SettingsAction(panelContext, 6), new SettingsAction(panelContext, 7));
                View innerPanel = newPanel.getPanel();
                Drawable drawable = innerPanel.getBackground();
                GradientDrawable target = drawable instanceof GradientDrawable ? (GradientDrawable) drawable : null;
                if (target != null) {
                    ViewFactory factory = newPanel.ui;
                    // Corner radii come in pairs for top-left, top-right, bottom-right and
                    // bottom-left, so only the top corners are rounded by 16 dp; a background of
                    // any other type is left as it is.
                    target.setCornerRadii(new float[]{factory.dp(16), factory.dp(16), factory.dp(16), factory.dp(16), 0.0f, 0.0f, 0.0f, 0.0f});
                }
                innerPanel.setClipToOutline(false);
                newPanel.setFullScreen(true);
                newPanel.adminMode = true;
                newPanel.getCloseButton().setText("收起");

                newPanel.onDismiss = new SettingsAction(panelContext, 8);
                newPanel.linkCallback = new SettingsCallback(panelContext, 1);
                newPanel.userCallback = new SettingsCallback(panelContext, 2);
                // The video is set before showIn inserts the panel into the container at the
                // computed top.
                newPanel.showForVideo(videoKey);
                newPanel.showIn(panelContext.container, coercedInt);
                newPanel.overlay.setElevation(panelContext.dimens.dp(12));
                // Set last, once the panel is shown; from now on the check at the top of this
                // branch returns early.
                panelContext.activeRequest = newPanel;
            }
        }
    }
}
