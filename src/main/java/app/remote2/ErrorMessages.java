/*
 * Turns a connection or I/O failure into one short user-facing message. It tests the joined
 * cause-chain text for server status codes first, then looks for exception types anywhere in the
 * chain, then falls back to the exception's own message.
 */
package app.remote2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class ErrorMessages {
    public static final ErrorMessages INSTANCE = new ErrorMessages();

    public static final String describe(Throwable error) {
        // Messages along the cause chain, joined by spaces.
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        // A null message is appended as the text "null", which none of the checks below match.
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (!first) {
                joined.append(" ");
            }
            joined.append(cause.getMessage());
            first = false;
        }
        // Checks run in this order and the first match wins, so a chain carrying both a logon
        // failure and an access-denied status reports the credentials message.
        String text = joined.toString();
        // 530 and 401 count only as whole numbers, so "15301 ms" is not taken for bad credentials.
        if (text.contains("STATUS_LOGON_FAILURE") || java.util.regex.Pattern.compile("\\b(530|401)\\b").matcher(text).find()) {
            return "用户名或密码不对";
        }
        if (text.contains("STATUS_BAD_NETWORK_NAME")) {
            return "找不到这个共享名";
        }
        if (text.contains("STATUS_ACCESS_DENIED") || java.util.regex.Pattern.compile("\\b550\\b").matcher(text).find()) {
            return "没有访问权限或路径不存在";
        }
        if (text.contains("STATUS_OBJECT_NAME_NOT_FOUND") || text.contains("STATUS_OBJECT_PATH_NOT_FOUND") || text.contains("HTTP 404")) {
            return "路径不存在";
        }
        // Host lookup failures are reported before timeouts, and timeouts before refused
        // connections, whatever their depth in the chain.
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return "找不到服务器地址";
            }
        }
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if ((cause instanceof SocketTimeoutException) || (cause instanceof TimeoutException)) {
                return "连接超时";
            }
        }
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof ConnectException) {
                return "连不上服务器，请检查地址和端口";
            }
        }
        // An I/O message containing CJK text is already meant for the user.
        if (error instanceof IOException) {
            // Only the outermost exception is tested here; any character above U+2E80 makes its
            // message pass through unchanged.
            String message = error.getMessage();
            if (message != null) {
                for (int i = 0; i < message.length(); i++) {
                    if (message.charAt(i) > '\u2e80') {
                        return error.getMessage();
                    }
                }
            }
        }
        // Otherwise the message gets a fixed prefix, and the simple class name stands in when the
        // message is null, so a bare SocketException gives the prefix plus "SocketException".
        StringBuilder result = new StringBuilder().append("连接失败：");
        String detail = error.getMessage();
        if (detail == null) {
            detail = error.getClass().getSimpleName();
        }
        return result.append(detail).toString();
    }
}
