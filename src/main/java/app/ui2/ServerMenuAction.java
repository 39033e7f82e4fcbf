/*
 * Runs one of the browser screen's actions on BrowserPresenter, chosen by kind. Kind 0 cancels a
 * list load and offers a retry, kind 3 opens a search input and kind 5 offers to clear the
 * playback cache. Any other kind builds a choice list that depends on whether a server, a media
 * entry or neither is selected. Kinds 1, 2 and 4 only call reloadCurrent, and the retry button
 * made by kind 0 is itself a kind 2 action.
 */
package app.ui2;

import kotlin.Unit;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import club.alreto.subbox.MainActivity;

import app.support.BufferPool;
import app.playback.DiskCache;
import app.util.CoreUtils;
import app.remote2.Protocol;
import app.remote2.ServerConfig;
import app.cover.DialogClickListener;

import java.util.ArrayList;

/**
 * Menu callbacks for the browser screen, selected by kind; every branch returns Unit.INSTANCE.
 */
public final class ServerMenuAction implements Q1.a_2 {
    public final int kind;
    public final BrowserPresenter owner;

    public ServerMenuAction(BrowserPresenter browserPresenter, int i) {
        this.kind = i;
        this.owner = browserPresenter;
    }

    @Override
    public final Object b() {
        BrowserPresenter browserPresenter;
        switch (this.kind) {
            case 0: {
                browserPresenter = this.owner;
                // requestId is raised before the list is emptied and the status set to 已取消读取. The
                // container then holds only the 重试 button, placed with a 24 dp start margin.
                browserPresenter.requestId++;
                ViewGroup viewGroup = browserPresenter.listContainer;
                viewGroup.removeAllViews();
                BrowserPresenter.setStatus(browserPresenter, "已取消读取");
                ServerMenuAction retryAction = new ServerMenuAction(browserPresenter, 2);
                ViewFactory viewFactory = browserPresenter.uiFactory;
                TextView createButton = viewFactory.createButton("重试", retryAction);
                ViewGroup.MarginLayoutParams createWrapParams = ViewFactory.createWrapParams();
                createWrapParams.setMarginStart(viewFactory.dp(24));
                viewGroup.addView(createButton, createWrapParams);
                return Unit.INSTANCE;
            }
            case 1:
                this.owner.reloadCurrent();
                return Unit.INSTANCE;
            case 2:
                this.owner.reloadCurrent();
                return Unit.INSTANCE;
            case 3: {
                browserPresenter = this.owner;
                browserPresenter.getClass();
                MainActivity mainActivity2 = browserPresenter.activity;
                EditText editText = new EditText(mainActivity2);
                editText.setHint("影片名、系列名…");
                editText.setSingleLine(true);
                // Input type 1 is InputType.TYPE_CLASS_TEXT. Padding is 20 dp on the sides, 8 dp
                // on top and none at the bottom.
                editText.setInputType(1);
                ViewFactory viewFactory2 = browserPresenter.uiFactory;
                editText.setPadding(viewFactory2.dp(20), viewFactory2.dp(8), viewFactory2.dp(20), 0);
                h.e b2 = new h.e(mainActivity2).setTitle("搜索").setView(editText);
                // The 搜索 button gets a DialogConfirmListener of kind 1 that holds the EditText,
                // and 取消 is given a null listener.
                b2.b("搜索", new DialogConfirmListener(browserPresenter, editText, 1));
                b2.a("取消", null);
                b2.c();
                return Unit.INSTANCE;
            }
            case 4:
                this.owner.reloadCurrent();
                return Unit.INSTANCE;
            case 5: {
                browserPresenter = this.owner;
                browserPresenter.getClass();
                MainActivity mainActivity3 = browserPresenter.activity;
                DiskCache cacheFor = BufferPool.cacheFor(DiskCache.bufferPool, mainActivity3);
                long j;
                // totalSize is read while holding the cache's lock, so the value read is the one
                // last written by any other holder of that lock.
                synchronized (cacheFor.lock) {
                    j = cacheFor.totalSize;
                }
                // An empty cache (size 0 or below) only shows a toast. Otherwise the prompt
                // includes CoreUtils.formatSize of the size, and 清除 runs ClearCacheClickListener
                // kind 1.
                if (j <= 0) {
                    Toast.makeText(mainActivity3, "没有可清除的播放缓存", 0).show();
                } else {
                    h.e eVar3 = new h.e(mainActivity3);
                    eVar3.a.f = org.bouncycastle.jcajce.provider.digest.a_2.v("清除播放缓存（", CoreUtils.formatSize(j),
                            "）？\n不会删除服务器密码和设置。");
                    eVar3.b("清除", new ClearCacheClickListener(browserPresenter, 1));
                    eVar3.a("取消", null);
                    eVar3.c();
                }
                return Unit.INSTANCE;
            }
            default: {
                browserPresenter = this.owner;
                ServerConfig serverConfig = browserPresenter.selectedServer;
                MainActivity mainActivity = browserPresenter.activity;
                if (serverConfig != null) {
                    // A selected server always offers 刷新 and 新建文件夹, and 上传文件 is appended only for
                    // WEBDAV, so an FTP server gets two items and a WebDAV one three. The array is
                    // built from the same list that DialogClickListener (with 3) receives, so
                    // positions in both match.
                    ArrayList arrayList = new ArrayList(new app.collect.ArrayCollection(new String[]{"刷新", "新建文件夹"}, true));
                    if (serverConfig.protocol == Protocol.WEBDAV) {
                        arrayList.add("上传文件");
                    }
                    h.e eVar = new h.e(mainActivity);
                    CharSequence[] objArr = (CharSequence[]) arrayList.toArray(new String[0]);
                    DialogClickListener dialogClickListener = new DialogClickListener(arrayList, 3, browserPresenter);
                    h.b_2 bVar = eVar.a;
                    bVar.p = objArr;
                    bVar.r = dialogClickListener;
                    eVar.c();
                } else if (browserPresenter.selectedMedia != null) {
                    browserPresenter.reloadCurrent();
                } else {
                    h.e eVar2 = new h.e(mainActivity).setTitle("添加服务器");
                    CharSequence[] strArr = new String[]{"文件服务器（SMB / FTP / WebDAV / SFTP）", "媒体服务器（Jellyfin / Emby / Plex）", "DLNA 服务器（自动发现）"};
                    ClearCacheClickListener bVar2 = new ClearCacheClickListener(browserPresenter, 0);
                    h.b_2 bVar3 = eVar2.a;
                    bVar3.p = strArr;
                    bVar3.r = bVar2;
                    eVar2.c();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
