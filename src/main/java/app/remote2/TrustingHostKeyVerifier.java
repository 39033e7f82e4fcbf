/*
 * Checks SSH host keys for sshj by fingerprinting the offered key with SHA-256, then either
 * trusting it outright when autoTrust is set or comparing it with the fingerprint held in
 * HostKeyStore. For an unknown or changed key it shows a UiTask kind 0 dialog while the calling
 * thread waits on a latch. Any key accepted either way is saved back to HostKeyStore.
 */
package app.remote2;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;

import app.util.CoreUtils;

import java.lang.ref.Reference;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.schmizz.sshj.common.Buffer;
import net.schmizz.sshj.transport.verification.HostKeyVerifier;

import org.json.JSONObject;

public final class TrustingHostKeyVerifier implements HostKeyVerifier {
    public final String host;
    public final int port;
    public final boolean autoTrust;

    public TrustingHostKeyVerifier(String host, int port, boolean autoTrust) {
        this.host = host;
        this.port = port;
        this.autoTrust = autoTrust;
    }

    /**
     * Reports no known algorithms for any host.
     */
    @Override
    public final List findExistingAlgorithms(String host, int port) {
        return new ArrayList();
    }

    /**
     * Returns false for a null key, for an unmatched key when no usable activity exists, and when
     * the user declines or the 120-second wait runs out. It has to run off the main thread,
     * because awaiting there would block the dialog it posts.
     */
    @Override
    public final boolean verify(String hostArg, int portArg, PublicKey key) {
        boolean trusted;
        try {
            if (key == null) {
                return false;
            }
            // Falls back to the constructor's host and port when the arguments are null, meet the
            // Z1.i.u0 check, or give a port of zero or below.
            String effectiveHost = hostArg == null ? this.host : hostArg;
            if (Z1.i.u0(effectiveHost)) {
                effectiveHost = this.host;
            }
            int effectivePort = portArg > 0 ? portArg : this.port;

            // The fingerprint is the SHA-256 of the key's SSH wire encoding from sshj's
            // PlainBuffer, made into hex by CoreUtils.bytesToHex, so it matches what
            // saveFingerprint stored for the same key.
            Buffer plainBuffer = new Buffer.PlainBuffer();
            plainBuffer.putPublicKey(key);
            byte[] keyBytes = plainBuffer.getCompactData();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyBytes);
            Intrinsics.checkNotNull(digest);
            String fingerprint = app.util.CoreUtils.bytesToHex(digest);

            if (!this.autoTrust) {
                JSONObject hostKeys = HostKeyStore.readMap();
                String mapKey = HostKeyStore.storeKey(effectivePort, effectiveHost);
                boolean known = hostKeys.has(mapKey);
                String savedFingerprint = null;
                if (known) {
                    savedFingerprint = hostKeys.optString(mapKey);
                    Intrinsics.checkNotNull(savedFingerprint);
                    if (Z1.i.u0(savedFingerprint)) {
                        savedFingerprint = null;
                    }
                }
                // A matching saved fingerprint returns at once without re-saving. A saved value
                // meeting the Z1.i.u0 check counts as no saved value, so the first-connection
                // wording is used.
                if (savedFingerprint != null && savedFingerprint.equals(fingerprint)) {
                    return true;
                }
                boolean hasSaved = savedFingerprint != null;

                Reference activityRef = CoreUtils.cachedReference;
                Activity activity = activityRef != null ? (Activity) activityRef.get() : null;
                if (activity != null && !activity.isFinishing()) {
                    CountDownLatch latch = new CountDownLatch(1);
                    AtomicBoolean ab = new AtomicBoolean(false);
                    String title = hasSaved ? "SFTP 主机密钥已变更" : "确认 SFTP 主机密钥";
                    String message = hasSaved
                            ? Z1.j_2.a0("\n            |" + effectiveHost + ":" + effectivePort + " 的主机密钥与本机已存指纹不一致，可能遭到中间人攻击。\n            |\n            |" + HostKeyStore.formatFingerprint(fingerprint) + "\n            |\n            |仅在可信局域网、且你确认服务器已重装密钥时再信任。\n            ")
                            : Z1.j_2.a0("\n            |首次连接 " + effectiveHost + ":" + effectivePort + "，请核对主机指纹后再信任：\n            |\n            |" + HostKeyStore.formatFingerprint(fingerprint) + "\n            |\n            |信任后会记住指纹；之后可不打开「信任自签名」仍校验此指纹。\n            ");
                    String confirmLabel = hasSaved ? "仍要信任" : "信任并继续";
                    // ab starts false and is read once the latch opens or the wait ends, so a
                    // timeout reads false unless the dialog set it first.
                    activity.runOnUiThread(new UiTask(activity, latch, title, message, confirmLabel, ab, 0));
                    try {
                        latch.await(120L, TimeUnit.SECONDS);
                        trusted = ab.get();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag for the caller and rejects the key.
                        Thread.currentThread().interrupt();
                        trusted = false;
                    }
                } else {
                    return false;
                }
            } else {
                trusted = true;
            }

            if (trusted) {
                // Also reached under autoTrust, so auto-trusted keys are recorded and will be
                // checked once autoTrust is off.
                HostKeyStore.saveFingerprint(effectivePort, effectiveHost, fingerprint);
            }
            return trusted;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
