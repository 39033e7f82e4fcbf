/*
 * Supported remote protocols, each with a display label and the port that
 * ServerConfig.effectivePort falls back to.
 */
package app.remote2;

public enum Protocol {
    SMB("SMB", 445),
    FTP("FTP", 21),
    WEBDAV("WebDAV", 80),
    SFTP("SFTP", 22);

    public final int defaultPort;
    public final String label;

    Protocol(String label, int defaultPort) {
        this.label = label;
        this.defaultPort = defaultPort;
    }
}
