package app.ui2;

import kotlin.Unit;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import app.cover.ApiClient;
import app.cover.DispatchTask;
import app.cover.PlayerPrefs;
import app.cover.ReportDialogHelper;
import app.playback.KernelFormatter;
import app.playback.MediaUtils;
import app.ui.AccountManager;
import app.ui.AccountSession;
import app.ui.FavoritesPage;

import club.alreto.subbox.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;

/**
 * The 我的 tab (tab 3). Its root holds the settings list; signed in, the 我的 page (FavoritesPage) lies
 * on top of it until "设置" is tapped. Account pages, the message list and other full-screen pages are
 * stacked above both and closed with popPage (or their own close action).
 */
public final class SettingsPage {
    public final MainActivity activity;
    public final ApiClient api;
    public final ExecutorService executor;
    public final PlayerPrefs prefs;
    public final ReportDialogHelper reportHelper;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ViewFactory factory;
    public final FrameLayout rootLayout;
    /** Pages pushed over the tab, topmost last. */
    public final ArrayList<View> stack = new ArrayList<>();
    public final String versionName;
    public final TextView updateStatusText;
    public final TextView kernelValueText;
    public final LinearLayout accountSection;
    public final TextView seekValueText;
    public final TextView serverValueText;
    /** The API server picker (ActionTask2 kinds 0 and 1). */
    public final ServerPanel sidePanel;
    public final ServerListListener listener;
    public FavoritesPage profileView;
    public MessageListView dialogView;
    public KnownHostsView overlayPanel;
    public DecoderOrderPanel decoderPanel;
    /** The 字幕 switch, set again from the saved setting when the tab shows (the player's 字幕 button writes it too). */
    public final SwitchCompat subtitleSwitch;
    /** Whether the account rows were last drawn signed in: a sign-in opens the 我的 page. */
    boolean shownSignedIn;
    /** The header's way back to the 我的 page, shown signed in. */
    final TextView myPageLink;

