/*
 * Injects a comment-pulling script into the host DanmakuBar's WebView, but only while the host is
 * still on the page and video this runnable was created for. Mode 0 runs the script as is, and
 * because the script sets a window flag on entry and returns early when it is already set, it
 * pulls at most once per page load. Any other mode clears that flag first and so forces a fresh
 * pull. The script reads the page's comments, fetches further comment pages through the page's
 * async block request, and reports the collected items as JSON to a native bridge object.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.webkit.WebView;

public final class JablePullScriptRunnable implements Runnable {
   /**
    * 0 selects the plain script, and any other value selects the version prefixed with a flag
    * reset.
    */
   public final int mode;
   public final DanmakuBar host;
   /**
    * expectedUrl and token are fixed at construction and compared with the host's current
    * pullScriptPageUrl and videoKey when run executes.
    */
   public final String expectedUrl;
   public final String token;

   public JablePullScriptRunnable(DanmakuBar host, String expectedUrl, String token, int mode) {
      this.mode = mode;
      this.host = host;
      this.expectedUrl = expectedUrl;
      this.token = token;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            DanmakuBar bar = this.host;
            // If the host now holds a different page URL or video key, nothing runs, so comments
            // can't be reported against another video.
            if (Intrinsics.areEqual(bar.pullScriptPageUrl, this.expectedUrl) && Intrinsics.areEqual(bar.videoKey, this.token)) {
               // When the comment block is missing, the script clears its flag and reports
               // ready:false with no items, so a later mode-0 run can try again. Otherwise it
               // reports ready:true, the video duration in ms (0 when the duration is unknown or
               // not positive) and every collected item.
               WebView webView = bar.webView;
               // A separate check on the WebView's own URL covers the case where the host fields
               // still match but the WebView shows another page.
               if (Intrinsics.areEqual(webView.getUrl(), this.expectedUrl)) {
                  // Comments are kept in a map keyed by data-comment-id. The script skips ids that
                  // aren't 1 to 20 digits, ids already seen and items whose trimmed text is empty,
                  // and it cuts names to 50 chars, text to 2000 and the age label to 40. Paging
                  // starts at from=2 with ipp=5 and makes at most 20 requests. It stops on a
                  // failed response, a network error, no from: value, a page adding no new ids, or
                  // a next from that isn't larger. Example: "x:1;from:7" sets the next request to
                  // from=7.
                  webView.evaluateJavascript("\n(function(){\n  if (window.__subBoxJablePull) return;\n  window.__subBoxJablePull = 1;\n  function report(payload){\n    try { SubBoxNative.importJableComments(JSON.stringify(payload)); } catch (e) {}\n  }\n  var block = document.querySelector('[data-block-id=\"video_comments_video_comments\"]');\n  if (!block) {\n    window.__subBoxJablePull = 0;\n    report({ready:false, items:[]});\n    return;\n  }\n  var map = {};\n  function read(root){\n    var nodes = root.querySelectorAll('.item[data-comment-id]');\n    for (var i = 0; i < nodes.length; i++) {\n      var el = nodes[i];\n      var id = el.getAttribute('data-comment-id') || '';\n      if (!/^[0-9]{1,20}$/.test(id) || map[id]) continue;\n      var nameEl = el.querySelector('.title a');\n      var textEl = el.querySelector('.original-text');\n      var whenEl = el.querySelector('.title .inactive-color');\n      var text = textEl ? (textEl.textContent || '').replace(/^\\s+|\\s+$/g, '') : '';\n      if (!text) continue;\n      map[id] = {\n        source_id: id,\n        user_name: nameEl ? (nameEl.textContent || '').replace(/^\\s+|\\s+$/g, '').slice(0, 50) : '',\n        text: text.slice(0, 2000),\n        ago: whenEl ? (whenEl.textContent || '').replace(/^\\s+|\\s+$/g, '').slice(0, 40) : ''\n      };\n    }\n  }\n  function items(){\n    var out = [];\n    for (var key in map) if (Object.prototype.hasOwnProperty.call(map, key)) out.push(map[key]);\n    return out;\n  }\n  function durationMs(){\n    var video = document.querySelector('video');\n    if (!video || !isFinite(video.duration) || video.duration <= 0) return 0;\n    return Math.round(video.duration * 1000);\n  }\n  function finish(){ report({ready:true, duration_ms:durationMs(), items:items()}); }\n  read(document);\n  var from = 2;\n  var left = 20;\n  function step(){\n    if (left <= 0) return finish();\n    left -= 1;\n    var url = location.pathname + location.search;\n    url += (url.indexOf('?') >= 0 ? '&' : '?') + 'mode=async&function=get_block&block_id=video_comments_video_comments&from=' + from + '&ipp=5';\n    fetch(url, {credentials:'same-origin', cache:'no-store'}).then(function(res){\n      if (!res.ok) return finish();\n      return res.text().then(function(html){\n        var doc = new DOMParser().parseFromString(html, 'text/html');\n        var before = Object.keys(map).length;\n        read(doc);\n        var link = doc.querySelector('[data-append-items-to][data-parameters]');\n        var params = link ? (link.getAttribute('data-parameters') || '') : '';\n        var match = /(?:^|;)from:(\\d+)/.exec(params);\n        if (!match || Object.keys(map).length === before) return finish();\n        var next = parseInt(match[1], 10);\n        if (!(next > from)) return finish();\n        from = next;\n        step();\n      });\n    }).catch(function(){ finish(); });\n  }\n  if (block.querySelector('[data-append-items-to][data-parameters]')) step();\n  else finish();\n})()\n", null);
               }
            }
            break;
         }
         default: {
            DanmakuBar bar = this.host;
            // This branch applies the same page and video checks as mode 0.
            if (Intrinsics.areEqual(bar.pullScriptPageUrl, this.expectedUrl) && Intrinsics.areEqual(bar.videoKey, this.token)) {
               WebView webView = bar.webView;
               if (Intrinsics.areEqual(webView.getUrl(), this.expectedUrl)) {
                  // The leading "window.__subBoxJablePull=0" clears the guard, so this pull runs
                  // even after an earlier one on the same page set it. The script after that
                  // prefix is identical to mode 0's, so once started it leaves the flag set again.
                  webView.evaluateJavascript("window.__subBoxJablePull=0;\n\n(function(){\n  if (window.__subBoxJablePull) return;\n  window.__subBoxJablePull = 1;\n  function report(payload){\n    try { SubBoxNative.importJableComments(JSON.stringify(payload)); } catch (e) {}\n  }\n  var block = document.querySelector('[data-block-id=\"video_comments_video_comments\"]');\n  if (!block) {\n    window.__subBoxJablePull = 0;\n    report({ready:false, items:[]});\n    return;\n  }\n  var map = {};\n  function read(root){\n    var nodes = root.querySelectorAll('.item[data-comment-id]');\n    for (var i = 0; i < nodes.length; i++) {\n      var el = nodes[i];\n      var id = el.getAttribute('data-comment-id') || '';\n      if (!/^[0-9]{1,20}$/.test(id) || map[id]) continue;\n      var nameEl = el.querySelector('.title a');\n      var textEl = el.querySelector('.original-text');\n      var whenEl = el.querySelector('.title .inactive-color');\n      var text = textEl ? (textEl.textContent || '').replace(/^\\s+|\\s+$/g, '') : '';\n      if (!text) continue;\n      map[id] = {\n        source_id: id,\n        user_name: nameEl ? (nameEl.textContent || '').replace(/^\\s+|\\s+$/g, '').slice(0, 50) : '',\n        text: text.slice(0, 2000),\n        ago: whenEl ? (whenEl.textContent || '').replace(/^\\s+|\\s+$/g, '').slice(0, 40) : ''\n      };\n    }\n  }\n  function items(){\n    var out = [];\n    for (var key in map) if (Object.prototype.hasOwnProperty.call(map, key)) out.push(map[key]);\n    return out;\n  }\n  function durationMs(){\n    var video = document.querySelector('video');\n    if (!video || !isFinite(video.duration) || video.duration <= 0) return 0;\n    return Math.round(video.duration * 1000);\n  }\n  function finish(){ report({ready:true, duration_ms:durationMs(), items:items()}); }\n  read(document);\n  var from = 2;\n  var left = 20;\n  function step(){\n    if (left <= 0) return finish();\n    left -= 1;\n    var url = location.pathname + location.search;\n    url += (url.indexOf('?') >= 0 ? '&' : '?') + 'mode=async&function=get_block&block_id=video_comments_video_comments&from=' + from + '&ipp=5';\n    fetch(url, {credentials:'same-origin', cache:'no-store'}).then(function(res){\n      if (!res.ok) return finish();\n      return res.text().then(function(html){\n        var doc = new DOMParser().parseFromString(html, 'text/html');\n        var before = Object.keys(map).length;\n        read(doc);\n        var link = doc.querySelector('[data-append-items-to][data-parameters]');\n        var params = link ? (link.getAttribute('data-parameters') || '') : '';\n        var match = /(?:^|;)from:(\\d+)/.exec(params);\n        if (!match || Object.keys(map).length === before) return finish();\n        var next = parseInt(match[1], 10);\n        if (!(next > from)) return finish();\n        from = next;\n        step();\n      });\n    }).catch(function(){ finish(); });\n  }\n  if (block.querySelector('[data-append-items-to][data-parameters]')) step();\n  else finish();\n})()\n", null);
               }
            }
            break;
         }
      }
   }
}
