/*
 * Full-screen view listing the stored SFTP host fingerprints. The constructor builds a header with
 * a back arrow, a title and a clear-all button, then a scrolling list and a hint, and finally
 * calls refresh. refresh rebuilds the list from HostKeyStore. The row actions and the clear-all
 * button receive this view so they can act on the entries, and the back arrow calls the host
 * callback given at construction.
 */
package app.ui2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cover.DispatchTask;
import club.alreto.subbox.MainActivity;
import app.common.Counts;
import app.remote2.HostKeyEntry;
import app.remote2.HostKeyStore;

import java.util.List;

public final class KnownHostsView extends FrameLayout {
    public final TextView clearAllButton;
    public final kotlin.jvm.functions.Function0 host;
    public final LinearLayout sftpList;
    public final ViewFactory ui;

    public KnownHostsView(MainActivity mainActivity, kotlin.jvm.functions.Function0 router) {
        super(mainActivity);
        this.host = router;
        this.ui = new ViewFactory(mainActivity);
        this.sftpList = Counts.createLayout(mainActivity, 1);
        setBackgroundColor(-723205);
        // Being clickable, the view consumes taps so they do not reach views beneath it.
        setClickable(true);
        TextView createStyledText = this.ui.createStyledText("全部清除", 14.0f, -10066330, true);
        createStyledText.setPadding(this.ui.dp(12), this.ui.dp(16), this.ui.dp(20), this.ui.dp(8));
        // The clear-all button is created before the header because refresh, run at the end of the
        // constructor, enables or dims it.
        createStyledText.setOnClickListener(new FingerprintClickListener(this, 0));
        this.clearAllButton = createStyledText;
        KnownHostsView knownHostsView = this;
        LinearLayout createLayout = Counts.createLayout(mainActivity, 1);
        LinearLayout linearLayout = new LinearLayout(knownHostsView.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        linearLayout.setPadding(this.ui.dp(4), this.ui.dp(8), this.ui.dp(4), this.ui.dp(4));
        ImageView imageView = new ImageView(linearLayout.getContext());
        imageView.setImageResource(2131230892);
        imageView.setContentDescription("返回");
        imageView.setPadding(this.ui.dp(12), this.ui.dp(12), this.ui.dp(12), this.ui.dp(12));
        imageView.setBackgroundResource(this.ui.selectableBackgroundId());
        imageView.setOnClickListener(new FingerprintClickListener(this, 1));
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(this.ui.dp(48), this.ui.dp(48)));
        // Width 0 with weight 1 lets the title take the space left between the back arrow and the
        // clear-all button.
        linearLayout.addView(this.ui.createStyledText("SFTP 主机指纹", 20.0f, -14997140, true), new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(this.clearAllButton);
        createLayout.addView(linearLayout);
        ScrollView scrollView = new ScrollView(mainActivity);
        scrollView.setFillViewport(true);
        scrollView.addView(this.sftpList, new LinearLayout.LayoutParams(-1, -2));
        // Height 0 with weight 1 makes the scroll area fill what the header and hint leave, and
        // fillViewport stretches the list to at least that height.
        createLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        TextView hintText = ViewFactory.createTextWithDefaults(this.ui, "连接 SFTP 时若首次确认或打开「信任自签名」，会记住主机指纹。密钥变更时会再次弹窗确认。点条目可删除。", 12.0f, -10066330, false, 8);
        hintText.setPadding(this.ui.dp(24), this.ui.dp(12), this.ui.dp(24), this.ui.dp(24));
        createLayout.addView(hintText);
        knownHostsView.addView(createLayout, new FrameLayout.LayoutParams(-1, -1));
        refresh();
    }

    /**
     * Clears and rebuilds every row on each call, reloading entries from HostKeyStore rather than
     * keeping a copy, so it can be called again after entries change.
     */
    public final void refresh() {
        this.sftpList.removeAllViews();
        List<HostKeyEntry> entries = HostKeyStore.loadEntries();
        TextView textView = this.clearAllButton;
        // With no entries, the clear-all button is disabled and drawn at 40% opacity.
        textView.setEnabled(!entries.isEmpty());
        textView.setAlpha(entries.isEmpty() ? 0.4f : 1.0f);
        if (entries.isEmpty()) {
            // A single placeholder row stands in for the empty list.
            this.sftpList.addView(ViewFactory.createSettingRow(this.ui, null, "还没有已存指纹", "连接 SFTP 并信任主机后会出现在这里", false, null, null, null, 120));
            return;
        }
        for (final HostKeyEntry hostKeyEntry : entries) {
            String hostPort = hostKeyEntry.hostPort();
            String formatFingerprint = HostKeyStore.formatFingerprint(hostKeyEntry.fingerprint);
            // Each row shows host and port above the formatted fingerprint, and its click action
            // is a DispatchTask with mode 19 carrying that entry.
            this.sftpList.addView(ViewFactory.createSettingRow(this.ui, null, hostPort, formatFingerprint, false, null, null, new DispatchTask(this, 19, hostKeyEntry), 120));
        }
    }
}
