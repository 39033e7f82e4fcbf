/*
 * Restyles the server form for the protocol in state. The four protocol chips are marked selected
 * or not, the SMB-only fields, the WebDAV HTTPS box and the certificate box are shown or hidden,
 * and the port field's hint shows the default port. state and useHttps are read on every call, so
 * calling it again after either changes brings the form up to date.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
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
 * b does the same work as invoke because it only delegates to it, so the result is the same
 * whichever interface method is called.
 */
public final class ProtocolFormUpdater implements Q1.a_2 {
    public final Ref.ObjectRef state;
    public final TextView smbLabel;
    public final TextView ftpLabel;
    public final TextView webdavLabel;
    public final TextView sftpLabel;
    public final AutoCompleteTextView shareInput;
    public final LinearLayout shareRefreshRow;
    public final TextView shareLabel;
    public final EditText domainInput;
    public final TextView domainLabel;
    public final CheckBox httpsCheck;
    public final CheckBox trustCertCheck;
    public final Ref.BooleanRef useHttps;
    public final EditText portInput;
    public final BrowserPresenter viewModel;

    public ProtocolFormUpdater(
            Ref.ObjectRef state,
            TextView smbLabel,
            TextView ftpLabel,
            TextView webdavLabel,
            TextView sftpLabel,
            AutoCompleteTextView shareInput,
            LinearLayout shareRefreshRow,
            TextView shareLabel,
            EditText domainInput,
            TextView domainLabel,
            CheckBox httpsCheck,
            CheckBox trustCertCheck,
            Ref.BooleanRef useHttps,
            EditText portInput,
            BrowserPresenter viewModel) {
        this.state = state;
        this.smbLabel = smbLabel;
        this.ftpLabel = ftpLabel;
        this.webdavLabel = webdavLabel;
        this.sftpLabel = sftpLabel;
        this.shareInput = shareInput;
        this.shareRefreshRow = shareRefreshRow;
        this.shareLabel = shareLabel;
        this.domainInput = domainInput;
        this.domainLabel = domainLabel;
        this.httpsCheck = httpsCheck;
        this.trustCertCheck = trustCertCheck;
        this.useHttps = useHttps;
        this.portInput = portInput;
        this.viewModel = viewModel;
    }

    @Override
    public final Object b() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        Ref.ObjectRef state = this.state;
        // state.element must hold a Protocol, because the port lookup below dereferences it unless
        // the case is WebDAV with HTTPS.
        Protocol protocol = (Protocol) state.element;
        boolean isSmb = protocol == Protocol.SMB;
        boolean isWebdav = protocol == Protocol.WEBDAV;
        boolean isSftp = protocol == Protocol.SFTP;
        TextView smbLabel = this.smbLabel;
        Boolean isSmbObj = isSmb;
        // When the protocol is one of these four, exactly one chip gets true. The FTP flag is
        // computed inline from state.element rather than kept in a local.
        Pair<TextView, Boolean>[] pairs = new Pair[4];
        pairs[0] = new Pair<>(smbLabel, isSmbObj);
        Boolean isFtpObj = state.element == Protocol.FTP;
        pairs[1] = new Pair<>(ftpLabel, isFtpObj);
        Boolean isWebdavObj = isWebdav;
        pairs[2] = new Pair<>(webdavLabel, isWebdavObj);
        Boolean isSftpObj = isSftp;
        pairs[3] = new Pair<>(sftpLabel, isSftpObj);

        // The getClass call on uiFactory only acts as a null check on it. Styling itself goes
        // through the static ViewFactory.styleChip.
        for (Pair<TextView, Boolean> pair : (List<Pair<TextView, Boolean>>) E1.j_2.K(pairs)) {
            TextView label = pair.getFirst();
            boolean selected = pair.getSecond();
            viewModel.uiFactory.getClass();
            ViewFactory.styleChip(label, selected);
        }

        // The share, its refresh row, the domain and their labels show only for SMB. GONE also frees
        // their layout space.
        int smbVisibility = isSmb ? View.VISIBLE : View.GONE;
        shareInput.setVisibility(smbVisibility);
        shareRefreshRow.setVisibility(smbVisibility);
        shareLabel.setVisibility(smbVisibility);
        domainInput.setVisibility(smbVisibility);
        domainLabel.setVisibility(smbVisibility);
        // For example, WebDAV with useHttps off shows the HTTPS box but not the certificate box,
        // while SFTP shows the certificate box but not the HTTPS box.
        httpsCheck.setVisibility(isWebdav ? View.VISIBLE : View.GONE);

        // The certificate checkbox shows for SFTP, and for WebDAV only when useHttps.a is
        // set.
        trustCertCheck.setVisibility(isSftp || (isWebdav && useHttps.element) ? View.VISIBLE : View.GONE);

        if (isSftp) {
            trustCertCheck.setText("信任自签名 / 主机密钥（仅建议在可信局域网）");
        } else {
            trustCertCheck.setText("信任自签名证书（仅建议在可信局域网）");
        }
        // This call sets the text that stays on the box: host-key wording for SFTP and certificate
        // wording for every other protocol.
        trustCertCheck.setText(isSftp
                ? "信任自签名主机密钥（仅建议在可信局域网）"
                : "信任自签名证书（仅建议在可信局域网）");

        // WebDAV with useHttps.a set gives 443 whatever defaultPort says. Every other case
        // uses the protocol's own defaultPort as the empty-field hint.
        int port = (isWebdav && useHttps.element) ? 443 : ((Protocol) state.element).defaultPort;
        // For example, WebDAV over HTTPS gets a hint of the prefix followed by 443, and SFTP gets
        // the prefix followed by its defaultPort. The prefix says to leave the field blank to use
        // that port.
        portInput.setHint(Counts.withPrefix(port, "留空用 "));
        return Unit.INSTANCE;
    }
}
