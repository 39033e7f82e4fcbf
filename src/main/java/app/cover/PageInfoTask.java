/*
 * Extracts text metadata after a delay. run drops its own entry from the owner's pending set, then
 * checks that its sequence number still equals the owner's generation and that the WebView still
 * shows the scheduled URL (normalized and lowercased). When needsRefresh agrees, it injects a
 * script that scrapes labeled metadata rows and hands the resulting JSON string to
 * MetaExtractCallback. Any failed check ends the run silently, with no log.
 */
package app.cover;

import kotlin.jvm.internal.Ref;
import android.webkit.WebView;

import java.util.Locale;

public final class PageInfoTask implements Runnable {
    public final PageMetaCache owner;
    /**
     * Holder of the Runnable to remove from owner.pendingTasks when this task fires.
     */
    public final Ref.ObjectRef token;
    /**
     * Compared with owner.generation; any difference makes run return without work.
     */
    public final long seq;
    public final WebView webView;
    public final String url;
    /**
     * Passed unchanged to the callback.
     */
    public final int mode;

    public PageInfoTask(PageMetaCache owner, Ref.ObjectRef token, long seq, WebView webView, String url, int mode) {
        this.owner = owner;
        this.token = token;
        this.seq = seq;
        this.webView = webView;
        this.url = url;
        this.mode = mode;
    }

