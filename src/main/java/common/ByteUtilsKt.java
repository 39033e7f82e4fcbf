package common;

import android.content.Context;
import androidx.appcompat.widget.SwitchCompat;
import app.cover.ApiClient;
import app.cover.PlayerPrefs;
import app.playback.CommentItem;
import app.ui.AccountInfo;
import app.ui.AccountSession;
import app.ui.BackgroundTask2;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Base of the share-probe states (Idle, Queued, Loading, Loaded, Failed, ShareRoot), and the
 * path helpers every remote file system shares. Remote paths are absolute, use "/" and have no
 * trailing slash, "." segment or empty segment; the root is "/".
 */
public abstract class ByteUtilsKt {

    public ByteUtilsKt(int kind) {
    }

    /** The non-empty segments of a path, with "." dropped: "/a//b/./c/" gives [a, b, c]. */
    public static ArrayList<String> splitPath(String path) {
        ArrayList<String> segments = new ArrayList<>();
        if (path == null) {
            return segments;
        }
        for (String segment : path.split("/")) {
            if (segment.length() != 0 && !segment.equals(".")) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /** A leading "/", no doubled or trailing "/" and no "." segment; blank gives "/". */
    public static String normalizePath(String path) {
        return "/" + String.join("/", splitPath(path));
    }

    /** The child name under a directory, as a normalized path. */
    public static String joinPath(String dir, String name) {
        return normalizePath(normalizePath(dir) + "/" + name);
    }

    /** The directory holding a path, or null for the root. */
    public static String parentPath(String path) {
        ArrayList<String> segments = splitPath(path);
        if (segments.isEmpty()) {
            return null;
        }
        return "/" + String.join("/", segments.subList(0, segments.size() - 1));
    }

    /** The path inside an SMB share: no leading separator, "\" between segments. */
    public static String toSmbPath(String path) {
        return String.join("\\", splitPath(path));
    }

    /** The value of a Basic Authorization header for these credentials. */
    public static String basicCredentials(String username, String password, Charset charset) {
        String pair = username + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(charset));
    }

    /** The cached avatar image of an account, in the app's private files. */
    public static File getAvatarFile(Context context, String accountId) {
        return new File(context.getFilesDir(), "avatar-" + accountId + ".jpg");
    }

    /** A switch showing the given state (the caller attaches its listener afterwards). */
    public static SwitchCompat makeSwitch(Context context, boolean checked) {
        SwitchCompat view = new SwitchCompat(context);
        view.setChecked(checked);
        return view;
    }

    /**
     * The comment list with the comment of that id, also inside replies, replaced by what
     * transform makes of it; the same list when no comment has that id.
     */
    public static List mapById(List comments, int id, Q1.l_2 transform) {
        List result = new ArrayList(comments.size());
        boolean changed = false;
        for (Object element : comments) {
            CommentItem item = (CommentItem) element;
            CommentItem mapped = item;
            if (item.id == id) {
                mapped = (CommentItem) transform.a(item);
            } else if (item.replies != null) {
                List replies = mapById(item.replies, id, transform);
                if (replies != item.replies) {
                    // 258047: every field kept except replies.
                    mapped = CommentItem.copy$default(item, null, 0, 0, false, replies, 258047);
                }
            }
            changed |= mapped != item;
            result.add(mapped);
        }
        return changed ? result : comments;
    }

    /** The comment list without the comment of that id, also taken out of the replies it is in. */
    public static List removeById(int id, List comments) {
        List result = new ArrayList();
        for (Object element : comments) {
            CommentItem item = (CommentItem) element;
            if (item.id == id) {
                continue;
            }
            if (item.replies != null) {
                List replies = removeById(id, item.replies);
                if (!replies.equals(item.replies)) {
                    // 258047: every field kept except replies.
                    item = CommentItem.copy$default(item, null, 0, 0, false, replies, 258047);
                }
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Downloads the account's avatar when the server's URL (accountAvatarRemote) differs from the
     * one last cached (accountAvatarSynced); BackgroundTask2 kind 0 writes the file and then
     * records the URL as synced.
     */
    public static void syncAccount(Context context, ApiClient api, AccountSession session, Executor executor) {
        AccountInfo account = session.getAccount();
        if (account == null || account.id.isEmpty()) {
            return;
        }
        String id = account.id;
        PlayerPrefs store = (PlayerPrefs) session.store;
        String remote = store.prefs.getString("accountAvatarRemote", null);
        if (remote == null || remote.isEmpty() || remote.equals(store.prefs.getString("accountAvatarSynced", null))) {
            return;
        }
        executor.execute(new BackgroundTask2(context, id, api, remote, session, 0));
    }
}
