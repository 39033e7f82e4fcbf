package app.download;

import org.json.JSONObject;

import java.io.Serializable;

/** One APK release of the update server. */
public final class LabelSource implements Serializable {
    public final int versionCode;
    public final String versionName;
    public final String fileName;
    public final String url;
    public final long size;
    public final String sha256;
    /** The server marks a release signed with a different key; it cannot install over this one. */
    public final boolean signatureChanged;
    /** The release must be installed before the app can be used further. */
    public final boolean mandatory;

    public LabelSource(int versionCode, String versionName, String fileName, String url, long size, String sha256,
                       boolean signatureChanged, boolean mandatory) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.fileName = fileName;
        this.url = url;
        this.size = size;
        this.sha256 = sha256;
        this.signatureChanged = signatureChanged;
        this.mandatory = mandatory;
    }

    /** One entry of the /v1/apks list. */
    public static LabelSource fromJson(JSONObject json) {
        int versionCode = json.optInt("version_code");
        String versionName = json.optString("version_name", String.valueOf(versionCode));
        String fileName = json.optString("file_name", "sub-box-" + versionName + ".apk");
        return new LabelSource(versionCode, versionName, fileName, json.optString("url", ""), json.optLong("size", 0L),
                json.optString("sha256", "").isEmpty() ? null : json.optString("sha256"), json.optBoolean("signature_changed", false), json.optBoolean("mandatory", false));
    }

    /** The version as shown to the user, e.g. "0.3.4 (135)". */
    public String label() {
        return versionName + " (" + versionCode + ")";
    }
}
