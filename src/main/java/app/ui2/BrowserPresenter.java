/*
 * Drives a network-resources screen. It shows a home list of saved file servers, media servers,
 * recent remote items and a playback-cache row, lets the user browse a file server directory, a
 * media server path or a DLNA folder, and builds the add/edit dialogs for both server kinds. Which
 * of dlnaDevice, selectedMedia or selectedServer is set decides what goBack and reloadCurrent do,
 * and refreshHome clears all three. Each open method takes a new requestId token, clears the list,
 * shows a status line and hands the work to the executor. The file-server dialog keeps an SMB
 * share list in step with the form through probeServerForm, a LoadController, a debounced
 * main-thread UiTask and startShareLoad.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import android.view.View;
import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

import app.support.BufferPool;
import app.collections.ArrayCopyUtil;
import app.collections.ArraysKt;
import app.collections.Deque;
import collections.ListUtils;
import common.ByteUtilsKt;
import app.cover.ConstantSupplier;
import app.cover.DispatchTask;
import app.cover.FocusChangeListener;
import app.cover.PlayerPrefs;
import app.cover.RecentRemoteItem;
import app.cover.ReportDialogHelper;
import kotlin.jvm.internal.Intrinsics;
import app.common.Counts;
import listeners.ModeClickListener;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.media2.Device;
import app.media2.ImageLoader;
import app.media2.MediaApi;
import app.media2.MediaServerConfig;
import app.media2.MediaServerDraft;
import app.media2.MediaServerItem;
import app.media2.ServerType;
import app.store.MediaServerStore;
import app.playback.DiskCache;
import app.remote.ActionRunnable;
import app.remote.BackgroundTask;
import app.remote.RefreshTask;
import app.remote2.FailedState;
import app.remote2.FileKind;
import app.remote2.IdleState;
import app.remote2.LoadedState;
import app.remote2.LoadingState;
import app.remote2.Protocol;
import app.remote2.QueuedState;
import app.remote2.RemoteEntry;
import app.remote2.RemoteFileSystem;
import app.remote2.SecretStore;
import app.remote2.ServerConfig;
import app.remote2.ServerDraft;
import app.remote2.ShareLister;
import app.remote2.LoadController;
import app.remote2.UiTask;
import app.remote2.ShareQuery;
import app.remote2.ShareRequest;
import app.resolve.Resolver;
import kotlin.text.MatchResult;
import text.StringUtils;
import app.text.StringUtils2;
import app.ui.ClickHandler2;
import app.util.AppUtils;
import app.util.CoreUtils;
import media.extractor.RemoteServerManager;

// 网络资源页：文件服务器、媒体服务器与目录浏览
public final class BrowserPresenter {
    /**
     * Set while a DLNA device is being browsed. goBack checks it before selectedMedia and
     * selectedServer; here only goBack and refreshHome set it back to null.
     */
    public Device dlnaDevice;
    /**
     * The file server being browsed. It is null on the home screen and while a media server is
     * shown, and openDirectory does nothing while it is null.
     */
    public ServerConfig selectedServer;
    /**
     * openFileSystem and mediaSession are read and swapped without locks. Being volatile makes each
     * write visible across threads.
     */
    public volatile RemoteFileSystem openFileSystem;
    /**
     * Every load takes a new token from ++requestId. refreshHome also bumps it, so no token issued
     * before that call still equals the current value. Volatile, as load tasks compare their token
     * with it off the main thread.
     */
    public volatile int requestId;
    /**
     * The media server being browsed. showMediaServer sets it and showServer sets it to null;
     * openMediaPath returns early while it is null.
     */
    public MediaServerConfig selectedMedia;
    /**
     * Written by fetchMediaSession only when keep is true. renderMediaItems reads it once per call
     * to build thumbnail URLs, so with no session each row keeps only its kind icon.
     */
    public volatile MediaApi mediaSession;
    /**
     * Path of the media-server level on screen. null stands for the top level, which is what
     * showMediaServer opens.
     */
    public String currentPath;
    public final MainActivity activity;
    public final PlayerPrefs prefs;
    public final RemoteServerManager serverStore;
    public final MediaServerStore mediaStore;
    public final Resolver resolver;
    public final ExecutorService executor;
    public final ReportDialogHelper settings;
    public final ViewFactory uiFactory;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final TextView titleView;
    public final ImageView backButton;
    public final TextView addButton;
    public final TextView pathView;
    public final TextView statusView;
    public final LinearLayout listContainer;
    public final LinearLayout rootLayout;

    /**
     * Directory shown for selectedServer. goBack climbs from it with parentPath, and reloadCurrent
     * reopens it.
     */
    public String currentDir = "/";
    /**
     * entryList and mediaList are compared by identity in renderEntries and renderMediaItems. Only
     * a different list instance resets paging to the first page.
     */
    public List entryList = CollectionsKt.emptyList();
    public List mediaList = CollectionsKt.emptyList();
    /**
     * Page count for renderMediaItems, which shows pageMultiplier × 100 items. openMediaPath and
     * any new list instance put it back to 1.
     */
    public int pageMultiplier = 1;
    /**
     * Stack of (path, title) pairs for media-server browsing. goBack pops the last pair and
     * reopens it, reloadCurrent only peeks at it, and an empty stack sends goBack home.
     */
    public final Deque pathHistory = new Deque();
    /**
     * Stack of (path, title) pairs for DLNA browsing, popped by goBack. When it is empty, goBack
     * leaves the device and returns home.
     */
    public final Deque browseHistory = new Deque();
    /**
     * Page count for renderEntries, which shows entryPage × 100 entries. Values below 1 count as
     * 1.
     */
    public int entryPage;

    /**
     * Builds the screen's view tree once: a header row with back icon, title and add button, then
     * a path line, a status line and a scrolling list container. The list itself is filled by
     * refreshHome at the end.
     */
    public BrowserPresenter(
            MainActivity activity,
            PlayerPrefs prefs,
            RemoteServerManager serverStore,
            MediaServerStore mediaStore,
            Resolver resolver,
            ExecutorService executor,
            ReportDialogHelper settings) {
        this.activity = activity;
        this.prefs = prefs;
        this.serverStore = serverStore;
        this.mediaStore = mediaStore;
        this.resolver = resolver;
        this.executor = executor;
        this.settings = settings;

        this.uiFactory = new ViewFactory(activity);
        this.titleView = uiFactory.createTitle("网络资源");
        this.backButton = new ImageView(activity);
        this.pathView = ViewFactory.createTextWithDefaults(uiFactory, "", 13.0F, -10066330, false, 8);
        this.statusView = ViewFactory.createTextWithDefaults(uiFactory, "", 14.0F, -10066330, false, 8);
        this.listContainer = Counts.linearLayout(activity, 1);

        backButton.setImageResource(2131230892);
        backButton.setContentDescription("返回");
        backButton.setPadding(uiFactory.dp(12), uiFactory.dp(12), uiFactory.dp(12), uiFactory.dp(12));
        backButton.setBackgroundResource(uiFactory.selectableBackgroundId());
        backButton.setOnClickListener(new ModeClickListener(14, this));
        // Hidden at first. showServer and showMediaServer make it visible, and refreshHome hides
        // it again.
        backButton.setVisibility(View.GONE);
        // The same view reads 刷新 while a server is open and goes back to 添加 in refreshHome. Its
        // click handler stays ServerMenuAction mode 6 in both cases.
        this.addButton = uiFactory.createButton("添加", new ServerMenuAction(this, 6));

        titleView.setPadding(uiFactory.dp(24), uiFactory.dp(20), uiFactory.dp(8), uiFactory.dp(8));

        LinearLayout headerRow = new LinearLayout(activity);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        headerRow.setPadding(0, 0, uiFactory.dp(20), 0);
        LinearLayout.LayoutParams leadingParams = new LinearLayout.LayoutParams(uiFactory.dp(48), uiFactory.dp(48));
        leadingParams.setMarginStart(uiFactory.dp(8));
        leadingParams.topMargin = uiFactory.dp(12);
        headerRow.addView(backButton, leadingParams);
        // Width 0 with weight 1 lets the title take the space left between the back icon and the
        // add button.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        headerRow.addView(titleView, titleParams);
        LinearLayout.LayoutParams trailingParams = ViewFactory.createWrapParams();
        trailingParams.topMargin = uiFactory.dp(12);
        headerRow.addView(addButton, trailingParams);

        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        pathView.setPadding(uiFactory.dp(24), 0, uiFactory.dp(24), uiFactory.dp(4));
        pathView.setMaxLines(1);
        // Ellipsized at the start, so the deepest part of a long path stays visible.
        pathView.setEllipsize(TextUtils.TruncateAt.START);

        statusView.setPadding(uiFactory.dp(24), uiFactory.dp(12), uiFactory.dp(24), uiFactory.dp(12));
        statusView.setLineSpacing(uiFactory.dp(3), 1.0F);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(-723205);
        root.addView(headerRow, ViewFactory.createMatchWidthParams());
        root.addView(pathView, ViewFactory.createMatchWidthParams());
        root.addView(statusView, ViewFactory.createMatchWidthParams());

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        scrollView.addView(listContainer);
        // Height 0 with weight 1 gives the scroll view whatever height is left after the header,
        // path and status lines.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
        root.addView(scrollView, scrollParams);

        this.rootLayout = root;
        // refreshHome touches every header view, statusView and listContainer, so it must run
        // after all of them are built. It also moves requestId from 0 to 1.
        refreshHome();
        this.entryPage = 1;
    }

    /**
     * Unchecked cast. currentType.a must hold a ServerType, or this throws ClassCastException.
     */
    public static final MediaServerDraft buildMediaDraft(Ref.ObjectRef currentType, EditText nameField, EditText hostField,
            EditText portField, Ref.BooleanRef isHttps, Ref.BooleanRef allowSelfSigned, EditText usernameField) {
        // Each field's text is passed as typed, with no trimming or checks here.
        return new MediaServerDraft((ServerType) currentType.element, nameField.getText().toString(),
                hostField.getText().toString(), portField.getText().toString(), isHttps.element,
                allowSelfSigned.element, usernameField.getText().toString());
    }

    /**
     * Returns a config built from the dialog fields. On an IllegalArgumentException it writes the
     * message into statusText and returns null instead. Any other exception type passes through to
     * the caller.
     */
    public static final MediaServerConfig validateMediaServer(TextView statusText, MediaServerConfig existing,
            Ref.ObjectRef currentType, EditText nameField, EditText hostField, EditText portField,
            Ref.BooleanRef isHttps, Ref.BooleanRef allowSelfSigned, EditText usernameField) {
        MediaServerConfig result;
        try {
            // Cleared first, so the message of an earlier failed attempt does not stay after a
            // success.
            statusText.setText("");
            if (existing == null) {
                MediaServerDraft draft = buildMediaDraft(currentType, nameField, hostField, portField, isHttps,
                        allowSelfSigned, usernameField);
                // A new server gets a random UUID with its dashes removed, 32 hex characters. An
                // edited server keeps existing.serverId, which is also the key secretKey derives
                // the saved password from.
                String uuid = UUID.randomUUID().toString();
                result = app.ui2.AppUtils.buildMediaServerConfig(draft, StringUtils2.replace(uuid, "-", ""));
            } else {
                result = app.ui2.AppUtils.buildMediaServerConfig(buildMediaDraft(currentType, nameField, hostField,
                        portField, isHttps, allowSelfSigned, usernameField), existing.serverId);
            }
        } catch (IllegalArgumentException e) {
            // The colour is set only on this failure path; on success the status line is simply
            // left empty.
            statusText.setTextColor(-5242848);
            statusText.setText(e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Does nothing when listerRef is empty, so repeated calls are harmless. Otherwise the ref is
     * cleared before the old lister is handed off, so anything reading listerRef afterwards sees
     * null or a newer lister.
     */
    public static final void cancelShareLister(Ref.ObjectRef listerRef) {
        ShareLister lister = (ShareLister) listerRef.element;
        if (lister == null) {
            return;
        }
        listerRef.element = null;
        // The old lister goes to DispatchRunnable mode 5 on a thread of its own, so that work
        // never runs on the calling thread.
        new Thread(new DispatchRunnable(5, lister)).start();
    }

    /**
     * Unchecked cast. currentType.a must hold a Protocol.
     */
    public static final ServerDraft buildServerDraft(Ref.ObjectRef currentType, EditText nameField, EditText hostField,
            EditText portField, AutoCompleteTextView shareField, EditText pathField, EditText usernameField,
            EditText domainField, Ref.BooleanRef isSecure, Ref.BooleanRef ignoreCerts) {
        // Field texts are passed raw. The share name comes from the AutoCompleteTextView, so a
        // picked suggestion and a typed name are read the same way.
        return new ServerDraft((Protocol) currentType.element, nameField.getText().toString(),
                hostField.getText().toString(), portField.getText().toString(), shareField.getText().toString(),
                pathField.getText().toString(), usernameField.getText().toString(),
                domainField.getText().toString(), isSecure.element, ignoreCerts.element);
    }

    // 根据表单内容决定是否（延时）重新获取 SMB 共享列表；WebDAV 地址里的协议会同步 HTTPS 开关
    public static final void probeServerForm(Ref.ObjectRef protocolRef, Ref.BooleanRef secureRef, CheckBox httpsBox,
            Ref.ObjectRef syncTypeRef, EditText hostField, Ref.BooleanRef trustRef, CheckBox trustBox,
            LoadController state, Ref.ObjectRef pendingProbeRef, EditText portField, EditText usernameField,
            EditText passwordField, EditText domainField, String savedPassword, ServerConfig existing,
            Ref.ObjectRef listerRef, BrowserPresenter presenter, TextView shareStatus, Ref.ObjectRef sharesRef,
            AutoCompleteTextView shareField) {
        if (protocolRef.element == Protocol.WEBDAV) {
            // The scheme must start with a letter, followed by letters, digits, '+', '.' or '-',
            // and then "://".
            Pattern pattern = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://");
            String input = StringUtils.trim(hostField.getText().toString()).toString();
            Matcher matcher = pattern.matcher(input);
            MatchResult match = android.support.v4.media.session.a_2.a(matcher, 0, input);
            String group;
            String scheme;
            if (match != null && (group = (String) ((List) match.getGroupValues()).get(1)) != null) {
                scheme = group.toLowerCase(Locale.ROOT);
            } else {
                scheme = null;
            }
            if (Intrinsics.areEqual(scheme, "https") || Intrinsics.areEqual(scheme, "http")) {
                boolean https = Intrinsics.areEqual(scheme, "https");
                // Only a change is acted on, so repeated calls with the same scheme do not invoke
                // the sync object again.
                if (secureRef.element != https) {
                    secureRef.element = https;
                    httpsBox.setChecked(https);
                    // Turning HTTPS off also clears self-signed trust, both in the flag and in the
                    // box. Trust therefore only stays on together with HTTPS.
                    if (!https) {
                        trustRef.element = false;
                        trustBox.setChecked(false);
                    }
                    // syncTypeRef must already hold its object by the time a scheme change
                    // arrives; an empty ref throws the uninitialized-property exception.
                    Object syncFn = syncTypeRef.element;
                    if (syncFn == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncType");
                        throw null;
                    }
                    ((Q1.a_2) syncFn).invoke();
                }
            }
        }
        // probeDueAt is measured with uptimeMillis, the same clock Handler.postDelayed uses, so
        // the remaining-delay arithmetic below matches the handler.
        long now = SystemClock.uptimeMillis();
        Object type = protocolRef.element;
        Protocol smb = Protocol.SMB;
        ShareQuery query;
        // Only SMB builds a ShareQuery. Every other protocol leaves query null, which lands the
        // controller on an idle hint.
        if (type == smb) {
            String host = hostField.getText().toString();
            String port = portField.getText().toString();
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();
            String domain = domainField.getText().toString();
            String knownPassword;
            // The saved password is offered only while the trimmed username still equals the
            // username stored on the edited server. Typing another username drops it.
            if (savedPassword != null && Intrinsics.areEqual(StringUtils.trim(usernameField.getText().toString()).toString(),
                    existing != null ? existing.username : null)) {
                knownPassword = savedPassword;
            } else {
                knownPassword = null;
            }
            Object probe;
            try {
                // The form goes through buildServerConfig with protocol SMB, an empty name, share
                // and path, and the id "probe". The query then uses the host, port, username and
                // domain that call returns. Any Throwable from it leaves probeConfig null, so a
                // half-typed address yields no query.
                probe = AppUtils.buildServerConfig(
                        new ServerDraft(smb, "", host, port, "", "", username, domain, false, false), "probe");
            } catch (Throwable e) {
                probe = new D1.c_2(e);
            }
            ServerConfig probeConfig = (ServerConfig) (probe instanceof D1.c_2 ? null : probe);
            if (probeConfig != null) {
                // A typed password wins. An empty field falls back to the saved password, and then
                // to "". Example: username bob, empty password field, a saved password for bob →
                // knownPassword is the saved one.
                if (password.length() == 0) {
                    if (knownPassword == null) {
                        knownPassword = "";
                    }
                } else {
                    knownPassword = password;
                }
                String probeUser = probeConfig.username;
                // A query needs either a blank username, which always queries with an empty
                // password, or a non-empty password. Username bob with no password anywhere gives
                // query null; awaitingPassword is then true, so the hint asks for the password.
                if (StringUtils.isBlank(probeUser) || knownPassword.length() != 0) {
                    String effectivePassword = StringUtils.isBlank(probeUser) ? "" : knownPassword;
                    query = new ShareQuery(probeConfig.host, probeConfig.port, probeUser, effectivePassword,
                            probeConfig.domain);
                } else {
                    query = null;
                }
            } else {
                query = null;
            }
        } else {
            query = null;
        }
        boolean awaitingPassword;
        // True only for SMB with a non-blank host. It is stored in state.loading and chooses
        // between the two idle hints.
        if (protocolRef.element == smb) {
            Editable hostText = hostField.getText();
            awaitingPassword = !StringUtils.isBlank(hostText);
        } else {
            awaitingPassword = false;
        }
        // When both the query and the flag match the previous call, the controller is left alone,
        // so a queued, running or finished load keeps its state.
        if (!Intrinsics.areEqual(query, state.request) || awaitingPassword != state.loading) {
            state.loading = awaitingPassword;
            boolean sameQuery = Intrinsics.areEqual(query, state.request);
            String addressHint = "填写地址后自动获取共享列表";
            // Same query with only the flag changed: when that query is null, just the idle hint
            // is swapped. A non-null query keeps whatever state it had.
            if (sameQuery) {
                if (query == null) {
                    String hint = awaitingPassword ? "填写密码后自动获取共享列表" : addressHint;
                    state.state = new IdleState(hint);
                }
            } else {
                // A different query is recorded and requestCounter advances once per change. A
                // null query also clears probeDueAt, so nothing is scheduled below.
                state.request = query;
                state.requestCounter++;
                if (query == null) {
                    state.probeDueAt = null;
                    String hint = awaitingPassword ? "填写密码后自动获取共享列表" : addressHint;
                    state.state = new IdleState(hint);
                } else {
                    // Schedules the fetch debounceMillis from now. With a debounce of 600 and now
                    // = 10_000, dueAt is 10_600.
                    state.probeDueAt = state.debounceMillis + now;
                    state.state = QueuedState.INSTANCE;
                }
            }
        }
        // Unless the state is Loading, any lister in listerRef is cancelled. After a query change
        // the state here is Idle or Queued, so the old lister is always stopped then.
        if (!(state.state instanceof LoadingState)) {
            cancelShareLister(listerRef);
        }
        // The previous delayed probe is removed before a new one is posted, so each call leaves at
        // most one pending. With an unchanged query probeDueAt is unchanged too, so re-posting
        // keeps the original due time instead of pushing it back.
        Runnable pending = (Runnable) pendingProbeRef.element;
        if (pending != null) {
            presenter.mainHandler.removeCallbacks(pending);
        }
        Number dueAt = state.probeDueAt;
        if (dueAt != null) {
            // The delay is the time left until the due time. Due 10_600 at now 10_400 gives 200
            // ms; at now 10_700 max clamps it to 0 and the task runs as soon as possible.
            long due = dueAt.longValue();
            UiTask runnable = new UiTask(state, listerRef, shareStatus, presenter, sharesRef,
                    shareField, 2);
            pendingProbeRef.element = runnable;
            presenter.mainHandler.postDelayed(runnable, Math.max(due - now, 0L));
        }
        // The status line is redrawn on every call, whether or not anything changed.
        renderShareStatus(state, shareStatus);
    }

    /**
     * Starts a share fetch for request on a daemon thread named smb-shares, after cancelling any
     * lister still held in listerRef. A null request only redraws the status.
     */
    public static final void startShareLoad(Ref.ObjectRef listerRef, LoadController state, TextView shareStatus,
            BrowserPresenter presenter, Ref.ObjectRef sharesRef, AutoCompleteTextView shareField, ShareRequest request) {
        // Drawn before the null check, so the caller's state is shown even when no load starts.
        renderShareStatus(state, shareStatus);
        if (request == null) {
            return;
        }
        cancelShareLister(listerRef);
        // listerRef is set before the thread starts, so a cancelShareLister right after this call
        // reaches the new lister.
        ShareLister lister = new ShareLister(request.query);
        listerRef.element = lister;
        renderShareStatus(state, shareStatus);
        Thread thread = new Thread(new SharesLoadTask(presenter, lister, listerRef, state, request, sharesRef,
                shareField, shareStatus), "smb-shares");
        // A daemon thread does not keep the VM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Maps the controller state to status text. Idle shows its hint ("" when that is null), Queued
     * and Loading show the fetching text, Loaded shows a count or the empty-list message, and
     * Failed shows its message plus a manual-entry suffix. Any other state type throws
     * NoWhenBranchMatchedException.
     */
    public static final void renderShareStatus(LoadController state, TextView view) {
        ByteUtilsKt current = state.state;
        // The default colour is set first, and only Loaded-with-shares and Failed replace it. Each
        // call therefore drops the colour left by an earlier state.
        view.setTextColor(-10066330);
        String text;
        if (current instanceof IdleState) {
            text = ((IdleState) current).hint;
            if (text == null) {
                text = "";
            }
        } else if (!Intrinsics.areEqual(current, QueuedState.INSTANCE) && !(current instanceof LoadingState)) {
            if (current instanceof LoadedState) {
                LoadedState loaded = (LoadedState) current;
                if (loaded.shares.isEmpty()) {
                    text = "没有可用的共享，请手动填写共享名";
                } else {
                    view.setTextColor(-14975173);
                    text = Counts.format(loaded.shares.size(), "找到 ", " 个共享，点共享名选择");
                }
            } else {
                if (!(current instanceof FailedState)) {
                    throw new NoWhenBranchMatchedException();
                }
                view.setTextColor(-5242848);
                text = org.bouncycastle.jcajce.provider.digest.a_2.d(((FailedState) current).message,
                        "。可以手动填写共享名");
            }
        } else {
            text = "正在获取共享列表…";
        }
        view.setText(text);
    }

    /**
     * Same flow as validateMediaServer, for file servers, plus one more rule. An SMB config with a
     * blank share is rejected through the same IllegalArgumentException path, so 请填写共享名 appears in
     * statusText and null is returned.
     */
    public static final ServerConfig validateServer(TextView statusText, ServerConfig existing, Ref.ObjectRef currentType,
            EditText nameField, EditText hostField, EditText portField, AutoCompleteTextView shareField,
            EditText pathField, EditText usernameField, EditText domainField, Ref.BooleanRef isSecure,
            Ref.BooleanRef ignoreCerts) {
        ServerConfig result;
        try {
            statusText.setText("");
            if (existing == null) {
                ServerDraft draft = buildServerDraft(currentType, nameField, hostField, portField, shareField,
                        pathField, usernameField, domainField, isSecure, ignoreCerts);
                String uuid = UUID.randomUUID().toString();
                // New servers get a dashless random UUID as id. Edits keep existing.id, which is
                // the key serverStore.loadPassword uses, so a saved password stays reachable.
                result = AppUtils.buildServerConfig(draft, StringUtils2.replace(uuid, "-", ""));
            } else {
                result = AppUtils.buildServerConfig(buildServerDraft(currentType, nameField, hostField, portField,
                        shareField, pathField, usernameField, domainField, isSecure, ignoreCerts), existing.id);
            }
            if (result.protocol == Protocol.SMB && StringUtils.isBlank(result.share)) {
                throw new IllegalArgumentException("请填写共享名");
            }
        } catch (IllegalArgumentException e) {
            statusText.setTextColor(-5242848);
            statusText.setText(e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Shows text in the status line, or hides the line and empties it when text is null. The
     * colour returns to the default on every call, undoing any other colour set before.
     */
    public static void setStatus(BrowserPresenter presenter, String text) {
        int visibility = text == null ? 8 : 0;
        TextView status = presenter.statusView;
        status.setVisibility(visibility);
        status.setText(text == null ? "" : text);
        status.setTextColor(-10066330);
    }

    /**
     * Each volatile field is read once into a local and set to null before its old value is handed
     * to a DispatchRunnable on the executor. Other threads stop seeing the old objects from that
     * point on.
     */
    public final void closeConnections() {
        RemoteFileSystem sys = openFileSystem;
        openFileSystem = null;
        if (sys != null) {
            executor.execute(new DispatchRunnable(this, sys, 2));
        }
        MediaApi session = mediaSession;
        mediaSession = null;
        if (session != null) {
            executor.execute(new DispatchRunnable(this, session, 3));
        }
    }

    /**
     * Builds and shows the add/edit dialog for a media server. Form state shared by the listeners
     * lives in Ref holders: the chosen ServerType, the HTTPS and self-signed flags, the type
     * binder and the dialog itself. A null existing means add; otherwise the fields start from
     * existing.
     */
    public final void showMediaServerDialog(MediaServerConfig existing) {
        Ref.ObjectRef currentType = new Ref.ObjectRef();
        ServerType initialType = existing != null ? existing.type : null;
        // A new server starts on Jellyfin; an existing one keeps its type.
        if (initialType == null) {
            initialType = ServerType.JELLYFIN;
        }
        currentType.element = initialType;

        Ref.BooleanRef isHttps = new Ref.BooleanRef();
        isHttps.element = existing != null ? existing.secure : false;

        Ref.BooleanRef allowSelfSigned = new Ref.BooleanRef();
        allowSelfSigned.element = existing != null ? existing.trustSelfSigned : false;

        MainActivity activity = this.activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        ViewFactory factory = this.uiFactory;
        int paddingStart = factory.dp(20);
        int paddingTop = factory.dp(4);
        int paddingEnd = factory.dp(20);
        int paddingBottom = factory.dp(8);
        layout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);

        TextView tabJellyfin = factory.createLabel("Jellyfin");
        TextView tabEmby = factory.createLabel("Emby");
        TextView tabPlex = factory.createLabel("Plex");

        LinearLayout tabRow = Counts.linearLayout(activity, 0);
        LinearLayout.LayoutParams tabRowLp = new LinearLayout.LayoutParams(-1, -2);
        tabRowLp.bottomMargin = factory.dp(4);
        tabRow.setLayoutParams(tabRowLp);

        LinearLayout.LayoutParams jlp = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        tabRow.addView(tabJellyfin, jlp);
        LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        elp.setMarginStart(factory.dp(8));
        tabRow.addView(tabEmby, elp);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        plp.setMarginStart(factory.dp(8));
        tabRow.addView(tabPlex, plp);

        EditText nameField = factory.createEditText(1, "可选，默认用地址");
        EditText hostField = factory.createEditText(17, "如 192.168.1.10 或 example.com");
        EditText portField = factory.createEditText(2, "留空用默认");
        EditText usernameField = factory.createEditText(524289, "登录用户名");

        String passwordHint;
        if (existing != null) {
            // The saved secret never goes into the field. Only whether a non-empty one exists
            // picks the password hint.
            String secretId = MediaServerStore.secretKey(existing.serverId);
            String savedPassword = mediaStore.secrets.getSecret(secretId);
            passwordHint = savedPassword != null && savedPassword.length() != 0 ? "已保存，留空不修改" : "登录密码";
        } else {
            passwordHint = "登录密码";
        }
        EditText passwordField = factory.createEditText(129, passwordHint);
        passwordField.setImeOptions(6);

        // Created empty because SyncToggleListener captures it below before the binder exists. It
        // is filled when the binder is built.
        Ref.ObjectRef updateDefaultPort = new Ref.ObjectRef();

        CheckBox trustCertBox = new CheckBox(activity);
        trustCertBox.setText("信任自签名证书（仅建议在可信局域网）");
        // setChecked runs before the listener is attached, so the initial value does not fire
        // CheckedStateListener.
        trustCertBox.setChecked(allowSelfSigned.element);
        trustCertBox.setTextColor(-14997140);
        trustCertBox.setPadding(0, factory.dp(4), 0, 0);
        trustCertBox.setOnCheckedChangeListener(new CheckedStateListener(allowSelfSigned, 0));

        CheckBox httpsBox = new CheckBox(activity);
        httpsBox.setText("使用 HTTPS");
        // Here too the initial check comes before SyncToggleListener is attached, so it cannot
        // reach updateDefaultPort while that ref is still empty.
        httpsBox.setChecked(isHttps.element);
        httpsBox.setTextColor(-14997140);
        httpsBox.setPadding(0, factory.dp(8), 0, 0);
        httpsBox.setOnCheckedChangeListener(new SyncToggleListener(isHttps, allowSelfSigned, trustCertBox, updateDefaultPort, 0));

        TextView statusText = ViewFactory.createTextWithDefaults(uiFactory, "", 13.0F, -5242848, false, 8);
        statusText.setPadding(0, factory.dp(10), 0, 0);
        statusText.setMinHeight(factory.dp(20));

        // Stored values are written before the binder object, which receives portField, is invoked
        // below.
        if (existing != null) {
            nameField.setText(existing.name);
            hostField.setText(existing.host);
            Integer port = existing.port;
            // A null port shows as an empty field.
            String portStr = port != null ? port.toString() : "";
            portField.setText(portStr);
            usernameField.setText(existing.username);
        }

        // ProviderFormBinder receives the type ref, the three tabs, the trust box, the HTTPS flag
        // and the port field. It is stored in updateDefaultPort, where the tab and HTTPS listeners
        // find it.
        ProviderFormBinder binder = new ProviderFormBinder(
                currentType, tabJellyfin, tabEmby, tabPlex,
                trustCertBox, isHttps, portField, this
        );
        updateDefaultPort.element = binder;

        // All three tabs share currentType and updateDefaultPort. Only the trailing index differs:
        // 0, 1 and 2 in tab order.
        tabJellyfin.setOnClickListener(new ServerTypeClickListener(currentType, updateDefaultPort, 0));
        tabEmby.setOnClickListener(new ServerTypeClickListener(currentType, updateDefaultPort, 1));
        tabPlex.setOnClickListener(new ServerTypeClickListener(currentType, updateDefaultPort, 2));

        // Invoked once, after the tab listeners exist and before the views go into the layout. A
        // null ref throws the uninitialized-property exception.
        Object updater = updateDefaultPort.element;
        if (updater == null) {
            Intrinsics.throwUninitializedPropertyAccessException("syncType");
            throw null;
        }
        ((Q1.a_2) updater).invoke();

        layout.addView(tabRow);
        layout.addView(factory.createCaption("名称"));
        layout.addView(nameField);
        layout.addView(factory.createCaption("地址"));
        layout.addView(hostField);
        layout.addView(factory.createCaption("端口"));
        layout.addView(portField);
        layout.addView(factory.createCaption("用户名"));
        layout.addView(usernameField);
        layout.addView(factory.createCaption("密码"));
        layout.addView(passwordField);
        layout.addView(httpsBox);
        layout.addView(trustCertBox);
        layout.addView(statusText);

        TextView infoText = ViewFactory.createTextWithDefaults(uiFactory,
                "密码用系统密钥库（Android Keystore）加密保存。建议开启 HTTPS。Plex：用户名留空、密码填 X-Plex-Token；或填 plex.tv 账号密码。",
                12.0F, -7697782, false, 8);
        infoText.setPadding(0, factory.dp(10), 0, factory.dp(4));
        layout.addView(infoText);

        // DialogDismissAction captures this ref now, but it is only filled after create(); the
        // dialog is not shown before that.
        Ref.ObjectRef dialog = new Ref.ObjectRef();
        String saveLabel = existing == null ? "添加" : "保存";

        // The view held in cancelBtn comes from createTestButton and later gets
        // ConnectClickListener. testBtn comes from createCancelButton with DialogDismissAction.
        // cancelBtn and saveBtn start with ConstantSupplier(10), and their handlers are set with
        // setOnClickListener once the dialog exists.
        TextView cancelBtn = factory.createTestButton(new ConstantSupplier(10));
        TextView saveBtn = factory.createPrimaryButton(saveLabel, new ConstantSupplier(10));
        TextView testBtn = factory.createCancelButton(new DialogDismissAction(dialog, 0));

        LinearLayout saveRow = Counts.linearLayout(activity, 1);
        saveRow.setPadding(0, factory.dp(12), 0, factory.dp(4));

        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(-1, factory.dp(44));
        saveRow.addView(cancelBtn, cancelLp);
        LinearLayout.LayoutParams saveLp = new LinearLayout.LayoutParams(-1, factory.dp(48));
        saveLp.topMargin = factory.dp(10);
        saveRow.addView(saveBtn, saveLp);
        LinearLayout.LayoutParams testLp = new LinearLayout.LayoutParams(-1, -2);
        testLp.topMargin = factory.dp(4);
        saveRow.addView(testBtn, testLp);

        layout.addView(saveRow);

        String title = existing == null ? "添加媒体服务器" : "编辑媒体服务器";
        h.e builder = new h.e(activity)
                .setTitle(title);

        // The form sits in a ScrollView, so every field stays reachable when the dialog is taller
        // than the screen.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        scrollView.addView(layout);

        dialog.element = builder.setView(scrollView).create();

        cancelBtn.setOnClickListener(new ConnectClickListener(
                passwordField, statusText, cancelBtn, saveBtn, this, existing,
                currentType, nameField, hostField, portField, isHttps, allowSelfSigned, usernameField
        ));

        // EntrySaveClickListener gets the dialog ref as well as existing, the password field, the
        // status line and the form fields.
        saveBtn.setOnClickListener(new EntrySaveClickListener(
                passwordField, existing, this, dialog, statusText,
                currentType, nameField, hostField, portField, isHttps, allowSelfSigned, usernameField
        ));

        Object finalDialog = dialog.element;
        if (finalDialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((h.f_2) finalDialog).show();
        hostField.requestFocus();
    }

    /**
     * Builds and shows the add/edit dialog for SMB, FTP, WebDAV and SFTP servers. Besides the
     * shared form fields it wires up the SMB share lookup. It uses a LoadController, controllerRef
     * for the pending delayed probe, connectionStateRef for the running lister, and sharesRef for
     * the found share names. The five connection fields feed FormTextWatcher and
     * FocusValidationListener, each tab gets a SyncTypeClickListener, and the 刷新 button runs
     * ConnectionFormValidator.
     */
    public final void showServerDialog(ServerConfig existing) {
        Ref.ObjectRef currentType = new Ref.ObjectRef();
        Protocol initialProtocol = existing != null ? existing.protocol : null;
        if (initialProtocol == null) {
            // A new server starts on SMB.
            initialProtocol = Protocol.SMB;
        }
        currentType.element = initialProtocol;

        Ref.BooleanRef isSecure = new Ref.BooleanRef();
        isSecure.element = existing != null ? existing.secure : false;

        Ref.BooleanRef ignoreCerts = new Ref.BooleanRef();
        ignoreCerts.element = existing != null ? existing.trustSelfSigned : false;

        MainActivity activity = this.activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        ViewFactory factory = this.uiFactory;
        int pad = factory.dp(20);
        layout.setPadding(pad, factory.dp(4), pad, factory.dp(8));

        TextView tabSmb = factory.createLabel("SMB");
        TextView tabFtp = factory.createLabel("FTP");
        TextView tabWebdav = factory.createLabel("WebDAV");
        TextView tabSftp = factory.createLabel("SFTP");

        LinearLayout tabRow = Counts.linearLayout(activity, 0);
        LinearLayout.LayoutParams tabRowLp = new LinearLayout.LayoutParams(-1, -2);
        tabRowLp.bottomMargin = factory.dp(4);
        tabRow.setLayoutParams(tabRowLp);

        LinearLayout.LayoutParams t1 = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        tabRow.addView(tabSmb, t1);
        LinearLayout.LayoutParams t2 = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        t2.setMarginStart(factory.dp(6));
        tabRow.addView(tabFtp, t2);
        LinearLayout.LayoutParams t3 = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        t3.setMarginStart(factory.dp(6));
        tabRow.addView(tabWebdav, t3);
        LinearLayout.LayoutParams t4 = new LinearLayout.LayoutParams(0, factory.dp(40), 1.0F);
        t4.setMarginStart(factory.dp(6));
        tabRow.addView(tabSftp, t4);

        EditText nameField = factory.createEditText(1, "可选，默认用地址");
        EditText hostField = factory.createEditText(17, "如 192.168.1.10 或 example.com");
        EditText portField = factory.createEditText(2, "留空用默认");

        AutoCompleteTextView shareField = new AutoCompleteTextView(activity);
        shareField.setHint("如 video（可点开选择）");
        shareField.setSingleLine(true);
        shareField.setInputType(524289);
        shareField.setTextColor(-14997140);
        shareField.setHintTextColor(-7697782);
        shareField.setTextSize(15.0F);
        shareField.setGravity(Gravity.CENTER_VERTICAL);
        shareField.setBackgroundResource(2131230889);
        shareField.setPadding(factory.dp(14), 0, factory.dp(10), 0);
        shareField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131230909, 0);
        shareField.setImportantForAutofill(2);
        LinearLayout.LayoutParams shareFieldLp = new LinearLayout.LayoutParams(-1, factory.dp(48));
        shareField.setLayoutParams(shareFieldLp);
        // Suggestions show after one typed character. The adapter's items and sharesRef start out
        // as the same empty list instance.
        shareField.setThreshold(1);
        ArrayList shareItems = new ArrayList();
        FilterableArrayAdapter shareAdapter = new FilterableArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, shareItems);
        List emptyShares = CollectionsKt.emptyList();
        shareAdapter.items = emptyShares;
        shareField.setAdapter(shareAdapter);
        shareField.setOnClickListener(new ModeClickListener(13, shareField));
        shareField.setOnFocusChangeListener(new FocusChangeListener(3, shareField));

        EditText pathField = factory.createEditText(17, "可选，默认 /");
        EditText usernameField = factory.createEditText(524289, "留空为匿名/来宾");

        // Only whether a non-empty saved password exists is read here. loadPassword is called
        // again below to keep the value itself for probing.
        boolean hasSavedPassword = false;
        if (existing != null) {
            String savedPassword = serverStore.loadPassword(existing.id);
            hasSavedPassword = savedPassword != null && savedPassword.length() != 0;
        }
        String passwordHint = hasSavedPassword ? "已保存，留空不修改" : "登录密码";
        EditText passwordField = factory.createEditText(129, passwordHint);
        passwordField.setImeOptions(6);

        EditText domainField = factory.createEditText(1, "可选");

        TextView domainLabel = factory.createCaption("域");
        TextView shareNameLabel = factory.createCaption("共享名");
        TextView startDirLabel = factory.createCaption("起始目录");

        // Filled by the ProtocolFormUpdater step. SyncToggleListener, the tab listeners and
        // probeServerForm read it, and probeServerForm throws if it is still empty when a WebDAV
        // scheme change arrives.
        Ref.ObjectRef syncType = new Ref.ObjectRef();

        CheckBox ignoreCertsBox = new CheckBox(activity);
        ignoreCertsBox.setText("信任自签名证书（仅建议在可信局域网）");
        ignoreCertsBox.setChecked(ignoreCerts.element);
        ignoreCertsBox.setTextColor(-14997140);
        ignoreCertsBox.setPadding(0, factory.dp(4), 0, 0);
        ignoreCertsBox.setOnCheckedChangeListener(new CheckedStateListener(ignoreCerts, 1));

        CheckBox httpsCheckBox = new CheckBox(activity);
        httpsCheckBox.setText("使用 HTTPS");
        httpsCheckBox.setChecked(isSecure.element);
        httpsCheckBox.setTextColor(-14997140);
        httpsCheckBox.setPadding(0, factory.dp(8), 0, 0);
        httpsCheckBox.setOnCheckedChangeListener(new SyncToggleListener(isSecure, ignoreCerts, ignoreCertsBox, syncType, 1));

        TextView statusText = ViewFactory.createTextWithDefaults(uiFactory, "", 13.0F, -5242848, false, 8);
        statusText.setPadding(0, factory.dp(8), 0, 0);

        TextView connectionStatusText = ViewFactory.createTextWithDefaults(uiFactory, "", 13.0F, -10066330, false, 8);

        // Filled with ConnectionFormValidator once all its inputs exist. The 刷新 button captures
        // this ref first, through DialogDismissAction mode 2.
        Ref.ObjectRef refreshConnectionState = new Ref.ObjectRef();

        LinearLayout shareRefreshRow = new LinearLayout(activity);
        shareRefreshRow.setOrientation(LinearLayout.HORIZONTAL);
        shareRefreshRow.setGravity(Gravity.CENTER_VERTICAL);
        shareRefreshRow.setPadding(factory.dp(4), factory.dp(6), 0, 0);

        LinearLayout.LayoutParams connLp = new LinearLayout.LayoutParams(0, -2, 1.0F);
        shareRefreshRow.addView(connectionStatusText, connLp);

        TextView shareRefreshBtn = factory.createButton("刷新", new DialogDismissAction(refreshConnectionState, 2));
        LinearLayout.LayoutParams refreshBtnLp = ViewFactory.createWrapParams();
        refreshBtnLp.setMarginStart(factory.dp(8));
        shareRefreshRow.addView(shareRefreshBtn, refreshBtnLp);

        if (existing != null) {
            nameField.setText(existing.name);
            hostField.setText(existing.host);
            Integer port = existing.port;
            String portStr = port != null ? port.toString() : "";
            portField.setText(portStr);
            shareField.setText(existing.share);
            String dir = existing.path;
            // A start path that normalizes to / is shown as an empty field, matching the 默认 /
            // hint. Any other path is shown in its normalized form.
            String startDir = !Intrinsics.areEqual(ByteUtilsKt.normalizePath(dir), "/") ? ByteUtilsKt.normalizePath(dir) : "";
            pathField.setText(startDir);
            usernameField.setText(existing.username);
            // domainField: it is filled from existing.domain and placed
            // under the domain caption.
            domainField.setText(existing.domain);
        }

        syncType.element = new ProtocolFormUpdater(currentType, tabSmb, tabFtp, tabWebdav, tabSftp, shareField, shareRefreshRow, shareNameLabel, domainField, domainLabel, httpsCheckBox, ignoreCertsBox, isSecure, portField, this);

        // Passed on as savedPassword, so an edited SMB server can list its shares before the user
        // types the password again.
        String existingPassword = null;
        if (existing != null && hasSavedPassword) {
            existingPassword = serverStore.loadPassword(existing.id);
        }

        // One LoadController per dialog. It holds the last ShareQuery, the load state, the
        // debounce and the scheduled due time.
        LoadController viewModel = new LoadController();

        // Holds the running ShareLister. probeServerForm and startShareLoad receive it as their
        // listerRef.
        Ref.ObjectRef connectionStateRef = new Ref.ObjectRef();

        Ref.ObjectRef sharesRef = new Ref.ObjectRef();
        sharesRef.element = emptyShares;

        // Holds the pending delayed probe runnable; probeServerForm receives it as
        // pendingProbeRef.
        Ref.ObjectRef controllerRef = new Ref.ObjectRef();
        refreshConnectionState.element = new ConnectionFormValidator(controllerRef, isSecure, httpsCheckBox, currentType, hostField, ignoreCerts, ignoreCertsBox, viewModel, syncType, portField, usernameField, passwordField, domainField, existingPassword, existing, connectionStateRef, this, connectionStatusText, sharesRef, shareField);

        FormTextWatcher textWatcher = new FormTextWatcher(
                currentType, isSecure, httpsCheckBox, syncType, hostField, ignoreCerts, ignoreCertsBox,
                viewModel, controllerRef, portField, usernameField, passwordField, domainField, existingPassword,
                existing, connectionStateRef, this, connectionStatusText, sharesRef, shareField
        );

        // These five fields are exactly the inputs a ShareQuery is built from. The share and
        // start-path fields get no watcher here.
        for (EditText field : (List<EditText>) ArraysKt.asList(new EditText[]{hostField, portField, usernameField, passwordField, domainField})) {
            field.addTextChangedListener(textWatcher);
            field.setOnFocusChangeListener(new FocusValidationListener(
                    viewModel, connectionStateRef, connectionStatusText, this, sharesRef, shareField
            ));
        }

        tabSmb.setOnClickListener(new SyncTypeClickListener(
                currentType, syncType, hostField, isSecure, httpsCheckBox, ignoreCerts, ignoreCertsBox,
                viewModel, controllerRef, portField, usernameField, passwordField, domainField, existingPassword,
                existing, connectionStateRef, this, connectionStatusText, sharesRef, shareField, 0
        ));

        tabFtp.setOnClickListener(new SyncTypeClickListener(
                currentType, syncType, hostField, isSecure, httpsCheckBox, ignoreCerts, ignoreCertsBox,
                viewModel, controllerRef, portField, usernameField, passwordField, domainField, existingPassword,
                existing, connectionStateRef, this, connectionStatusText, sharesRef, shareField, 1
        ));

        // The WebDAV and SFTP tabs use a constructor with another argument order and no trailing
        // index.
        tabWebdav.setOnClickListener(new SyncTypeClickListener(
                currentType, hostField, isSecure, httpsCheckBox, syncType, ignoreCerts, ignoreCertsBox,
                viewModel, controllerRef, portField, usernameField, passwordField, domainField, existingPassword,
                existing, connectionStateRef, this, connectionStatusText, sharesRef, shareField
        ));

        tabSftp.setOnClickListener(new SyncTypeClickListener(
                currentType, isSecure, httpsCheckBox, syncType, hostField, ignoreCerts, ignoreCertsBox,
                viewModel, controllerRef, portField, usernameField, passwordField, domainField, existingPassword,
                existing, connectionStateRef, this, connectionStatusText, sharesRef, shareField
        ));

        // Invoked once, after all tab listeners are set and before the views are laid out.
        Object syncFn = syncType.element;
        if (syncFn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("syncType");
            throw null;
        }
        ((Q1.a_2) syncFn).invoke();

        layout.addView(tabRow);
        layout.addView(factory.createCaption("名称"));
        layout.addView(nameField);
        layout.addView(factory.createCaption("地址"));
        layout.addView(hostField);
        layout.addView(factory.createCaption("端口"));
        layout.addView(portField);
        layout.addView(factory.createCaption("用户名"));
        layout.addView(usernameField);
        layout.addView(factory.createCaption("密码"));
        layout.addView(passwordField);
        layout.addView(domainLabel);
        layout.addView(domainField);
        layout.addView(shareNameLabel);
        layout.addView(shareField);
        layout.addView(shareRefreshRow);
        layout.addView(startDirLabel);
        layout.addView(pathField);
        layout.addView(httpsCheckBox);
        layout.addView(ignoreCertsBox);
        layout.addView(statusText);

        TextView infoText = ViewFactory.createTextWithDefaults(uiFactory,
                "密码用系统密钥库（Android Keystore）加密保存。FTP 协议本身不加密；WebDAV 建议开 HTTPS。SFTP：未开「信任自签名」时，首次连接或密钥变更会弹窗确认指纹并记住；也可打开开关跳过确认（仅建议可信局域网）。设置 → SFTP 主机指纹 可查看/清除。密码框可贴私钥 PEM。",
                12.0F, -7697782, false, 8);
        infoText.setPadding(0, factory.dp(10), 0, factory.dp(4));
        layout.addView(infoText);

        Ref.ObjectRef dialog = new Ref.ObjectRef();
        String saveLabel = existing == null ? "添加" : "保存";

        TextView cancelBtn = factory.createTestButton(new ConstantSupplier(10));
        TextView saveBtn = factory.createPrimaryButton(saveLabel, new ConstantSupplier(10));
        TextView testBtn = factory.createCancelButton(new DialogDismissAction(dialog, 1));

        LinearLayout saveRow = Counts.linearLayout(activity, 1);
        saveRow.setPadding(0, factory.dp(12), 0, factory.dp(4));

        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(-1, factory.dp(44));
        saveRow.addView(cancelBtn, cancelLp);
        LinearLayout.LayoutParams saveLp = new LinearLayout.LayoutParams(-1, factory.dp(48));
        saveLp.topMargin = factory.dp(10);
        saveRow.addView(saveBtn, saveLp);
        LinearLayout.LayoutParams testLp = new LinearLayout.LayoutParams(-1, -2);
        testLp.topMargin = factory.dp(4);
        saveRow.addView(testBtn, testLp);

        layout.addView(saveRow);

        String title = existing == null ? "添加服务器" : "编辑服务器";
        h.e builder = new h.e(activity)
                .setTitle(title);

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(true);
        scrollView.addView(layout);

        Dialog shown = builder.setView(scrollView).create();
        dialog.element = shown;

        if (shown == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        // Set before the dialog is shown. DismissListener receives controllerRef and
        // connectionStateRef.
        shown.setOnDismissListener(new DismissListener(controllerRef, this, connectionStateRef));

        cancelBtn.setOnClickListener(new ConnectClickListener2(
                passwordField, statusText, cancelBtn, saveBtn, this, existing,
                currentType, nameField, hostField, portField, shareField, pathField,
                usernameField, domainField, isSecure, ignoreCerts
        ));

        saveBtn.setOnClickListener(new SaveItemClickListener(
                passwordField, existing, this, dialog, statusText,
                currentType, nameField, hostField, portField, shareField, pathField,
                usernameField, domainField, isSecure, ignoreCerts
        ));

        Object finalDialogWindow = dialog.element;
        if (finalDialogWindow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((h.f_2) finalDialogWindow).show();

        // Run once after show, so the share status reflects the prefilled values. When a prefilled
        // SMB form yields a query, probeDueAt gets set here.
        probeServerForm(
                currentType, isSecure, httpsCheckBox, syncType,
                hostField, ignoreCerts, ignoreCertsBox, viewModel,
                controllerRef, portField, usernameField,
                passwordField, domainField, existingPassword,
                existing, connectionStateRef, this,
                connectionStatusText, sharesRef,
                shareField
        );

        // With a probe scheduled, nextRequest is taken and the load starts right away. Otherwise
        // startShareLoad only draws the status.
        ShareRequest initialReq = viewModel.probeDueAt != null ? viewModel.nextRequest() : null;
        startShareLoad(
                connectionStateRef, viewModel, connectionStatusText, this,
                sharesRef, shareField, initialReq
        );

        hostField.requestFocus();
    }

    /**
     * Handles one back step and reports whether it did. DLNA browsing is checked first, then the
     * media server, then the file server. With nothing selected it returns false and changes
     * nothing.
     */
    public final boolean goBack() {
        boolean handled;
        if (dlnaDevice != null) {
            Deque browseHistoryList = this.browseHistory;
            // An empty stack leaves the device and returns home. Otherwise the popped folder
            // reopens with its stored title.
            Pair prev = browseHistoryList.isEmpty() ? null : (Pair) browseHistoryList.removeLast();
            if (prev == null) {
                this.dlnaDevice = null;
                refreshHome();
            } else {
                openDlnaFolder((String) prev.getFirst(), (String) prev.getSecond());
            }
            handled = true;
        } else if (selectedMedia != null) {
            // The popped (path, title) pair reopens that level. An empty stack means the top level
            // was on screen, so home comes next.
            kotlin.Pair prev = pathHistory.isEmpty() ? null : (kotlin.Pair) pathHistory.removeLast();
            if (prev == null) {
                refreshHome();
            } else {
                currentPath = (String) prev.getFirst();
                openMediaPath(currentPath, (String) prev.getSecond());
            }
            handled = true;
        } else {
            ServerConfig cfg = selectedServer;
            if (cfg == null) {
                handled = false;
            } else {
                // Goes home when currentDir equals the server's normalized start path or
                // parentPath gives null. Otherwise the parent directory opens.
                String parent = ByteUtilsKt.parentPath(currentDir);
                if (parent == null || Intrinsics.areEqual(currentDir, ByteUtilsKt.normalizePath(cfg.path))) {
                    refreshHome();
                } else {
                    openDirectory(parent);
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Opens path on selectedServer. It takes a new token, updates currentDir and the path line,
     * clears the list, shows a reading status and runs ActionRunnable mode 5 on the executor.
     */
    public final void openDirectory(String path) {
        ServerConfig server = selectedServer;
        if (server == null) return;
        int token = ++requestId;
        currentDir = path;
        TextView pathLabel = pathView;
        String protocolLabel = server.protocol.label;
        String _share = server.share;
        // The share is shown only when it is non-blank, with a leading slash.
        String prefix = !StringUtils.isBlank(_share) ? "/".concat(_share) : "";
        pathLabel.setText(Counts.startBuilder(protocolLabel, " · ").append(server.host).append(prefix).append(path).toString());
        listContainer.removeAllViews();
        setStatus(this, "正在读取目录…");
        // A RefreshTask carrying the same token is posted 3000 ms later and is also handed to the
        // load task.
        RefreshTask timeout = new RefreshTask(this, token, 3);
        mainHandler.postDelayed(timeout, 3000L);
        ActionRunnable task = new ActionRunnable(this, server, path, timeout, token, 5);
        executor.execute(task);
    }

    /**
     * Keeps no current-path field of its own. goBack reopens earlier folders from the
     * browseHistory pairs.
     */
    public final void openDlnaFolder(String path, String title) {
        Device source = dlnaDevice;
        if (source == null) return;
        int token = ++requestId;
        listContainer.removeAllViews();
        setStatus(this, "正在读取…");
        ActionRunnable task = new ActionRunnable(this, source, path, token, title, 6);
        executor.execute(task);
    }

    /**
     * A null path opens the media server's top level, as showMediaServer does.
     */
    public final void openMediaPath(String path, String title) {
        MediaServerConfig config = selectedMedia;
        if (config == null) return;
        int token = ++requestId;
        currentPath = path;
        // Paging restarts at the first page on every open, reloads included.
        pageMultiplier = 1;
        listContainer.removeAllViews();
        setStatus(this, "正在读取…");
        ActionRunnable task = new ActionRunnable(this, config, path, token, title, 11);
        executor.execute(task);
    }

    /**
     * Switches the screen to a file server. It calls closeConnections, drops the media selection
     * and its path history, turns the header into browse mode, and opens the server's normalized
     * start path.
     */
    public final void showServer(ServerConfig server) {
        closeConnections();
        selectedServer = server;
        selectedMedia = null;
        pathHistory.clear();
        titleView.setText(server.displayName());
        backButton.setVisibility(View.VISIBLE);
        addButton.setText("刷新");
        pathView.setVisibility(View.VISIBLE);
        String initialPath = ByteUtilsKt.normalizePath(server.path);
        openDirectory(initialPath);
    }

    /**
     * Opens a MediaApi from the stored secret and the stored session JSON, then writes the session
     * back with saveSession on every call. With keep false, mediaSession is left untouched.
     * IOException and JSONException pass through to the caller.
     */
    public final MediaApi fetchMediaSession(MediaServerConfig server, boolean keep) throws IOException, JSONException {
        String secretId = MediaServerStore.secretKey(server.serverId);
        String secret = mediaStore.secrets.getSecret(secretId);
        String sessionJson = mediaStore.loadSession(server.serverId);
        MediaApi session = app.helpers.ByteUtilsKt.openMediaApi(server, secret, sessionJson);
        // Only a kept session is released by closeConnections.
        if (keep) {
            mediaSession = session;
        }
        mediaStore.saveSession(server.serverId, session.getSession());
        return session;
    }

    /**
     * currentPath null together with an empty pathHistory marks the top level; the path line shows
     * server.label().
     */
    public final void showMediaServer(MediaServerConfig server) {
        closeConnections();
        selectedServer = null;
        selectedMedia = server;
        pathHistory.clear();
        currentPath = null;
        titleView.setText(server.displayName());
        backButton.setVisibility(View.VISIBLE);
        addButton.setText("刷新");
        pathView.setVisibility(View.VISIBLE);
        pathView.setText(server.label());
        openMediaPath(null, server.displayName());
    }

    /**
     * Finds the saved server for a recent item, file servers first and then media servers. It
     * records the item again through addRecentRemote and starts opening it on the executor.
     * Returns false, and records nothing, when no saved server has item.serverId.
     */
    public final boolean openRecent(RecentRemoteItem item) {
        List servers = serverStore.loadServers();
        boolean handled = false;
        ServerConfig matchingServer = null;
        for (Object s : servers) {
            // If a file server and a media server share this id, the file server wins because it
            // is searched first.
            if (Intrinsics.areEqual(((ServerConfig) s).id, item.serverId)) {
                matchingServer = (ServerConfig) s;
                break;
            }
        }
        ServerConfig dbConfig = matchingServer;
        Executor exec = this.executor;
        if (dbConfig != null) {
            prefs.addRecentRemote(dbConfig.id, item.path, item.name, item.size);
            String parent = ByteUtilsKt.parentPath(item.path);
            // A path with no parent is treated as lying in /.
            if (parent == null) parent = "/";
            setStatus(this, "正在打开…");
            SubtitleAddTask task = new SubtitleAddTask(this, parent, dbConfig, item, 0);
            exec.execute(task);
            handled = true;
        } else {
            List mediaServers = mediaStore.loadServers();
            MediaServerConfig mediaConfig = null;
            for (Object ms : mediaServers) {
                if (Intrinsics.areEqual(((MediaServerConfig) ms).serverId, item.serverId)) {
                    mediaConfig = (MediaServerConfig) ms;
                    break;
                }
            }
            if (mediaConfig != null) {
                // Media entries are recorded with size 0, since RecentRemoteItem's size is not
                // reused for them.
                prefs.addRecentRemote(mediaConfig.serverId, item.path, item.name, 0L);
                setStatus(this, "正在打开…");
                exec.execute(new BackgroundTask(this, mediaConfig, item, 26));
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Reloads what is on screen. In media mode that is the current path, titled from the last
     * history entry; otherwise it is currentDir, which does nothing without a selectedServer.
     */
    public final void reloadCurrent() {
        MediaServerConfig media = selectedMedia;
        if (media != null) {
            String curPath = currentPath;
            Deque ph = pathHistory;
            Object lastRaw;
            if (ph.isEmpty()) {
                lastRaw = null;
            } else {
                // Reads the last entry without removing it. Its second value is reused as the title.
                lastRaw = ph.last();
            }
            kotlin.Pair lastTyped = (kotlin.Pair) lastRaw;
            String label;
            // Falls back to the server's display name when the history is empty or its last title
            // is null.
            if (lastTyped == null || (label = (String) lastTyped.getSecond()) == null) {
                label = media.displayName();
            }
            openMediaPath(curPath, label);
        } else {
            openDirectory(currentDir);
        }
    }

    /**
     * Draws one row per remote entry, up to entryPage × 100, plus a 再显示 row when more remain.
     * Example: 250 entries at page 2 show 200 rows with 再显示 50 项（共 250 项）; at page 1 the row reads
     * 再显示 100 项（共 250 项）.
     */
    public final void renderEntries(List shares) {
        if (shares != entryList) {
            entryPage = 1;
        }
        entryList = shares;
        ViewGroup list = listContainer;
        list.removeAllViews();
        boolean empty = shares.isEmpty();
        String moreLabel = null;
        // An empty list shows the empty-directory text; a non-empty one hides the status line.
        setStatus(this, empty ? "这个目录是空的" : null);
        int size = shares.size();
        int page = entryPage;
        // The product is computed as a long, so a very large page count cannot overflow before min
        // caps it at the list size.
        int shown = (int) Math.min((long) (page < 1 ? 1 : page) * 100, size);
        for (RemoteEntry share : (List<RemoteEntry>) shares.subList(0, shown)) {
            int iconResId;
            // The icon follows the kind ordinal: 0 and 1 have icons of their own, and every other
            // kind shares the default icon.
            switch (share.kind().ordinal()) {
                case 0:
                    iconResId = 2131230912;
                    break;
                case 1:
                    iconResId = 2131230926;
                    break;
                default:
                    iconResId = 2131230911;
                    break;
            }
            boolean isFolder = share.kind() == FileKind.DIRECTORY || share.kind() == FileKind.VIDEO;
            // Directories get no subtitle; files show their formatted size.
            String subtitle = share.isDirectory ? null : CoreUtils.formatSize(share.size);
            Integer iconId = iconResId;
            // FileActionTask modes 0 and 1 both carry the entry and serve as the row's two
            // callbacks.
            FileActionTask openClick = new FileActionTask(0, share, this);
            FileActionTask deleteClick = new FileActionTask(1, share, this);
            list.addView(ViewFactory.createSettingRow(
                    uiFactory, iconId, share.name, subtitle, isFolder, null, openClick, deleteClick, 48
            ));
        }
        int total = shares.size();
        int hiddenCount = total - shown;
        if (hiddenCount > 0) {
            moreLabel = "再显示 " + Math.min(hiddenCount, 100) + " 项（共 " + total + " 项）";
        }
        if (moreLabel != null) {
            ViewFactory factory = uiFactory;
            TextView more = factory.createStyledText(moreLabel, 14.0F, -10066330, true);
            more.setGravity(17);
            more.setPadding(0, factory.dp(14), 0, factory.dp(18));
            // The handler gets this same list instance, which renderEntries does not treat as new,
            // so paging continues from entryPage.
            more.setOnClickListener(new ClickHandler2(this, 15, shares));
            list.addView(more, ViewFactory.createMatchWidthParams());
        }
    }

    /**
     * Same paging as renderEntries, driven by pageMultiplier. An empty list shows status. A
     * non-empty list shows empty only when canSearch is true, and otherwise hides the status row.
     */
    public final void renderMediaItems(List items, String title, boolean canSearch, String emptyText) {
        if (items != mediaList) {
            pageMultiplier = 1;
        }
        mediaList = items;
        listContainer.removeAllViews();
        // The status shows emptyText when there are no items; otherwise it shows title when
        // canSearch is true, and is hidden when it is false.
        setStatus(this, items.isEmpty() ? emptyText : (canSearch ? title : null));
        // The search row appears when canSearch is set or any media server is selected, so it also
        // sits above an empty list.
        if (canSearch || selectedMedia != null) {
            listContainer.addView(ViewFactory.createSettingRow(
                    uiFactory, Integer.valueOf(2131230911), "搜索…", "按名称找电影 / 剧集", false, null, null,
                    new ServerMenuAction(this, 3), 120
            ));
        }
        // The session is read once, so every row of one render builds its URL from the same
        // session, even if another thread swaps the field meanwhile.
        MediaApi session = mediaSession;
        int size = items.size();
        int page = pageMultiplier;
        int maxItems = (int) Math.min((long) (page < 1 ? 1 : page) * 100, size);
        for (MediaServerItem item : (List<MediaServerItem>) items.subList(0, maxItems)) {
            ViewGroup list2 = listContainer;
            // app.cover.BackgroundTask gets the item and this list's title. The row's
            // ModeClickListener mode 12 wraps it.
            Object callbacks = new app.cover.BackgroundTask(item, this, title);
            int iconRes;
            // Kind ordinals 0–2, 3–5 and 6 map to three icons. Any higher ordinal throws
            // NoWhenBranchMatchedException.
            switch (item.kind.ordinal()) {
                case 0: case 1: case 2: iconRes = 2131230912; break;
                case 3: case 4: case 5: iconRes = 2131230926; break;
                case 6: iconRes = 2131230911; break;
                default: throw new NoWhenBranchMatchedException();
            }
            MainActivity actPtr = activity;
            ImageView imageView = new ImageView(actPtr);
            ViewFactory factory = uiFactory;
            LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(factory.dp(56), factory.dp(56));
            thumbParams.setMarginEnd(factory.dp(14));
            imageView.setLayoutParams(thumbParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(2131230889);
            String imageUrl = session != null ? session.getImageUrl(200, item.id, item.imageTag) : null;
            // The kind icon is set first and stays as the placeholder until a bitmap replaces it.
            imageView.setImageResource(iconRes);
            imageView.setImageTintList(ColorStateList.valueOf(-6381922));
            // With no session, or a blank URL, the row keeps only the icon and no load is started.
            if (imageUrl != null && !StringUtils.isBlank(imageUrl)) {
                Bitmap bitmap = ImageLoader.cache.get(imageUrl);
                // 记下要加载的地址，供异步加载完成时核对（setBitmap 也凭它贴上缓存里的图）
                imageView.setTag(2131362069, imageUrl);
                // A cache hit is applied at once. A miss queues app.ui.DispatchTask mode 21 with
                // the URL on ImageLoader's executor.
                if (bitmap != null) {
                    ImageLoader.setBitmap(imageView, imageUrl, bitmap);
                } else {
                    app.ui.DispatchTask loadTask = new app.ui.DispatchTask(imageView, 21, imageUrl);
                    ImageLoader.executor.execute(loadTask);
                }
            }
            LinearLayout textContainer = Counts.linearLayout(actPtr, 1);
            LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            textContainer.setLayoutParams(textContainerParams);
            String name = item.name;
            TextView nameView = ViewFactory.createTextWithDefaults(uiFactory, name, 15.0F, 0, false, 12);
            nameView.setMaxLines(2);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            textContainer.addView(nameView);
            String detail = item.detail;
            // The detail line is added only when the detail is non-blank, so rows without one show
            // just the name.
            if (!StringUtils.isBlank(detail)) {
                TextView detailView = ViewFactory.createTextWithDefaults(uiFactory, detail, 13.0F, -10066330, false, 8);
                detailView.setMaxLines(1);
                detailView.setEllipsize(TextUtils.TruncateAt.END);
                textContainer.addView(detailView);
            }
            LinearLayout row = new LinearLayout(actPtr);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(factory.dp(24), factory.dp(10), factory.dp(24), factory.dp(10));
            // Each row is at least 64 dp high, the name is capped at two lines and the detail at
            // one.
            row.setMinimumHeight(factory.dp(64));
            row.setClickable(true);
            row.setFocusable(true);
            row.setBackgroundResource(factory.selectableBackgroundId());
            row.setOnClickListener(new ModeClickListener(12, callbacks));
            row.addView(imageView);
            row.addView(textContainer);
            list2.addView(row);
        }
        int total = items.size();
        int skipped = total - maxItems;
        String moreLabel;
        // Same more-label arithmetic as in renderEntries.
        if (skipped <= 0) {
            moreLabel = null;
        } else {
            moreLabel = "再显示 " + Math.min(skipped, 100) + " 项（共 " + total + " 项）";
        }
        if (moreLabel != null) {
            ViewGroup container = listContainer;
            ViewFactory uiFactoryPtr = uiFactory;
            TextView more = uiFactoryPtr.createStyledText(moreLabel, 14.0F, -10066330, true);
            more.setGravity(17);
            more.setPadding(0, uiFactoryPtr.dp(14), 0, uiFactoryPtr.dp(18));
            // ShowMoreMediaAction gets the same list instance, title, canSearch and emptyText, and
            // renderMediaItems does not reset paging for an identical list.
            more.setOnClickListener(new ShowMoreMediaAction(this, items, title, canSearch, emptyText));
            container.addView(more, ViewFactory.createMatchWidthParams());
        }
    }

    /**
     * Returns the screen to the home list. It bumps requestId, calls closeConnections, clears all
     * three selections and both histories, resets the header, and rebuilds the list from the
     * stores and prefs. Sections come in the order 服务器, 媒体服务器, 最近, followed by a hint and the
     * cache row.
     */
    public final void refreshHome() {
        // Bumped before anything else, so a load that finishes during the rebuild already holds an
        // old token.
        requestId++;
        closeConnections();
        selectedServer = null;
        selectedMedia = null;
        pathHistory.clear();
        dlnaDevice = null;
        browseHistory.clear();
        titleView.setText("网络资源");
        backButton.setVisibility(View.GONE);
        addButton.setText("添加");
        pathView.setVisibility(View.GONE);
        ViewGroup list = listContainer;
        list.removeAllViews();

        List servers = serverStore.loadServers();
        List mediaConfigs = mediaStore.loadServers();
        Iterable recentRemote = prefs.getRecentRemote();

        // 只保留仍对应已保存服务器的最近记录
        ArrayList recentItems = new ArrayList();
        // A recent entry survives only if its serverId matches a saved file server or, failing
        // that, a media server.
        for (Object entry : recentRemote) {
            RecentRemoteItem recent = (RecentRemoteItem) entry;
            boolean known = false;
            for (Object server : servers) {
                if (Intrinsics.areEqual(((ServerConfig) server).id, recent.serverId)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                for (Object media : mediaConfigs) {
                    if (Intrinsics.areEqual(((MediaServerConfig) media).serverId, recent.serverId)) {
                        known = true;
                        break;
                    }
                }
            }
            if (known) {
                recentItems.add(entry);
            }
        }
        // With no saved servers of either kind, only the status text shows. Recent items, the hint
        // and the cache row are skipped too.
        if (servers.isEmpty() && mediaConfigs.isEmpty()) {
            setStatus(this, "还没有服务器。点右上角“添加”保存 SMB、FTP、WebDAV、SFTP 或 Jellyfin/Emby 服务器，之后就能在这里浏览和播放视频。");
            return;
        }
        setStatus(this, null);

        ViewFactory factory = uiFactory;
        if (!servers.isEmpty()) {
            list.addView(factory.createSectionHeader("服务器"));
            for (Object entry : servers) {
                ServerConfig config = (ServerConfig) entry;
                String cfgName = config.displayName();
                String cfgAddress = config.host;
                Integer port = config.port;
                // The port is appended only when set: host nas with port 2121 gives nas:2121.
                if (port != null) cfgAddress = cfgAddress + ":" + port;

                String shareSuffix = "";
                Protocol protocol = config.protocol;
                // The share is shown only for SMB, and only when it is non-blank.
                if (protocol == Protocol.SMB) {
                    String _share = config.share;
                    if (!StringUtils.isBlank(_share)) shareSuffix = "/".concat(_share);
                }

                // A start path that normalizes to / adds nothing; any other path is appended after
                // the share.
                String dirPrefix = ByteUtilsKt.normalizePath(config.path);
                if (Intrinsics.areEqual(dirPrefix, "/")) dirPrefix = null;
                if (dirPrefix == null) dirPrefix = "";

                String tlsPrefix;
                // Only WebDAV shows a scheme, taken from config.secure.
                if (protocol == Protocol.WEBDAV) {
                    tlsPrefix = (config.secure ? "https" : "http").concat("://");
                } else {
                    tlsPrefix = "";
                }

                String summary = protocol.label + " · " + tlsPrefix + cfgAddress + shareSuffix + dirPrefix;
                // ItemActionCallable modes 0 and 1, both bound to this config, are the row's two
                // callbacks.
                ItemActionCallable openClick = new ItemActionCallable(this, config, 0);
                ItemActionCallable deleteClick = new ItemActionCallable(this, config, 1);
                list.addView(ViewFactory.createSettingRow(uiFactory, 2131230933, cfgName, summary, false, null, openClick, deleteClick, 56));
            }
        }

        if (!mediaConfigs.isEmpty()) {
            list.addView(factory.createSectionHeader("媒体服务器"));
            for (Object entry : mediaConfigs) {
                MediaServerConfig config = (MediaServerConfig) entry;
                String cfgName = config.displayName();
                String cfgLabel = config.label();
                // For media servers the two callbacks are ItemMenuAction modes 1 and 2.
                ItemMenuAction openClick = new ItemMenuAction(this, config, 1);
                ItemMenuAction deleteClick = new ItemMenuAction(this, config, 2);
                list.addView(ViewFactory.createSettingRow(uiFactory, 2131230933, cfgName, cfgLabel, false, null, openClick, deleteClick, 56));
            }
        }

        // At most the first 10 surviving recent items are listed, in the order prefs returned
        // them.
        List recentList = ListUtils.take(recentItems, 10);
        if (!recentList.isEmpty()) {
            list.addView(factory.createSectionHeader("最近"));
            for (Object entry : recentList) {
                RecentRemoteItem item = (RecentRemoteItem) entry;
                String itemName = item.name;
                String itemServerId = item.serverId;

                // Both stores are looked up by id. A media server supplies the name first, and a
                // file server's name is used when that yields none.
                MediaServerConfig mediaConfig = mediaStore.findServer(itemServerId);
                ServerConfig serverConfig = serverStore.findServer(itemServerId);
                String metaText;
                meta: {
                    // If neither store has the server, metaText is empty and break meta skips the
                    // hint and size part.
                    if (mediaConfig == null || (metaText = mediaConfig.displayName()) == null) {
                        if (serverConfig == null) {
                            metaText = "";
                            break meta;
                        }
                        metaText = serverConfig.displayName();
                    }
                    String hintLabel = "无番号";
                    // Media items are parsed from the file name with no directory context.
                    // File-server items also pass their parent directory, split by splitPath.
                    if (mediaConfig != null) {
                        MediaHints hintText = MediaHintParser.fromFileName(item.name, null, 6);
                        if ((hintText != null ? hintText.code : null) != null) {
                            hintLabel = "可匹配字幕";
                        }
                        metaText = org.bouncycastle.jcajce.provider.digest.a_2.e(hintLabel, " · ", metaText);
                    } else {
                        String itemDir = ByteUtilsKt.parentPath(item.path);
                        if (itemDir == null) itemDir = "/";
                        ArrayList dirContext = ByteUtilsKt.splitPath(itemDir);
                        MediaHints hintText = MediaHintParser.fromFileName(item.name, dirContext, 4);
                        if ((hintText != null ? hintText.code : null) != null) {
                            hintLabel = "可匹配字幕";
                        }
                        long itemSize = item.size;
                        String sizeText = CoreUtils.formatSize(itemSize);
                        // sizeText becomes null for sizes of 0 or less.
                        if (itemSize <= 0L) sizeText = null;
                        String suffix = ListUtils.joinToString(ArrayCopyUtil.asList(new String[]{sizeText, hintLabel}), " · ", null, null, null, 62);
                        if (suffix.length() != 0) {
                            metaText = org.bouncycastle.jcajce.provider.digest.a_2.e(suffix, " · ", metaText);
                        }
                    }
                }

                // DispatchTask mode 12 carries the recent item and is the row's callback, shown
                // with the 播放 label.
                DispatchTask playClick = new DispatchTask(this, 12, item);
                list.addView(ViewFactory.createSettingRow(uiFactory, null, itemName, metaText, false, "播放", null, playClick, 88));
            }
        }

        TextView ftpHint = ViewFactory.createTextWithDefaults(uiFactory, "FTP 只建议在可信的局域网使用。密码存在系统密钥库里。", 12.0F, -10066330, false, 8);
        ftpHint.setPadding(factory.dp(24), factory.dp(14), factory.dp(24), factory.dp(8));
        list.addView(ftpHint);

        // totalSize is read under cache.lock, so the read is consistent with writers that hold the
        // same lock.
        DiskCache cache = BufferPool.cacheFor(DiskCache.bufferPool, activity);
        long cacheSize;
        synchronized (cache.lock) { cacheSize = cache.totalSize; }
        // A total of zero or less shows the empty-cache text; otherwise the formatted size is
        // shown.
        String cacheInfo = cacheSize <= 0L ? "播放缓存为空"
                : org.bouncycastle.jcajce.provider.digest.a_2.v("播放缓存 ", CoreUtils.formatSize(cacheSize), " · 不会删除密码和设置");

        // ServerMenuAction mode 5 is the click handler of the clear-cache row.
        ServerMenuAction clearCache = new ServerMenuAction(this, 5);
        list.addView(ViewFactory.createSettingRow(uiFactory, null, "清除播放缓存", cacheInfo, false, null, null, clearCache, 120));
    }
}