    public SettingsPage(MainActivity activity, ApiClient api, ExecutorService executor, PlayerPrefs prefs,
                        ReportDialogHelper reportHelper) {
        this.activity = activity;
        this.api = api;
        this.executor = executor;
        this.prefs = prefs;
        this.reportHelper = reportHelper;
        factory = new ViewFactory(activity);
        rootLayout = new FrameLayout(activity);
        rootLayout.setBackgroundColor(0xFFF4F6FB);
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = null;
        }
        versionName = version != null ? version : "0.3.3";

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, 0, 0, factory.dp(24));

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(16);
        TextView back = factory.createStyledText("我的", 15.0F, 0xFF666666, true);
        myPageLink = back;
        back.setPadding(factory.dp(20), factory.dp(16), factory.dp(12), factory.dp(8));
        back.setOnClickListener(v -> new ActionTask2(this, 10).invoke());
        TextView title = factory.createTitle("设置");
        title.setPadding(factory.dp(16), factory.dp(16), factory.dp(8), factory.dp(8));
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0F));
        header.addView(back);
        list.addView(header);

        accountSection = new LinearLayout(activity);
        accountSection.setOrientation(LinearLayout.VERTICAL);
        list.addView(accountSection);
        list.addView(row("消息", "求字幕结果、更新和公告", () -> new DispatchTask(this, 18, null).invoke()));

        list.addView(factory.createSectionHeader("播放"));
        LinearLayout subtitleRow = switchRow("字幕", prefs.isEnabled(), new SwitchListener(this, 1));
        subtitleSwitch = (SwitchCompat) subtitleRow.getChildAt(subtitleRow.getChildCount() - 1);
        list.addView(subtitleRow);
        list.addView(switchRow("自动匹配在线字幕", prefs.isAutoMatch(), new SwitchListener(this, 2)));
        list.addView(switchRow("自动加载同名本地字幕", prefs.prefs.getBoolean("autoLocalSubtitle", true), new SwitchListener(this, 3)));
        list.addView(switchRow("显示播放统计", prefs.prefs.getBoolean("playbackStats", false), new SwitchListener(this, 0)));
        LinearLayout kernelRow = row("解码顺序", null, this::showDecoderOrder);
        kernelValueText = factory.createStyledText(KernelFormatter.INSTANCE.format(prefs.getKernelOrder()), 13.0F, -10066330, false);
        kernelValueText.setPadding(factory.dp(8), 0, 0, 0);
        kernelRow.addView(kernelValueText);
        list.addView(kernelRow);
        LinearLayout seekRow = ViewFactory.createSettingRow(factory, null, "快进快退", null, true, null, null, null, 96);
        TextView less = factory.createLabel("−5");
        less.setOnClickListener(v -> new ActionTask2(this, 0x8).invoke());
        seekValueText = factory.createStyledText(MediaUtils.formatSeconds(prefs.getSeekSkipSeconds()), 13.0F, -10066330, false);
        seekValueText.setPadding(factory.dp(8), 0, factory.dp(8), 0);
        TextView more = factory.createLabel("+5");
        more.setOnClickListener(v -> new ActionTask2(this, 9).invoke());
        seekRow.addView(less);
        seekRow.addView(seekValueText);
        seekRow.addView(more);
        list.addView(seekRow);
        list.addView(row("SFTP 主机指纹", "已信任的服务器", () -> new ActionTask2(this, 0x17).invoke()));

        LinearLayout serverRow = row("服务器地址", null, () -> new ActionTask2(this, 1).invoke());
        serverValueText = factory.createStyledText(prefs.apiBase(), 13.0F, -10066330, false);
        serverValueText.setPadding(factory.dp(8), 0, 0, 0);
        serverRow.addView(serverValueText);
        list.addView(serverRow);

        list.addView(factory.createSectionHeader("关于"));
        LinearLayout updateRow = row("检查更新", null, () -> new ActionTask2(this, 3).invoke());
        updateStatusText = factory.createStyledText("", 13.0F, -10066330, false);
        updateStatusText.setPadding(factory.dp(8), 0, 0, 0);
        updateRow.addView(updateStatusText);
        list.addView(updateRow);
        list.addView(row("反馈问题", "带上设备信息和日志", () -> new ActionTask2(this, 20).invoke()));
        list.addView(row("加入交流群", null, () -> new ActionTask2(this, 21).invoke()));
        list.addView(row("分享 Sub-box", "复制下载链接", () -> new ActionTask2(this, 22).invoke()));
        list.addView(row("回到首页", null, () -> new ActionTask2(this, 2).invoke()));

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        rootLayout.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
        listener = new ServerListListener(prefs);
        sidePanel = new ServerPanel(this);
        rootLayout.addView(sidePanel, new FrameLayout.LayoutParams(-1, -1));

        if (AccountManager.hasSession()) {
            ((ArrayList) AccountManager.getSession().listeners).add((Q1.a_2) () -> {
                mainHandler.post(new ShareAppTask(this, 1));
                return Unit.INSTANCE;
            });
        }
        // Signed in, the tab opens on the 我的 page (refreshAccountSection opens it).
        refreshAccountSection();
        updateStatusText();
    }

    LinearLayout row(String title, String subtitle, Runnable action) {
        return ViewFactory.createSettingRow(factory, null, title, subtitle, true, null, null, () -> {
            action.run();
            return Unit.INSTANCE;
        }, 96);
    }

    LinearLayout switchRow(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        LinearLayout row = ViewFactory.createSettingRow(factory, null, title, null, true, null, null, null, 96);
        SwitchCompat toggle = new SwitchCompat(activity);
        // The saved value is drawn before the listener is attached, so it does not count as a change.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
        row.addView(toggle);
        return row;
    }

    void showDecoderOrder() {
        if (decoderPanel == null) {
            decoderPanel = new DecoderOrderPanel(activity, new SettingsCallback2(this, 1));
            rootLayout.addView(decoderPanel, new FrameLayout.LayoutParams(-1, -1));
        }
        decoderPanel.engines = new ArrayList(prefs.getKernelOrder());
        decoderPanel.populateEngines();
        decoderPanel.bringToFront();
        decoderPanel.setVisibility(View.VISIBLE);
    }

    /** Rebuilds the account rows from the session: sign-in, account page, pending deletion. */
    public final void refreshAccountSection() {
        accountSection.removeAllViews();
        accountSection.addView(factory.createSectionHeader("账户"));
        AccountSession session = AccountManager.hasSession() ? AccountManager.getSession() : null;
        if (session == null || !session.isSignedIn()) {
            // Signed out, the settings list shows: the 我的 page and the account pages opened from it have nothing to show without an account.
            shownSignedIn = false;
            closeAccountPages();
            myPageLink.setVisibility(View.GONE);
            accountSection.addView(row("登录", "用邮箱验证码登录，同步收藏、点赞和消息",
                    () -> AccountManager.showOverlay(null)));
            return;
        }
        // A sign-in opens the 我的 page over the settings list, not over a list or page opened from it,
        // nor in the deletion cool-off (the list has 撤销注销).
        if (!shownSignedIn && !session.isPendingDelete() && topView() == rootLayout.getChildAt(0)) new ActionTask2(this, 10).invoke();
        shownSignedIn = true;
        myPageLink.setVisibility(View.VISIBLE);
        String name = ((PlayerPrefs) session.store).prefs.getString("accountName", null);
        accountSection.addView(row("账户与资料", name, () -> new ActionTask2(this, 0xe).invoke()));
        if (session.isPendingDelete()) {
            accountSection.addView(row("撤销注销", "注销冷静期内可以撤销", () -> new SyncActions(this, session, 0).b()));
        }
    }

    /**
     * Changes the player's skip step (pref "seekSkipSeconds", read by the player's skip buttons) by
     * delta seconds, kept to a multiple of 5 from 5 to 60.
     */
    public final void seekBy(int delta) {
        int seconds = MediaUtils.clampRound(prefs.getSeekSkipSeconds() + delta);
        prefs.prefs.edit().putInt("seekSkipSeconds", seconds).apply();
        seekValueText.setText(MediaUtils.formatSeconds(seconds));
    }

    /**
     * Makes the address typed in the server picker the API server and keeps it among the saved
     * ones; an empty field goes back to the built-in address. The picker then closes.
     */
    public final void saveCurrentServer() {
        String url = sidePanel.input.getText().toString().trim();
        if (url.isEmpty()) {
            prefs.removeKey("apiBase");
        } else if (HttpUrl.parse(url) == null) {
            Toast.makeText(activity, "地址要以 http:// 或 https:// 开头", Toast.LENGTH_SHORT).show();
            return;
        } else {
            listener.select(url);
        }
        sidePanel.setVisibility(View.GONE);
        serverValueText.setText(prefs.apiBase());
    }

    /** Shows the version line under "检查更新". */
    public final void updateStatusText() {
        updateStatusText.setText("当前版本 " + versionName);
    }

    /**
     * Back on the tab: closes what lies on top, each through its own close (the decoder panel and
     * the server picker as a tap on their backdrop does, the message list and an open message as
     * its ‹ does); signed in, the settings list goes back to the 我的 page. False when only the 我的 page,
     * or signed out the settings list, is left.
     */
    public final boolean goBack() {
        View top = topView();
        if (top == null) {
            return false;
        } else if (top == decoderPanel || top == sidePanel) {
            top.performClick();
        } else if (top == dialogView) {
            new BannerClickListener(dialogView, 0).onClick(top);
        } else if (top == overlayPanel) {
            new ActionTask2(this, 5).invoke();
        } else if (stack.contains(top)) {
            new ActionTask2(this, 4).invoke();
        } else if (top != profileView) {
            if (!AccountManager.hasSession() || !AccountManager.getSession().isSignedIn()) return false;
            new ActionTask2(this, 10).invoke();
        } else if (profileView.likeListView != null) {
            new app.ui.ActionSupplier(profileView, 1).invoke();
        } else {
            return false;
        }
        return true;
    }

    /** The topmost shown view of the tab (the settings list, the 我的 page or what lies over them). */
    private View topView() {
        for (int i = rootLayout.getChildCount() - 1; i >= 0; i--) {
            if (rootLayout.getChildAt(i).getVisibility() == View.VISIBLE) return rootLayout.getChildAt(i);
        }
        return null;
    }

    /** Puts a full-screen page on top of the tab. */
    public final void pushPage(View page) {
        stack.add(page);
        rootLayout.addView(page, new FrameLayout.LayoutParams(-1, -1));
    }

    /** Removes the topmost page; nothing happens when none is open. */
    public final void popPage() {
        if (stack.isEmpty()) return;
        rootLayout.removeView(stack.remove(stack.size() - 1));
    }

    /** Closes the 我的 page, which shows the settings list below it (its "设置" entry). */
    public final void showSavedServers() {
        if (profileView == null) return;
        rootLayout.removeView(profileView);
        profileView = null;
    }

    /** Shows the settings list under the account pages: closes the 我的 page and the pages opened from it. */
    public final void closeAccountPages() {
        showSavedServers();
        while (!stack.isEmpty()) popPage();
    }

    /** Closes the message list. */
    public final void showKnownHosts() {
        if (dialogView == null) return;
        rootLayout.removeView(dialogView);
        dialogView = null;
    }

    /** Closes the SFTP host fingerprint page. */
    public final void showProfile() {
        if (overlayPanel == null) return;
        rootLayout.removeView(overlayPanel);
        overlayPanel = null;
    }
}
