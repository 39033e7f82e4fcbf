package app.download;

/** How the signers of a downloaded APK compare with those of the installed app. */
public enum SignatureCheckResult {
    SAME,
    MISMATCH,
    UNKNOWN
}
