/*
 * Runs after a delay to pull a cover image for the page a WebView shows, then hands the result to
 * a callback. run first drops its own entry from the owner's task set. It then continues only if
 * its sequence number still equals the owner's lastWrite and the WebView's current URL, normalized
 * and lowercased, matches the scheduled one. When the owner also reports that the URL needs
 * refreshing, an injected script ranks candidate images and passes one, as JSON, to
 * CoverExtractCallback; an outdated or mismatched run is logged and skipped.
 */
package app.cover;

import kotlin.jvm.internal.Ref;
import android.webkit.WebView;
import app.log.Logger2;

import java.util.Locale;

/**
 * Snapshot of one scheduled extraction; every field is final and set by the constructor.
 */
public final class CoverExtractTask implements Runnable {
    public final HomeCoverCache owner;
    /**
     * Shared holder whose element is the Runnable to remove from owner.tasks when this task fires;
     * the cast in run requires it to hold a Runnable or null.
     */
    public final Ref.ObjectRef token;
    /**
     * Sequence number captured at scheduling; run does real work only while it equals
     * owner.lastWrite, so an outdated task just logs.
     */
    public final long seq;
    public final WebView webView;
    /**
     * The URL the task was scheduled for; compared with the WebView's current URL and passed to
     * needsRefresh and to the callback.
     */
    public final String url;
    /**
     * Passed unchanged to the callback; it plays no part in the URL check.
     */
    public final String pageUrl;
    /**
     * Passed unchanged to the callback.
     */
    public final int mode;

    public CoverExtractTask(HomeCoverCache owner, Ref.ObjectRef token, long seq, WebView webView, String url, String pageUrl, int mode) {
        this.owner = owner;
        this.token = token;
        this.seq = seq;
        this.webView = webView;
        this.url = url;
        this.pageUrl = pageUrl;
        this.mode = mode;
    }

