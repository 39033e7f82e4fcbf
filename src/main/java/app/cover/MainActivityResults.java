/*
 * Serves four two-argument MainActivity callbacks chosen by the constant mode. Mode 0 stores an
 * image callback and launches the camera or an image picker, and the later result is delivered
 * through that stored pendingCallback. Mode 1 applies fullscreen. Mode 2 feeds a JSON response for
 * a video key into the browser's DanmakuBar and, on pages that pass the host and path checks,
 * injects a script that gathers the page's comments and reports them to the native bridge. The
 * default mode returns a recently noted cover URL for a page, or null when a hot code with a cover
 * already covers it.
 */
package app.cover;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import android.webkit.WebView;
import android.widget.Toast;

import app.ui2.DanmakuBar;
import app.ui2.VideoPatterns;
import club.alreto.subbox.MainActivity;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class MainActivityResults implements Q1.p_2 {
    public final int mode;
    public final MainActivity activity;

    public MainActivityResults(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object d(Object first, Object second) {
        String cover = null;
        // Modes 0 to 2 have their own branches; any other mode runs the cover lookup.
        switch (mode) {
            case 0: {
                boolean useCamera = (Boolean) first;
                Q1.l_2 onImage = (Q1.l_2) second;
                int i = MainActivity.defaultTab;
                Intrinsics.checkNotNullParameter(onImage, "onImage");
                MainActivity mainActivity = this.activity;
                // pendingCallback is set before launching so the result handler can find it. Any
                // exception from the launch clears it again and shows a toast whose duration 0 is
                // Toast.LENGTH_SHORT.
                mainActivity.pendingCallback = onImage;
                Unit unit = Unit.INSTANCE;
                Object launchResult;
                try {
                    if (useCamera) {
                        mainActivity.launchAvatarCapture();
                    } else {
                        mainActivity.permissionLauncher.launch("image/*");
                    }
                    launchResult = unit;
                } catch (Throwable e) {
                    launchResult = new D1.c_2(e);
                }
                if (launchResult instanceof D1.c_2) {
                    mainActivity.pendingCallback = null;
                    Toast.makeText(mainActivity,
                            useCamera ? "这台设备没有可用的相机" : "没有可用的相册", 0).show();
                }
                return unit;
            }
            case 1: {
                boolean fullscreen = (Boolean) first;
                boolean landscape = (Boolean) second;
                MainActivity mainActivity = this.activity;
                // A queued hideCustomViewTask is removed first so it cannot run after this
                // fullscreen change.
                mainActivity.mainHandler.removeCallbacks(mainActivity.hideCustomViewTask);
                mainActivity.setFullscreen(fullscreen, landscape);
                return Unit.INSTANCE;
            }
            case 2: {
                String videoKey = (String) first;
                JSONObject response = (JSONObject) second;
                int i = MainActivity.defaultTab;
                Intrinsics.checkNotNullParameter(response, "response");
                DanmakuBar browserSocial = this.activity.browserSocial;
                if (browserSocial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("browserSocial");
                    throw null;
                }
                // A null key after setVideoKey ends the branch, leaving readyId and the script
                // untouched.
                browserSocial.setVideoKey(videoKey);
                if (browserSocial.videoKey != null) {
                    String readyId;
                    // readyId is kept only when status is exactly "ready" and the id is non-empty.
                    // optString returns an empty string for a missing key, so a missing id also
                    // gives null.
                    if (!Intrinsics.areEqual(response.optString("status"), "ready")
                            || (readyId = response.optString("id")).length() == 0) {
                        readyId = null;
                    }
                    browserSocial.readyId = readyId;
                    browserSocial.updateState();
                    if (browserSocial.videoKey != null) {
                        WebView webView = browserSocial.webView;
                        String url = webView.getUrl();
                        if (url != null) {
                            Z1.g_2 jablePattern = VideoPatterns.VIDEO_PATH_PATTERN;
                            // The page URL after O0 is parsed as a URI. An empty string, a parse
                            // error, a scheme other than http or https, or a null host leaves
                            // isJableVideo false.
                            String trimmedUrl = Z1.i.O0(url).toString();
                            String empty = "";
                            if (trimmedUrl == null) {
                                trimmedUrl = "";
                            }
                            // Only http(s) pages on jable.tv whose path matches the video pattern
                            boolean isJableVideo = false;
                            if (trimmedUrl.length() != 0) {
                                URI uri;
                                try {
                                    uri = new URI(trimmedUrl);
                                } catch (Exception e) {
                                    uri = null;
                                }
                                if (uri != null) {
                                    String scheme = uri.getScheme();
                                    if (scheme != null) {
                                        Locale locale = Locale.ROOT;
                                        String lowerScheme = scheme.toLowerCase(locale);
                                        Intrinsics.checkNotNullExpressionValue(lowerScheme, "toLowerCase(...)");
                                        if (lowerScheme.equals("http") || lowerScheme.equals("https")) {
                                            String host = uri.getHost();
                                            if (host != null) {
                                                String lowerHost = host.toLowerCase(locale);
                                                Intrinsics.checkNotNullExpressionValue(lowerHost, "toLowerCase(...)");
                                                if (Z1.i.z0(lowerHost, "www.").equals("jable.tv")) {
                                                    String path = uri.getPath();
                                                    String lowerPath = Z1.i.Q0(path != null ? path : empty, '/')
                                                            .toLowerCase(locale);
                                                    Intrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");
                                                    isJableVideo = VideoPatterns.VIDEO_PATH_PATTERN.e(lowerPath);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The script is injected once per page URL: pullScriptPageUrl holds
                            // the last URL it was injected into, and lastPositionIndex restarts at
                            // 0 for a new page.
                            if (isJableVideo && !Intrinsics.areEqual(browserSocial.pullScriptPageUrl, url)) {
                                browserSocial.pullScriptPageUrl = url;
                                browserSocial.lastPositionIndex = 0;
                                // In the page, a window flag blocks a second run; if the comment
                                // block is absent, the script clears the flag and reports ready
                                // false. Comments are keyed by an id of 1 to 20 digits, so repeats
                                // are dropped, empty texts are skipped, and name, text and time
                                // are cut to 50, 2000 and 40 characters. Further pages are then
                                // fetched five items at a time from from=2, with at most 20
                                // fetches. Fetching stops on an HTTP error, a failed request, no
                                // new items, or a from value that does not grow, and the report
                                // carries the items and the video duration in ms, 0 when unknown.
                                webView.evaluateJavascript("\n(function(){\n  if (window.__subBoxJablePull) return;\n  window.__subBoxJablePull = 1;\n  function report(payload){\n    try { SubBoxNative.importJableComments(JSON.stringify(payload)); } catch (e) {}\n  }\n  var block = document.querySelector('[data-block-id=\"video_comments_video_comments\"]');\n  if (!block) {\n    window.__subBoxJablePull = 0;\n    report({ready:false, items:[]});\n    return;\n  }\n  var map = {};\n  function read(root){\n    var nodes = root.querySelectorAll('.item[data-comment-id]');\n    for (var i = 0; i < nodes.length; i++) {\n      var el = nodes[i];\n      var id = el.getAttribute('data-comment-id') || '';\n      if (!/^[0-9]{1,20}$/.test(id) || map[id]) continue;\n      var nameEl = el.querySelector('.title a');\n      var textEl = el.querySelector('.original-text');\n      var whenEl = el.querySelector('.title .inactive-color');\n      var text = textEl ? (textEl.textContent || '').replace(/^\\s+|\\s+$/g, '') : '';\n      if (!text) continue;\n      map[id] = {\n        source_id: id,\n        user_name: nameEl ? (nameEl.textContent || '').replace(/^\\s+|\\s+$/g, '').slice(0, 50) : '',\n        text: text.slice(0, 2000),\n        ago: whenEl ? (whenEl.textContent || '').replace(/^\\s+|\\s+$/g, '').slice(0, 40) : ''\n      };\n    }\n  }\n  function items(){\n    var out = [];\n    for (var key in map) if (Object.prototype.hasOwnProperty.call(map, key)) out.push(map[key]);\n    return out;\n  }\n  function durationMs(){\n    var video = document.querySelector('video');\n    if (!video || !isFinite(video.duration) || video.duration <= 0) return 0;\n    return Math.round(video.duration * 1000);\n  }\n  function finish(){ report({ready:true, duration_ms:durationMs(), items:items()}); }\n  read(document);\n  var from = 2;\n  var left = 20;\n  function step(){\n    if (left <= 0) return finish();\n    left -= 1;\n    var url = location.pathname + location.search;\n    url += (url.indexOf('?') >= 0 ? '&' : '?') + 'mode=async&function=get_block&block_id=video_comments_video_comments&from=' + from + '&ipp=5';\n    fetch(url, {credentials:'same-origin', cache:'no-store'}).then(function(res){\n      if (!res.ok) return finish();\n      return res.text().then(function(html){\n        var doc = new DOMParser().parseFromString(html, 'text/html');\n        var before = Object.keys(map).length;\n        read(doc);\n        var link = doc.querySelector('[data-append-items-to][data-parameters]');\n        var params = link ? (link.getAttribute('data-parameters') || '') : '';\n        var match = /(?:^|;)from:(\\d+)/.exec(params);\n        if (!match || Object.keys(map).length === before) return finish();\n        var next = parseInt(match[1], 10);\n        if (!(next > from)) return finish();\n        from = next;\n        step();\n      });\n    }).catch(function(){ finish(); });\n  }\n  if (block.querySelector('[data-append-items-to][data-parameters]')) step();\n  else finish();\n})()\n",
                                        null);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                MainActivity mainActivity = this.activity;
                String page = (String) first;
                String code = (String) second;
                int i = MainActivity.defaultTab;
                Intrinsics.checkNotNullParameter(page, "page");
                HomeCoverCache homeCoverReporter = mainActivity.homeCoverReporter;
                if (homeCoverReporter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("homeCoverReporter");
                    throw null;
                }
                CoverHelper keys = HomeCoverCache.Companion;
                // The page is normalized before the lookup so URL variants share one pending
                // entry; the lock is held only while reading pending.
                String key = CoverHelper.normalizeUrl(page);
                PendingSource entry;
                synchronized (homeCoverReporter.lock) {
                    entry = homeCoverReporter.pending.get(key);
                }
                if (entry != null) {
                    // A passed code takes precedence over the entry's own code, and it is
                    // upper-cased in the root locale for comparison with the hot codes.
                    String upperCode = (code == null ? entry.code : code).toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCode, "toUpperCase(...)");
                    // A null hot cache counts as empty.
                    List list = (List) homeCoverReporter.hotCache.get();
                    if (list == null) {
                        list = CollectionsKt.emptyList();
                    }
                    if (!list.isEmpty()) {
                        // Only hot codes with hasCover matter. A match by Z1.q_2.g0 on the code,
                        // or an equal normalized URL, returns null, so the existing hot cover
                        // wins; hot codes without a cover are ignored.
                        for (HotCode hotCode : (List<HotCode>) list) {
                            if (hotCode.hasCover) {
                                if (Z1.q_2.g0(hotCode.code, upperCode)) {
                                    return cover;
                                }
                                CoverHelper keys2 = HomeCoverCache.Companion;
                                if (Intrinsics.areEqual(CoverHelper.normalizeUrl(hotCode.url), CoverHelper.normalizeUrl(page))) {
                                    return cover;
                                }
                            }
                        }
                    }
                    // Noted covers are used for 30 minutes
                    if (System.currentTimeMillis() - entry.queuedAt <= 1800000L) {
                        // The stored URL is returned only when it is 1 to 2048 characters long.
                        // For example, an entry queued 10 minutes ago with a 120-character URL
                        // returns that URL, while one queued 31 minutes ago returns null.
                        String coverUrl = entry.coverUrl;
                        if (coverUrl.length() > 0 && coverUrl.length() <= 2048) {
                            cover = coverUrl;
                        }
                    }
                }
                return cover;
            }
        }
    }
}
