package app.ui2;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remote2.Protocol;
import app.common.Counts;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

/**
 * Sets every chip and field from the Protocol held in state each time it runs, so repeated calls
 * leave nothing stale. state must hold a non-null Protocol, or reading defaultPort fails.
 */
public final class ProtocolFormUpdater implements Q1.a_2 {
    public final R1.m_2 state;
    public final TextView smbLabel;
    public final TextView webdavLabel;
    public final TextView sftpLabel;
    public final TextView ftpLabel;
    public final AutoCompleteTextView pathInput;
    public final LinearLayout advancedPanel;
    public final TextView passwordLabel;
    public final EditText passwordInput;
    public final TextView userLabel;
    public final CheckBox trustSignedCheck;
    public final CheckBox trustCertCheck;
    public final R1.j_2 settings;
    public final EditText hintInput;
    public final BrowserPresenter viewModel;

    public ProtocolFormUpdater(
            R1.m_2 state,
            TextView smbLabel,
            TextView webdavLabel,
            TextView sftpLabel,
            TextView ftpLabel,
            AutoCompleteTextView pathInput,
            LinearLayout advancedPanel,
            TextView passwordLabel,
            EditText passwordInput,
            TextView userLabel,
            CheckBox trustSignedCheck,
            CheckBox trustCertCheck,
            R1.j_2 settings,
            EditText hintInput,
            BrowserPresenter viewModel) {
        this.state = state;
        this.smbLabel = smbLabel;
        this.webdavLabel = webdavLabel;
        this.sftpLabel = sftpLabel;
        this.ftpLabel = ftpLabel;
        this.pathInput = pathInput;
        this.advancedPanel = advancedPanel;
        this.passwordLabel = passwordLabel;
        this.passwordInput = passwordInput;
        this.userLabel = userLabel;
        this.trustSignedCheck = trustSignedCheck;
        this.trustCertCheck = trustCertCheck;
        this.settings = settings;
        this.hintInput = hintInput;
        this.viewModel = viewModel;
    }

    @Override
    public final Object b() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        R1.m_2 state = this.state;
        Protocol protocol = (Protocol) state.a;
        boolean isSmb = protocol == Protocol.SMB;
        boolean isWebdav = protocol == Protocol.WEBDAV;
        boolean isSftp = protocol == Protocol.SFTP;
        TextView smbLabel = this.smbLabel;
        Boolean isSmbObj = isSmb;
        Pair<TextView, Boolean>[] pairs = new Pair[4];
        pairs[0] = new Pair<>(smbLabel, isSmbObj);
        Boolean isFtpObj = state.a == Protocol.FTP;
        pairs[1] = new Pair<>(webdavLabel, isFtpObj);
        Boolean isWebdavObj = isWebdav;
        pairs[2] = new Pair<>(sftpLabel, isWebdavObj);
        Boolean isSftpObj = isSftp;
        pairs[3] = new Pair<>(ftpLabel, isSftpObj);

        // Every chip gets a selected flag on each call, so a chip selected earlier is reset.
        for (Pair<TextView, Boolean> pair : (List<Pair<TextView, Boolean>>) E1.j_2.K(pairs)) {
            TextView label = pair.getFirst();
            boolean selected = pair.getSecond();
            // getClass() throws if uiFactory is null, before the static styling call runs.
            viewModel.uiFactory.getClass();
            ViewFactory.styleChip(label, selected);
        }

        // Path, advanced options, password and user fields show only for SMB. GONE also frees
        // their layout space.
        int smbVisibility = isSmb ? View.VISIBLE : View.GONE;
        pathInput.setVisibility(smbVisibility);
        advancedPanel.setVisibility(smbVisibility);
        passwordLabel.setVisibility(smbVisibility);
        passwordInput.setVisibility(smbVisibility);
        userLabel.setVisibility(smbVisibility);
        trustSignedCheck.setVisibility(isWebdav ? View.VISIBLE : View.GONE);

        R1.j_2 settings = this.settings;
        // The certificate checkbox shows for SFTP, and for WebDAV only when settings.a is
        // set.
        trustCertCheck.setVisibility(isSftp || (isWebdav && settings.a) ? View.VISIBLE : View.GONE);

        if (isSftp) {
            trustCertCheck.setText("信任自签名 / 主机密钥（仅建议在可信局域网）");
        } else {
            trustCertCheck.setText("信任自签名证书（仅建议在可信局域网）");
        }
        // The SFTP wording talks about host keys, the other protocols about certificates.
        trustCertCheck.setText(isSftp
                ? "信任自签名主机密钥（仅建议在可信局域网）"
                : "信任自签名证书（仅建议在可信局域网）");

        // WebDAV with settings.a set gives 443 whatever defaultPort says. Every other case
        // uses the protocol's own defaultPort as the empty-field hint.
        int port = (isWebdav && settings.a) ? 443 : ((Protocol) state.a).defaultPort;
        hintInput.setHint(Counts.withPrefix(port, "留空用 "));
        return Unit.INSTANCE;
    }
}