    /**
     * Must run on the WebView's thread, because Android requires getUrl and evaluateJavascript to
     * be called there.
     */
    @Override
    public final void run() {
        // Removed before any check, so the owner's pending set drops this task even when the run
        // turns out to be stale.
        this.owner.tasks.remove((Runnable)this.token.element);
        // Any mismatch, e.g. seq 4 against lastWrite 5, falls through to the stale log at the end.
        if (this.seq == this.owner.lastWrite) {
            CoverHelper keys2 = HomeCoverCache.Companion;
            String currentUrl = this.webView.getUrl();
            // A null current URL is replaced by the empty string so normalizeUrl always gets a
            // non-null argument.
            String current = CoverHelper.normalizeUrl(currentUrl != null ? currentUrl : "");
            // Locale.ROOT makes lowercasing independent of the device language; under a Turkish
            // locale, for example, 'I' would lowercase to a dotless i and break the comparison.
            Locale locale = Locale.ROOT;
            // Only extract when the WebView still shows the page this task was scheduled for
            if (current.toLowerCase(locale).equals(CoverHelper.normalizeUrl(this.url).toLowerCase(locale))) {
                // The script reports JSON with u (chosen URL), b (base64 JPEG or empty), k
                // (candidate kind), loc, og (og:url), can (canonical href), ogi (og image), rs
                // (readyState) and cf (1 when the page looks like a browser-verification
                // challenge). For poster and meta kinds b stays empty and only the URL is sent.
                // For img kinds the script redraws a matching loaded image on a canvas with its
                // longest side capped at 720 px (1280x720 becomes 720x405) at JPEG quality 0.82,
                // and tries later candidates if drawing fails. It captures a video frame only when
                // no URL was found.
                String pageUrl = this.pageUrl;
                // The script gathers candidates with fixed bonuses: background-image URLs of
                // player poster elements (9.0e6), and other background images whose URL looks like
                // a cover (8.5e6, only if the first candidate is not a poster). It also adds og or
                // twitter image meta (3.5e6), video poster attributes (2.8e6), and img elements
                // not inside header, nav, footer, aside, sidebar, related, comment or ad areas
                // within eight ancestors (8e5, plus the matching bonus when the URL without its
                // query equals one of those sources). add resolves root- and protocol-relative
                // URLs and drops data URLs and icon-, logo-, tracking- or ad-like URLs and
                // classes.
                if (this.owner.needsRefresh(this.url)) {
                    // Picks the best cover image candidate and reports it as JSON
                    this.webView.evaluateJavascript("\n"
                            + "(function(){\n"
                            + "  function meta(v){\n"
                            + "    var m=document.querySelector('meta[property=\"'+v+'\"],meta[name=\"'+v+'\"]');\n"
                            + "    return (m && (m.content||m.getAttribute('content'))) || '';\n"
                            + "  }\n"
                            + "  function abs(u){\n"
                            + "    u=String(u||'').trim();\n"
                            + "    if(!u) return '';\n"
                            + "    if(u.indexOf('//')===0) u=location.protocol+u;\n"
                            + "    else if(u.charAt(0)==='/') u=location.origin+u;\n"
                            + "    return u;\n"
                            + "  }\n"
                            + "  function badUrl(u){\n"
                            + "    u=String(u||'').toLowerCase();\n"
                            + "    if(!u || u.indexOf('data:')===0) return true;\n"
                            + "    return /avatar|sprite|favicon|logo|icon|emoji|badge|pixel|1x1|blank|spacer|tracking|ads?[\\/._-]|banner|promo|affiliate|doubleclick|googlesyndication|analytics/.test(u);\n"
                            + "  }\n"
                            + "  function badClass(el){\n"
                            + "    var c=((el && (el.className||''))+'' ).toLowerCase();\n"
                            + "    var id=((el && el.id)||'').toLowerCase();\n"
                            + "    return /avatar|icon|logo|badge|emoji|sprite|ad-|ads|banner|thumb-sm|user-pic/.test(c+' '+id);\n"
                            + "  }\n"
                            + "  function sizeOf(el){\n"
                            + "    var w=el.naturalWidth||el.videoWidth||0;\n"
                            + "    var h=el.naturalHeight||el.videoHeight||0;\n"
                            + "    if(w<8||h<8){\n"
                            + "      w=el.clientWidth||parseInt(el.getAttribute('width'),10)||0;\n"
                            + "      h=el.clientHeight||parseInt(el.getAttribute('height'),10)||0;\n"
                            + "    }\n"
                            + "    return {w:w||0, h:h||0};\n"
                            + "  }\n"
                            + "  /** 解析 .plyr__poster 等元素的 background-image: url(...) */\n"
                            + "  function bgUrl(el){\n"
                            + "    try{\n"
                            + "      if(!el) return '';\n"
                            + "      var st=(el.getAttribute && (el.getAttribute('style')||'')) || '';\n"
                            + "      var m=/background-image\\s*:\\s*url\\s*\\(\\s*[\"']?([^\"')]+)[\"']?\\s*\\)/i.exec(st);\n"
                            + "      if(m && m[1]) return String(m[1]).trim();\n"
                            + "      var s=(el.style && el.style.backgroundImage) || '';\n"
                            + "      if(!s || s==='none'){\n"
                            + "        try{ s=(window.getComputedStyle(el).backgroundImage)||''; }catch(e2){ s=''; }\n"
                            + "      }\n"
                            + "      m=/url\\s*\\(\\s*[\"']?([^\"')]+)[\"']?\\s*\\)/i.exec(s||'');\n"
                            + "      return m && m[1] ? String(m[1]).trim() : '';\n"
                            + "    }catch(e){ return ''; }\n"
                            + "  }\n"
                            + "  function tryCanvas(el){\n"
                            + "    try{\n"
                            + "      var s=sizeOf(el);\n"
                            + "      var w=s.w, h=s.h;\n"
                            + "      if(w<64||h<64) return '';\n"
                            + "      if(typeof el.complete==='boolean' && !el.complete) return '';\n"
                            + "      var max=720, scale=Math.min(1, max/Math.max(w,h));\n"
                            + "      var cw=Math.max(1,Math.round(w*scale)), ch=Math.max(1,Math.round(h*scale));\n"
                            + "      var c=document.createElement('canvas');\n"
                            + "      c.width=cw; c.height=ch;\n"
                            + "      var ctx=c.getContext('2d');\n"
                            + "      if(!ctx) return '';\n"
                            + "      ctx.drawImage(el,0,0,cw,ch);\n"
                            + "      var u=c.toDataURL('image/jpeg',0.82);\n"
                            + "      if(u && u.indexOf('data:image/jpeg')===0){\n"
                            + "        var i=u.indexOf(',');\n"
                            + "        return i>=0 ? u.substring(i+1) : '';\n"
                            + "      }\n"
                            + "    }catch(e){}\n"
                            + "    return '';\n"
                            + "  }\n"
                            + "  function scoreDim(w,h){\n"
                            + "    if(w<64||h<64) return -1e9;\n"
                            + "    if(w*h < 80*80) return -1e9;\n"
                            + "    var area=w*h;\n"
                            + "    var ar=w/Math.max(h,1);\n"
                            + "    var land = ar >= 1.15 ? 2.5e6 : (ar >= 0.95 ? 4e5 : -8e5);\n"
                            + "    if(ar < 0.75 && area < 220*220) land -= 2e6;\n"
                            + "    return area + land + Math.min(w,720)*10;\n"
                            + "  }\n"
                            + "  function inMain(el){\n"
                            + "    try{\n"
                            + "      var n=el;\n"
                            + "      for(var i=0;i<8 && n;i++){\n"
                            + "        var tag=(n.tagName||'').toLowerCase();\n"
                            + "        var id=(n.id||'').toLowerCase();\n"
                            + "        var c=((n.className||'')+'').toLowerCase();\n"
                            + "        if(tag==='header'||tag==='nav'||tag==='footer'||tag==='aside') return false;\n"
                            + "        if(/related|recommend|sidebar|comment|footer|header|nav-|actor|actress|cast|ad-|ads|banner/.test(id+' '+c)) return false;\n"
                            + "        n=n.parentElement;\n"
                            + "      }\n"
                            + "    }catch(e){}\n"
                            + "    return true;\n"
                            + "  }\n"
                            + "  var cands=[];\n"
                            + "  function add(url, el, bonus, kind){\n"
                            + "    url=abs(url);\n"
                            + "    if(!url || badUrl(url)) return;\n"
                            + "    if(el && badClass(el)) return;\n"
                            + "    var w=0,h=0;\n"
                            + "    if(el){ var s=sizeOf(el); w=s.w; h=s.h; }\n"
                            + "    var sc = (w>=64 && h>=64) ? (scoreDim(w,h)+(bonus||0)) : ((bonus||0)+1000);\n"
                            + "    cands.push({u:url, el:el||null, sc:sc, kind:kind||'', w:w, h:h});\n"
                            + "  }\n"
                            + "  // 1) Plyr / 同类播放器海报：style.background-image（missav: fourhoi .../cover-n.jpg）\n"
                            + "  var posters=document.querySelectorAll('.plyr__poster, .vjs-poster, .jw-preview, [class*=\"plyr__poster\"], [class*=\"__poster\"]');\n"
                            + "  for(var pi=0; pi<posters.length; pi++){\n"
                            + "    var pu=bgUrl(posters[pi]);\n"
                            + "    if(pu) add(pu, null, 9.0e6, 'plyr-poster');\n"
                            + "  }\n"
                            + "  // 1b) 兜底：任意带 background-image 且 URL 像封面（cover-n / fourhoi / cdn cover）\n"
                            + "  if(!cands.length || cands[0].kind!=='plyr-poster'){\n"
                            + "    var styled=document.querySelectorAll('[style*=\"background-image\"], [style*=\"background-Image\"]');\n"
                            + "    for(var si=0; si<styled.length; si++){\n"
                            + "      var su=bgUrl(styled[si]);\n"
                            + "      if(!su) continue;\n"
                            + "      var sul=su.toLowerCase();\n"
                            + "      if(/cover-n|fourhoi|\\/cover\\.|cover\\.(jpe?g|webp|png)/.test(sul)) add(su, null, 8.5e6, 'plyr-poster');\n"
                            + "    }\n"
                            + "  }\n"
                            + "  // 2) og / twitter\n"
                            + "  var og=meta('og:image')||meta('og:image:url')||meta('twitter:image')||meta('twitter:image:src')||'';\n"
                            + "  if(og) add(og, null, 3.5e6, 'meta');\n"
                            + "  // 3) video poster 属性\n"
                            + "  var videos=document.querySelectorAll('video');\n"
                            + "  for(var vi=0; vi<videos.length; vi++){\n"
                            + "    var v=videos[vi];\n"
                            + "    if(v.poster) add(v.poster, null, 2.8e6, 'poster');\n"
                            + "  }\n"
                            + "  // 4) 主区横向大图（垫底；加分远低于 plyr/og）\n"
                            + "  var imgs=document.querySelectorAll('img');\n"
                            + "  for(var j=0;j<imgs.length;j++){\n"
                            + "    var im=imgs[j];\n"
                            + "    if(!inMain(im)) continue;\n"
                            + "    var src=im.currentSrc||im.src||im.getAttribute('data-src')||im.getAttribute('data-original')||'';\n"
                            + "    if(!src) continue;\n"
                            + "    var s=sizeOf(im);\n"
                            + "    if(s.w>0 && s.h>0 && scoreDim(s.w,s.h) < 0) continue;\n"
                            + "    var bonus=(inMain(im)?8e5:0);\n"
                            + "    var absSrc=abs(src);\n"
                            + "    if(og && (absSrc===abs(og) || absSrc.split('?')[0]===abs(og).split('?')[0])) bonus += 3.5e6;\n"
                            + "    for(var qi=0; qi<posters.length; qi++){\n"
                            + "      var pbu=bgUrl(posters[qi]);\n"
                            + "      if(pbu && abs(pbu).split('?')[0]===absSrc.split('?')[0]){ bonus += 9.0e6; break; }\n"
                            + "    }\n"
                            + "    for(var ri=0; ri<videos.length; ri++){\n"
                            + "      if(videos[ri].poster && abs(videos[ri].poster).split('?')[0]===absSrc.split('?')[0]){ bonus += 2.8e6; break; }\n"
                            + "    }\n"
                            + "    add(src, im, bonus, 'img');\n"
                            + "  }\n"
                            + "  cands.sort(function(a,b){ return b.sc-a.sc; });\n"
                            + "  var best=cands.length?cands[0]:null;\n"
                            + "  var cover=best?best.u:'';\n"
                            + "  var kind=best?best.kind:'';\n"
                            + "  var b64='';\n"
                            + "  function canvasForUrl(u){\n"
                            + "    if(!u) return '';\n"
                            + "    var base=u.split('?')[0];\n"
                            + "    for(var i=0;i<imgs.length;i++){\n"
                            + "      var s=imgs[i].currentSrc||imgs[i].src||'';\n"
                            + "      if(!s) continue;\n"
                            + "      var sb=s.split('?')[0];\n"
                            + "      if(s===u || sb===base || s.indexOf(base)>=0 || u.indexOf(sb)>=0){\n"
                            + "        var b=tryCanvas(imgs[i]);\n"
                            + "        if(b) return b;\n"
                            + "      }\n"
                            + "    }\n"
                            + "    return '';\n"
                            + "  }\n"
                            + "  // 已有 plyr/og/poster URL：不要用视频帧顶替；跨域时交给客户端 OkHttp 拉 URL\n"
                            + "  var preferFetch = (kind==='plyr-poster' || kind==='meta' || kind==='poster');\n"
                            + "  if(cover && !preferFetch) b64=canvasForUrl(cover);\n"
                            + "  if(!b64 && best && best.el && !preferFetch) b64=tryCanvas(best.el);\n"
                            + "  if(!b64 && !preferFetch){\n"
                            + "    for(var k=0;k<cands.length && !b64;k++){\n"
                            + "      if(cands[k].el) b64=tryCanvas(cands[k].el);\n"
                            + "      if(!b64) b64=canvasForUrl(cands[k].u);\n"
                            + "      if(b64){ cover=cands[k].u; kind=cands[k].kind; break; }\n"
                            + "    }\n"
                            + "  }\n"
                            + "  // 仅在完全没有封面 URL 时才考虑视频当前帧（且仍不把帧当成首选）\n"
                            + "  if(!cover && !b64){\n"
                            + "    var v0=document.querySelector('video');\n"
                            + "    if(v0 && (v0.readyState||0)>=2){\n"
                            + "      var vs=sizeOf(v0);\n"
                            + "      if(scoreDim(vs.w,vs.h)>0) b64=tryCanvas(v0);\n"
                            + "    }\n"
                            + "  }\n"
                            + "  var canEl=document.querySelector('link[rel=\"canonical\"]');\n"
                            + "  var cf=0;\n"
                            + "  try{\n"
                            + "    var tt=String(document.title||'')+' '+String((document.body&&document.body.innerText)||'').slice(0,400);\n"
                            + "    if(window._cf_chl_opt || document.querySelector('#challenge-form,#challenge-stage,#challenge-running,[name=\"cf-turnstile-response\"],script[src*=\"/cdn-cgi/challenge-platform/\"]') || /just a moment|performing security verification|attention required|checking your browser/i.test(tt)) cf=1;\n"
                            + "  }catch(e){}\n"
                            + "  return JSON.stringify({u:cover||'', b:b64||'', k:kind||'', loc:String(location.href||''), og:meta('og:url'), can:(canEl&&canEl.getAttribute('href'))||'', ogi:og||'', rs:String(document.readyState||''), cf:cf});\n"
                            + "})()\n",
                            new CoverExtractCallback(this.owner, this.webView, this.url, pageUrl, this.seq, this.mode));
                    // The script scores a candidate element at least 64x64 with area at least 6400
                    // as its area, plus 2.5e6 when width/height >= 1.15, 4e5 when >= 0.95, else
                    // -8e5 (another -2e6 if the ratio is under 0.75 and the area is under
                    // 220x220). It then adds min(width,720)*10 and the bonus. Candidates with no
                    // element, or with a side under 64, score bonus+1000. A 1280x720 main-area
                    // image gets 921600+2500000+7200+800000 = 4228800, above an og meta image
                    // (3501000) but below a poster background (9001000).
                    return;
                }
                // Reached when needsRefresh says the URL is already current; unlike a stale run,
                // this returns without logging.
                return;
            }
        }
        // Reached when seq is outdated or the WebView now shows another page; both cases log the
        // normalized scheduled and current URLs.
        String page = CoverHelper.normalizeUrl(this.url);
        String currentUrl = this.webView.getUrl();
        Logger2.info("HomeCover", "skip stale callback page=" + page + " cur=" + CoverHelper.normalizeUrl(currentUrl != null ? currentUrl : ""));
    }
}