    /**
     * Must run on the WebView's thread, because Android requires getUrl and evaluateJavascript to
     * be called there.
     */
    @Override
    public final void run() {
        // Done before the checks so that even a stale task leaves the pending set.
        this.owner.pendingTasks.remove((Runnable)this.token.element);
        if (this.seq == this.owner.generation) {
            e2.q_2 mediaType = PageMetaCache.JSON_MEDIA_TYPE;
            String currentUrl = this.webView.getUrl();
            // A null current URL becomes the empty string before normalizing.
            String current = CoverHelper.normalizeUrl(currentUrl != null ? currentUrl : "");
            Locale locale = Locale.ROOT;
            // In the script, clean collapses whitespace, trims and cuts text to 300 characters by
            // default. uniq keeps up to 40 entries, compared case-insensitively after cutting each
            // to 120 characters. rowInfo takes a label from the first span, strong, b, dt or label
            // text (colons removed, at most 24 characters), or else from the text before the first
            // colon. Its values are the unique link texts, else the row text with the label prefix
            // stripped; a time element's datetime or text replaces them.
            String url = this.url;
            // Only extract when the WebView still shows the page this task was scheduled for
            if (current.toLowerCase(locale).equals(CoverHelper.normalizeUrl(url).toLowerCase(locale))) {
                if (this.owner.needsRefresh(url)) {
                    // Collects the page's metadata rows and reports them as JSON
                    this.webView.evaluateJavascript("\n"
                            + "(function(){\n"
                            + "  function clean(t, n){ if(!t) return ''; return String(t).replace(/\\s+/g,' ').trim().slice(0, n||300); }\n"
                            + "  function uniq(list, lim){\n"
                            + "    var out=[], seen={}; lim=lim||40;\n"
                            + "    for (var i=0;i<list.length;i++){\n"
                            + "      var t=clean(list[i],120); if(!t) continue;\n"
                            + "      var k=t.toLowerCase(); if(seen[k]) continue; seen[k]=1; out.push(t); if(out.length>=lim) break;\n"
                            + "    }\n"
                            + "    return out;\n"
                            + "  }\n"
                            + "  function hostSite(){\n"
                            + "    try {\n"
                            + "      var h=location.hostname.replace(/^www\\./i,'').toLowerCase();\n"
                            + "      if(h.indexOf('missav')>=0) return 'missav';\n"
                            + "      if(h.indexOf('jable')>=0) return 'jable';\n"
                            + "    } catch(e){}\n"
                            + "    return '';\n"
                            + "  }\n"
                            + "  function labelKey(s){ return clean(String(s||'').replace(/[:：]/g,''), 64); }\n"
                            + "  var ACTOR=/女优|女優|演员|演員|actress|actor|出演|主演/i;\n"
                            + "  var GENRE=/类型|類型|genre|类别|類別|标签|標籤|tag/i;\n"
                            + "  var SERIES=/系列|series/i;\n"
                            + "  var MAKER=/厂商|廠商|制作|製作|maker|studio|发行商|發行商/i;\n"
                            + "  var CODE=/番号|番號|code|品番/i;\n"
                            + "  var TITLE=/标题|標題|title|片名/i;\n"
                            + "  var DATE=/发行|發行|上架|发布|發布|日期|date|release/i;\n"
                            + "  function rowInfo(el){\n"
                            + "    var links=[].slice.call(el.querySelectorAll('a'));\n"
                            + "    var linkTexts=uniq(links.map(function(a){return clean(a.textContent);}));\n"
                            + "    var full=clean(el.textContent);\n"
                            + "    var label='';\n"
                            + "    var first=el.querySelector('span,strong,b,dt,label');\n"
                            + "    if(first){ var c=labelKey(first.textContent); if(c && c.length<=24) label=c; }\n"
                            + "    if(!label){ var m=/^(.{1,24}?)[:：]/.exec(full); if(m) label=labelKey(m[1]); }\n"
                            + "    var values=linkTexts.slice();\n"
                            + "    if(!values.length){\n"
                            + "      var rest=full;\n"
                            + "      if(label && rest.indexOf(label)===0){\n"
                            + "        rest=rest.slice(label.length).replace(/^[\\s:：]+/, '');\n"
                            + "      }\n"
                            + "      var t=clean(rest); if(t) values=[t];\n"
                            + "    }\n"
                            + "    var time=el.querySelector('time');\n"
                            + "    if(time){ var tv=clean(time.getAttribute('datetime')||time.textContent,64); if(tv) values=[tv]; }\n"
                            + "    return {label:label, values:uniq(values)};\n"
                            + "  }\n"
                            + "  function hasUseful(p){\n"
                            + "    return !!(p.code||p.title||(p.actors&&p.actors.length)||(p.tags&&p.tags.length)||(p.genres&&p.genres.length)||p.maker||p.series||p.released_at||(p.labels&&Object.keys(p.labels).length));\n"
                            + "  }\n"
                            + "  var site=hostSite();\n"
                            + "  if(!site) return '';\n"
                            + "  var pageUrl=String(location.href||'').split('#')[0];\n"
                            + "  var payload={page_url:pageUrl,site:site,code:'',title:'',actors:[],tags:[],genres:[],maker:'',series:'',released_at:'',labels:{}};\n"
                            + "  if(site==='missav'){\n"
                            + "    var root=document.querySelector('div.space-y-2');\n"
                            + "    if(!root) return '';\n"
                            + "    var rows=root.querySelectorAll(':scope > div, div.text-secondary');\n"
                            + "    for(var i=0;i<rows.length;i++){\n"
                            + "      var row=rows[i];\n"
                            + "      if(row.parentElement!==root && !(row.classList&&row.classList.contains('text-secondary'))) continue;\n"
                            + "      var info=rowInfo(row);\n"
                            + "      if(!info.label && !info.values.length) continue;\n"
                            + "      if(info.label) payload.labels[info.label]=info.values;\n"
                            + "      var lab=info.label||'';\n"
                            + "      if(CODE.test(lab) && info.values[0]) payload.code=clean(info.values[0],64).toUpperCase();\n"
                            + "      else if(TITLE.test(lab) && info.values[0]) payload.title=info.values[0];\n"
                            + "      else if(ACTOR.test(lab)) payload.actors=uniq(payload.actors.concat(info.values));\n"
                            + "      else if(GENRE.test(lab)) payload.genres=uniq(payload.genres.concat(info.values));\n"
                            + "      else if(SERIES.test(lab) && info.values[0]) payload.series=info.values[0];\n"
                            + "      else if(MAKER.test(lab) && info.values[0]) payload.maker=info.values[0];\n"
                            + "      else if(DATE.test(lab) && info.values[0]) payload.released_at=clean(info.values[0],64);\n"
                            + "    }\n"
                            + "    if(!payload.title){\n"
                            + "      var h=document.querySelector('h1, h1.text-base, h1.text-lg');\n"
                            + "      payload.title=clean(h&&h.textContent);\n"
                            + "    }\n"
                            + "  } else {\n"
                            + "    var jroot=document.querySelector('.tags.h6-md') || document.querySelector('div.tags.h6-md, .h6-md.tags, [class=\"tags h6-md\"]');\n"
                            + "    if(!jroot) return '';\n"
                            + "    var as=[].slice.call(jroot.querySelectorAll('a'));\n"
                            + "    var actors=[], tags=[];\n"
                            + "    for(var j=0;j<as.length;j++){\n"
                            + "      var name=clean(as[j].textContent,120); if(!name) continue;\n"
                            + "      var href=(as[j].getAttribute('href')||'').toLowerCase();\n"
                            + "      if(href.indexOf('/model')>=0 || href.indexOf('/actress')>=0) actors.push(name);\n"
                            + "      else tags.push(name);\n"
                            + "    }\n"
                            + "    payload.actors=uniq(actors); payload.tags=uniq(tags);\n"
                            + "    if(payload.actors.length) payload.labels['演员']=payload.actors.slice();\n"
                            + "    if(payload.tags.length) payload.labels['标签']=payload.tags.slice();\n"
                            + "    var jh=document.querySelector('h4, h2.title, h1, .header-right h4');\n"
                            + "    payload.title=clean(jh&&jh.textContent);\n"
                            + "    try {\n"
                            + "      var path=(location.pathname||'')+'/';\n"
                            + "      var pm=/\\/videos\\/([a-z0-9]+-[a-z0-9-]+)\\//i.exec(path);\n"
                            + "      if(pm) payload.code=pm[1].toUpperCase();\n"
                            + "    } catch(e){}\n"
                            + "  }\n"
                            + "  if(!hasUseful(payload)) return '';\n"
                            + "  try { return JSON.stringify(payload); } catch(e){ return ''; }\n"
                            + "})()\n",
                            new MetaExtractCallback(this.owner, this.webView, url, this.seq, this.mode));
                    // In the second layout, links under the .tags.h6-md block whose href contains
                    // /model or /actress become actors and the rest become tags; both are copied
                    // into labels under fixed keys. The title comes from the first matching
                    // heading and the code from a /videos/<code>/ path segment, e.g.
                    // /videos/abc-123 gives ABC-123. The script returns '' when no code, title,
                    // list, maker, series, date or label was found. Otherwise it returns the
                    // payload JSON, with page_url (the location without its fragment) and site.
                    return;
                }
            }
        }
    }
}
