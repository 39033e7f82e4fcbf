// SubBox page script: injected into every page the browser tab shows (see app.cover.PageScript).
// Finds the page's video, asks the app for a subtitle (SubBoxNative.request → answers arrive in
// window.__subBox.complete), draws the cues over the video and reports its state to the app.
// window.__subBoxGen is set by the injector: every call to SubBoxNative carries it, so the app
// drops calls from a page it has left.
(function () {
  var GEN = window.__subBoxGen;
  var N = window.SubBoxNative;
  if (!N || GEN === undefined || GEN === null) return false;
  if (window.__subBox && window.__subBox.gen === GEN) return true;
  if (window.__subBox && window.__subBox.dispose) {
    try { window.__subBox.dispose(); } catch (e) {}
  }

  var seq = 0;
  var pending = {};
  var timers = [];
  var st = {
    prefs: { fontSizePx: 20, cueBottomPx: 52, enabled: true },
    url: location.href.split('#')[0],
    code: null,
    status: 'idle',          // idle | searching | waiting | ready | none | unavailable | error
    subtitleId: null,
    cues: [],
    offsetMs: 0,
    serverOffsetMs: 0,
    reportedOffsetMs: null,
    reportedPlayedMs: 0,
    request: 'idle',         // idle | sending | sent | already | failed
    requestCount: 0,
    media: [],
    lookups: 0,
    viewed: false,
    playedMs: 0,
    lastTick: null,
    overlay: null,
    panel: null
  };

  function later(fn, ms) { var t = setTimeout(fn, ms); timers.push(t); return t; }

  function call(type, extra, cb) {
    var id = 'sb' + GEN + '_' + (++seq);
    var msg = extra || {};
    msg.requestId = id;
    msg.type = type;
    if (cb) pending[id] = cb;
    try { N.request(JSON.stringify(msg)); } catch (e) { delete pending[id]; if (cb) cb(false, null, String(e)); }
  }

  function clamp(v, lo, hi) { v = Math.round(Number(v) || 0); return v < lo ? lo : (v > hi ? hi : v); }

  // ---- the video ----
  function video() {
    var list = document.querySelectorAll('video');
    var best = null, area = -1;
    for (var i = 0; i < list.length; i++) {
      var r = list[i].getBoundingClientRect();
      var a = r.width * r.height;
      if (a > area) { area = a; best = list[i]; }
    }
    return best;
  }

  function durationMs(v) {
    var d = v && v.duration;
    return d && isFinite(d) && d > 0 ? Math.round(d * 1000) : null;
  }

  // The app's rules (MediaHintParser.extractCode): in a text, the code whose match starts earliest
  // over the four rules, the earlier rule on a tie. Group 1 stands in for the app's lookbehind (the
  // match starts after it); JS \s is the app's list of spaces.
  var NOISE = /^(?:HD|SD|FHD|UHD|MP4|MKV|AVI|VOL|PART|EP|CD|DVD|BD|FPS|ISO|NO|ID|PS|PDF|UTF|HTTP|HTTPS|WWW)$/;
  var CODE_RULES = [
    [/()FC2[\s_-]*PPV[\s_-]*([0-9]{5,8})/gi, function (m) { return 'FC2-PPV-' + m[2]; }],
    [/(^|[^A-Za-z0-9_])([0-9]{2,4}([A-Za-z]{2,12}))[\s_-]*([0-9]{3,5})(?![A-Za-z0-9_])/g, function (m) {
      var studio = m[3].toUpperCase();
      return (/^(?:LUXU|MIUM)$/.test(studio) ? m[2].toUpperCase() : studio) + '-' + m[4];
    }],
    [/(^|[^A-Za-z0-9_])([A-Za-z]{2,10})[\s_-]+([0-9]{3,5})(?![A-Za-z0-9_])/g, function (m) {
      return NOISE.test(m[2].toUpperCase()) ? null : m[2].toUpperCase() + '-' + m[3];
    }],
    [/(^|[^A-Za-z0-9_])([A-Z]{2,10})([0-9]{3,5})(?![A-Za-z0-9_])/g, function (m) {
      return NOISE.test(m[2]) ? null : m[2] + '-' + m[3];
    }]
  ];

  function guessCode() {
    // The title first, then the address.
    var texts = [document.title || ''];
    var og = document.querySelector('meta[property="og:title"]');
    if (og && og.content) texts.push(og.content);
    texts.push(location.pathname);
    for (var i = 0; i < texts.length; i++) {
      var at = Infinity, code = null;
      for (var r = 0; r < CODE_RULES.length; r++) {
        var re = CODE_RULES[r][0], m, c = null;
        re.lastIndex = 0;
        while (c === null && (m = re.exec(texts[i]))) c = CODE_RULES[r][1](m);
        if (c !== null && m.index + m[1].length < at) { at = m.index + m[1].length; code = c; }
      }
      if (code) return code;
    }
    return null;
  }

  // ---- WebVTT ----
  function parseTime(s) {
    var p = s.trim().replace(',', '.').split(':');
    if (p.length < 2 || p.length > 3) return null;
    var h = p.length === 3 ? Number(p[0]) : 0;
    var m = Number(p[p.length - 2]);
    var sec = Number(p[p.length - 1]);
    if (isNaN(h) || isNaN(m) || isNaN(sec)) return null;
    return Math.round(((h * 60 + m) * 60 + sec) * 1000);
  }

  function decode(s) {
    return s.replace(/<[^>]*>/g, '').replace(/&lt;/g, '<').replace(/&gt;/g, '>')
      .replace(/&nbsp;/g, ' ').replace(/&amp;/g, '&');
  }

  function parseVtt(text) {
    var lines = String(text || '').replace(/\r\n?/g, '\n').split('\n');
    var cues = [];
    for (var i = 0; i < lines.length; i++) {
      var m = /^\s*((?:\d+:)?\d{1,2}:\d{1,2}(?:[.,]\d{1,3})?)\s*-->\s*((?:\d+:)?\d{1,2}:\d{1,2}(?:[.,]\d{1,3})?)/.exec(lines[i]);
      if (!m) continue;
      var start = parseTime(m[1]), end = parseTime(m[2]);
      var body = [];
      while (i + 1 < lines.length && lines[i + 1].trim() !== '') body.push(lines[++i]);
      if (start !== null && end !== null && end > start && body.length) {
        cues.push({ s: start, e: end, t: decode(body.join('\n')) });
      }
    }
    cues.sort(function (a, b) { return a.s - b.s || a.e - b.e; });
    return cues;
  }

  function cueAt(ms) {
    var out = [];
    for (var i = 0; i < st.cues.length; i++) {
      var c = st.cues[i];
      if (c.s > ms) break;
      if (ms < c.e) out.push(c.t);
    }
    return out.join('\n');
  }

  // ---- drawing ----
  function overlay() {
    if (st.overlay && document.documentElement.contains(st.overlay)) return st.overlay;
    var o = document.createElement('div');
    o.setAttribute('data-sub-box', 'cue');
    o.style.cssText = 'position:fixed;left:0;right:0;z-index:2147483646;pointer-events:none;' +
      'text-align:center;white-space:pre-line;color:#fff;font-family:sans-serif;line-height:1.35;' +
      'text-shadow:0 0 3px #000,0 0 3px #000,1px 1px 2px #000;display:none;';
    (document.fullscreenElement || document.webkitFullscreenElement || document.body || document.documentElement).appendChild(o);
    st.overlay = o;
    return o;
  }

  function draw() {
    var v = video();
    var o = overlay();
    if (!v || !st.prefs.enabled || !st.cues.length) { o.style.display = 'none'; return; }
    var text = cueAt(Math.round(v.currentTime * 1000) + st.offsetMs);
    if (!text) { o.style.display = 'none'; return; }
    var r = v.getBoundingClientRect();
    var fs = document.fullscreenElement || document.webkitFullscreenElement;
    if (fs && o.parentNode !== fs) fs.appendChild(o);
    o.style.left = Math.max(0, r.left) + 'px';
    o.style.width = Math.max(0, r.width) + 'px';
    o.style.bottom = Math.max(0, window.innerHeight - r.bottom + st.prefs.cueBottomPx) + 'px';
    o.style.fontSize = st.prefs.fontSizePx + 'px';
    if (o.textContent !== text) o.textContent = text;
    o.style.display = 'block';
  }

  // ---- state to the app ----
  function canRequest() {
    return (st.status === 'none' || st.status === 'unavailable') && st.request !== 'sending';
  }

  function reportStyle() {
    try {
      N.subtitleStyle(JSON.stringify({
        gen: String(GEN), show: st.cues.length > 0, canRequest: canRequest(), request: st.request,
        requestCount: st.requestCount, font: st.prefs.fontSizePx, cue: st.prefs.cueBottomPx,
        offsetMs: st.offsetMs, enabled: st.prefs.enabled, feedback: !!st.subtitleId
      }));
    } catch (e) {}
  }

  // The saved style is read again before each change: the app's other screens write it too. Changes
  // made while a read is on its way wait for that read, then apply one after another.
  var prefsWaiting = null;
  function withPrefs(then) {
    if (prefsWaiting) { prefsWaiting.push(then); return; }
    prefsWaiting = [then];
    call('getPrefs', {}, function (ok, prefs) {
      if (ok && prefs) {
        st.prefs.fontSizePx = clamp(prefs.fontSizePx, 12, 48);
        st.prefs.cueBottomPx = clamp(prefs.cueBottomPx, 8, 480);
        st.prefs.enabled = prefs.enabled !== false;
      }
      var waiting = prefsWaiting;
      prefsWaiting = null;
      for (var i = 0; i < waiting.length; i++) waiting[i]();
    });
  }

  function savePrefs() {
    call('setPrefs', { prefs: st.prefs });
    reportStyle();
    draw();
  }

  // ---- lookup ----
  function lookup() {
    var v = video();
    var d = durationMs(v);
    if (!v || !d || st.status === 'searching' || st.status === 'ready') return;
    st.status = 'searching';
    st.lookups++;
    st.code = st.code || guessCode();
    var body = { page_url: location.href, title: document.title || '', duration_ms: d };
    if (st.code) body.code = st.code;
    if (st.media.length) body.media_url = st.media[st.media.length - 1];
    // An answer asked for at an earlier address of the page (moved in-page since) is dropped.
    var asked = st.url;
    call('lookup', { body: body }, function (ok, data) {
      if (st.url !== asked) return;
      if (!ok || !data) { st.status = 'error'; reportStyle(); return; }
      var status = String(data.status || '');
      if (status === 'ready' && data.id) {
        st.subtitleId = String(data.id);
        st.serverOffsetMs = Number(data.offset_ms) || 0;
        st.offsetMs = st.serverOffsetMs;
        call('fetchVtt', { subtitleId: st.subtitleId }, function (ok2, vtt) {
          if (st.url !== asked) return;
          st.cues = ok2 ? parseVtt(vtt) : [];
          st.status = st.cues.length ? 'ready' : 'error';
          reportStyle();
          draw();
        });
      } else if (/^(pending|queued|processing|running)$/.test(status) && st.lookups < 8) {
        st.status = 'waiting';
        later(function () { if (st.status === 'waiting') st.status = 'idle'; }, 15000);
      } else {
        st.status = status === 'unavailable' ? 'unavailable' : 'none';
        if (typeof data.request_count === 'number') st.requestCount = data.request_count;
      }
      reportStyle();
    });
  }

  // ---- offset report after a change, once watched 30 s more since the last ----
  var offsetTimer = null;
  function scheduleOffsetReport() {
    if (offsetTimer) clearTimeout(offsetTimer);
    offsetTimer = later(function () {
      var v = video();
      if (!st.subtitleId || st.offsetMs === st.reportedOffsetMs) return;
      if (st.reportedOffsetMs === null && st.offsetMs === st.serverOffsetMs) return;
      if (st.playedMs - st.reportedPlayedMs < 30000) { scheduleOffsetReport(); return; }
      var sent = st.offsetMs, played = st.playedMs, asked = st.url;
      call('submitOffset', {
        subtitleId: st.subtitleId, offsetMs: sent, durationMs: durationMs(v),
        pageUrl: location.href, playedMs: Math.round(st.playedMs)
      }, function (ok, data) {
        if (!ok || st.url !== asked) return;
        st.reportedOffsetMs = sent;
        st.reportedPlayedMs = played;
        if (data && data.id && data.id !== st.subtitleId) st.subtitleId = String(data.id);
      });
    }, 4000);
  }

  // ---- ticking ----
  function tick() {
    var v = video();
    var now = Date.now();
    if (v && !v.paused && !v.ended) {
      if (st.lastTick !== null) st.playedMs += Math.min(2000, now - st.lastTick);
      st.lastTick = now;
      if (!st.viewed && st.playedMs >= 10000) {
        st.code = st.code || guessCode();
        if (st.code) { st.viewed = true; call('mediaViewed', { code: st.code }); }
      }
    } else {
      st.lastTick = null;
    }
    if (v && st.status === 'idle' && durationMs(v)) lookup();
    draw();
  }
  var ticker = setInterval(tick, 250);

  // ---- in-page navigation ----
  function checkUrl() {
    if (location.href.split('#')[0] === st.url) return;
    st.url = location.href.split('#')[0];
    try { N.pageChanged(location.href, String(GEN)); } catch (e) {}
    st.status = 'idle'; st.subtitleId = null; st.cues = []; st.code = null; st.lookups = 0;
    st.viewed = false; st.playedMs = 0; st.request = 'idle'; st.reportedOffsetMs = null; st.reportedPlayedMs = 0;
    st.requestCount = 0; st.offsetMs = 0;
    reportStyle();
    draw();
  }
  ['pushState', 'replaceState'].forEach(function (name) {
    var orig = history[name];
    if (typeof orig !== 'function' || orig.__subBox) return;
    var wrapped = function () { var r = orig.apply(this, arguments); setTimeout(checkUrl, 0); return r; };
    wrapped.__subBox = true;
    history[name] = wrapped;
  });
  window.addEventListener('popstate', function () { setTimeout(checkUrl, 0); });
  window.addEventListener('hashchange', function () { setTimeout(checkUrl, 0); });

  // ---- fullscreen ----
  function onFullscreen() {
    var fs = document.fullscreenElement || document.webkitFullscreenElement;
    var v = video();
    var landscape = !v || !v.videoWidth || v.videoWidth >= v.videoHeight;
    try { N.setFullscreen(!!fs, landscape); } catch (e) {}
    if (st.overlay) (fs || document.body).appendChild(st.overlay);
    draw();
  }
  document.addEventListener('fullscreenchange', onFullscreen);
  document.addEventListener('webkitfullscreenchange', onFullscreen);

  // ---- feedback panel ----
  function closeFeedback() {
    if (st.panel && st.panel.parentNode) st.panel.parentNode.removeChild(st.panel);
    st.panel = null;
    call('feedbackPanel', { open: false });
  }

  function openFeedback() {
    if (!st.subtitleId) return false;
    if (st.panel) return true;
    var v = video();
    var p = document.createElement('div');
    p.setAttribute('data-sub-box', 'feedback');
    p.style.cssText = 'position:fixed;left:8px;right:8px;bottom:var(--sub-box-feedback-bottom,16px);' +
      'z-index:2147483647;background:#222;color:#eee;padding:12px;border-radius:10px;font:14px sans-serif;';
    p.innerHTML =
      '<div style="margin-bottom:8px">字幕反馈</div>' +
      '<label><input type="radio" name="sbk" value="inaccurate" checked> 内容不对</label> ' +
      '<label><input type="radio" name="sbk" value="out_of_sync"> 时间不同步</label> ' +
      '<label><input type="radio" name="sbk" value="other"> 其他</label>' +
      '<div data-sync style="margin-top:6px">' +
      '<label><input type="radio" name="sbs" value="early" checked> 偏早</label> ' +
      '<label><input type="radio" name="sbs" value="late"> 偏晚</label> ' +
      '<label><input type="radio" name="sbs" value="drift"> 越来越偏</label></div>' +
      '<textarea maxlength="500" placeholder="说明（可选）" style="width:100%;margin-top:8px;box-sizing:border-box"></textarea>' +
      '<div style="text-align:right;margin-top:8px"><button data-cancel>取消</button> <button data-send>提交</button></div>' +
      '<div data-msg style="margin-top:6px;color:#f99"></div>';
    (document.fullscreenElement || document.webkitFullscreenElement || document.body).appendChild(p);
    st.panel = p;
    call('feedbackPanel', { open: true });
    p.querySelector('[data-cancel]').onclick = closeFeedback;
    p.querySelector('[data-send]').onclick = function () {
      var kind = p.querySelector('input[name="sbk"]:checked').value;
      var fb = {
        kind: kind, note: p.querySelector('textarea').value,
        playback_ms: v ? Math.round(v.currentTime * 1000) : 0, offset_ms: st.offsetMs,
        cue_text: v ? cueAt(Math.round(v.currentTime * 1000) + st.offsetMs) : ''
      };
      if (kind === 'out_of_sync') fb.sync = p.querySelector('input[name="sbs"]:checked').value;
      call('submitFeedback', { subtitleId: st.subtitleId, feedback: fb }, function (ok, data, err) {
        if (ok) closeFeedback();
        else if (st.panel) st.panel.querySelector('[data-msg]').textContent = err || '提交失败';
      });
    };
    return true;
  }

  // ---- link collection for the task collector ----
  window.__subBoxTaskCollectScan = function () {
    var seen = {}, hrefs = [];
    var links = document.querySelectorAll('a[href]');
    for (var i = 0; i < links.length && hrefs.length < 500; i++) {
      var h = links[i].href;
      if (!h || seen[h] || !/^https?:/i.test(h)) continue;
      seen[h] = 1;
      hrefs.push(h);
    }
    try { N.reportTaskHrefs(JSON.stringify({ gen: String(GEN), pageUrl: location.href, hrefs: hrefs })); } catch (e) {}
    return hrefs.length;
  };

  window.__subBox = {
    gen: GEN,
    video: video,
    complete: function (payload) {
      var cb = payload && pending[payload.requestId];
      if (!cb) return;
      delete pending[payload.requestId];
      cb(!!payload.ok, payload.data, payload.error);
    },
    noteMediaUrl: function (url) {
      if (!url) return;
      st.media.push(String(url));
      if (st.media.length > 20) st.media.shift();
    },
    setEnabled: function (on) {
      withPrefs(function () {
        st.prefs.enabled = !!on;
        savePrefs();
      });
    },
    adjustStyle: function (fontDelta, cueDelta, offsetDelta) {
      if (offsetDelta) {
        st.offsetMs = clamp(st.offsetMs + Number(offsetDelta), -1800000, 1800000);
        scheduleOffsetReport();
      }
      withPrefs(function () {
        st.prefs.fontSizePx = clamp(st.prefs.fontSizePx + (Number(fontDelta) || 0), 12, 48);
        st.prefs.cueBottomPx = clamp(st.prefs.cueBottomPx + (Number(cueDelta) || 0), 8, 480);
        savePrefs();
      });
    },
    requestSubtitle: function () {
      if (!canRequest()) return false;
      var v = video();
      st.request = 'sending';
      reportStyle();
      var body = { title: document.title || '' };
      st.code = st.code || guessCode();
      if (st.code) body.code = st.code;
      var d = durationMs(v);
      if (d) body.duration_ms = d;
      var asked = st.url;
      call('requestSubtitle', { body: body }, function (ok, data) {
        if (st.url !== asked) return;
        st.request = !ok ? 'failed' : (data && data.already ? 'already' : 'sent');
        if (ok && data && typeof data.count === 'number') st.requestCount = data.count;
        else if (ok && st.request === 'sent') st.requestCount++;
        reportStyle();
      });
      return true;
    },
    openFeedback: openFeedback,
    // After an admin write-back: the server's rewritten subtitle ({subtitle_id, vtt}) replaces
    // the one shown, with the offset now built in. Returns whether it could be applied.
    applyWriteback: function (result) {
      var r = typeof result === 'string' ? JSON.parse(result) : result;
      var cues = r && r.vtt ? parseVtt(r.vtt) : [];
      if (!cues.length) return false;
      if (r.subtitle_id) st.subtitleId = String(r.subtitle_id);
      st.cues = cues;
      st.offsetMs = 0; st.serverOffsetMs = 0; st.reportedOffsetMs = null;
      // Looked up again, the rewritten subtitle comes back as the page's (the app then takes its id).
      st.status = 'idle'; st.lookups = 0;
      reportStyle();
      draw();
      return true;
    },
    writebackContext: function () {
      if (!st.subtitleId) return '';
      return JSON.stringify({
        subtitle_id: st.subtitleId, offset_ms: st.offsetMs,
        duration_ms: durationMs(video()), page_url: location.href
      });
    },
    media: function () {
      var v = video();
      if (!v) return '';
      var r = v.getBoundingClientRect();
      var fs = document.fullscreenElement || document.webkitFullscreenElement;
      return JSON.stringify({
        t: Math.round(v.currentTime * 1000), d: durationMs(v) || 0, p: !!(v.paused || v.ended),
        x: r.left, y: r.top, w: r.width, h: r.height, vw: window.innerWidth,
        native: !!fs && fs !== v && !fs.contains(v)
      });
    },
    play: function () {
      var v = video();
      if (v && !v.ended) { try { v.play(); } catch (e) {} }
    },
    dispose: function () {
      clearInterval(ticker);
      for (var i = 0; i < timers.length; i++) clearTimeout(timers[i]);
      if (st.overlay && st.overlay.parentNode) st.overlay.parentNode.removeChild(st.overlay);
      if (st.panel && st.panel.parentNode) st.panel.parentNode.removeChild(st.panel);
    }
  };

  // The first report of a generation records the page's address with the app; later ones are navigations.
  try { N.pageChanged(location.href, String(GEN)); } catch (e) {}
  withPrefs(reportStyle);
  return true;
})();
