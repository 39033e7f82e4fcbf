/*
 * Maps file system calls to single WebDAV HTTP requests on the shared httpClient. It uses PUT for
 * write, DELETE for delete, PROPFIND with Depth 1 for list, MKCOL for mkdir and MOVE for rename.
 * Each path is normalized and joined to the configured server URL by resolvePath, and each request
 * goes through execute. Each response is checked and then closed by try-with-resources. open hands
 * the same client and settings to WebDavFile, which makes its own requests, and close has nothing
 * to release.
 */
package app.remote2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import http.ApiLog;
import http.HttpClient;
import http.HttpResponse;
import http.ResponseBody;
import common.ByteUtilsKt;
import R.CommonUtils;
import builders.RequestBuilder;
import request.HttpRequest;
import app.util.AppUtils;
import app.util.CoreUtils;

public final class WebDavClient implements RemoteFileSystem {

    public final ServerConfig settings;
    public final HttpClient httpClient;

    /**
     * Content type of the PROPFIND body, parsed once and shared by all instances.
     */
    public static final ApiLog xmlType;

    static {
        xmlType = AppUtils.parseMediaType("application/xml; charset=utf-8");
    }

    public WebDavClient(ServerConfig settings, HttpClient httpClient) {
        this.settings = settings;
        this.httpClient = httpClient;
    }

    @Override
    public void write (String path2, InputStream inputStream, long length) throws IOException {
        path2 = ByteUtilsKt.normalizePath(path2);

        // A new body is built on each call, because a body can copy its stream only once.
        StreamRequestBody requestBody = new StreamRequestBody(inputStream, length);
        RequestBuilder builder = new RequestBuilder().url(resolvePath(path2)).method("PUT", requestBody);
        // The one-time stream is sent only once the server is ready for it: a 401 challenge comes
        // before it, so the signed retry still has the whole file.
        builder.header("Expect", "100-continue");
        HttpResponse response = execute(builder.build());
        try (response) {
            // Any status that isSuccessful rejects fails, with the code in the message, for
            // example HTTP 507.
            if (!response.isSuccessful()) throw new IOException("上传失败：HTTP " + response.code);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public RemoteFile2 open(String path2) {
        String normalized = ByteUtilsKt.normalizePath(path2);
        return new WebDavFile(settings, httpClient, normalized);
    }

    @Override
    public byte[] readBytes(int size, String path2) throws IOException {
        return CoreUtils.readBytes(this, path2, size);
    }

    @Override
    public void delete(String path2) throws IOException {
        String n = ByteUtilsKt.normalizePath(path2);
        RequestBuilder builder = new RequestBuilder().url(resolvePath(n));
        RequestBuilder.delete(builder);
        HttpResponse response = execute(builder.build());
        try (response) {
            if (!response.isSuccessful()) throw new IOException("删除失败：HTTP " + response.code);
        }
    }

    @Override
    public List<RemoteEntry> list (String path2) throws IOException, ParserConfigurationException, SAXException {
        String normalized = ByteUtilsKt.normalizePath(path2);
        String method = "PROPFIND";
        String body = """
                <?xml version="1.0" encoding="utf-8"?>
                <d:propfind xmlns:d="DAV:">
                  <d:prop>
                    <d:displayname/>
                    <d:resourcetype/>
                    <d:getcontentlength/>
                    <d:getlastmodified/>
                  </d:prop>
                </d:propfind>""";
        var requestBody = CommonUtils.toRequestBody(body, xmlType);

        RequestBuilder builder = new RequestBuilder();
        builder.url(resolvePath(normalized)).method(method, requestBody);
        // Depth 1 limits the reply to the folder and its direct children. The body asks only for
        // name, type, size and modification time.
        builder.header("Depth", "1");

        HttpResponse response = execute(builder.build());

        try (response) {
            if (!response.isSuccessful()) {
                throw new IOException("列目录失败：HTTP " + response.code);
            }
            byte[] data;
            ResponseBody responseBody = response.body;
            // A response without a body is parsed as zero bytes instead of failing here.
            if (responseBody != null) {
                data = responseBody.bytes();
            } else {
                byte[] empty = new byte[0];
                data = empty;
            }
            List<RemoteEntry> kids = app.util.AppUtils.parseDavResponse(normalized, data);

            return MediaFiles.sortListing(kids);
        }
    }

    @Override
    public void mkdir(String path2) throws IOException {
        String normalized = ByteUtilsKt.normalizePath(path2);
        String method = "MKCOL";
        RequestBuilder builder = new RequestBuilder().url(resolvePath(normalized)).method(method, null);
        HttpResponse response = execute(builder.build());
        try (response) {
            int code = response.code;
            // 201 means the folder was created. 405 and 409 get their own messages for a taken
            // name and a missing parent. Any other code that isSuccessful accepts, such as 200,
            // also returns, and every remaining code throws with the code in the message.
            switch (code) {
                case 201:
                    return;
                case 405:
                    throw new IOException("同名文件或目录已存在");
                case 409:
                    throw new IOException("上级目录不存在");
                default:
                    if (!response.isSuccessful()) throw new IOException("新建文件夹失败：HTTP " + code);
            }
        }
    }

    @Override
    public void rename(String path2, String newPath) throws IOException {
        String oldPath = ByteUtilsKt.normalizePath(path2);
        String newDisplayPath = ByteUtilsKt.normalizePath(newPath);
        String destination = resolvePath(newDisplayPath);
        RequestBuilder builder = new RequestBuilder().url(resolvePath(oldPath));
        // Destination takes the full URL from resolvePath, not a bare path. Overwrite F tells the
        // server to refuse an existing target, which it reports as 412, and that status maps to
        // the target-exists message.
        builder.method("MOVE", null).header("Destination", destination).header("Overwrite", "F");
        HttpResponse response = execute(builder.build());
        try (response) {
            int code = response.code;
            if (code == 412) throw new IOException("目标文件已存在");
            if (!response.isSuccessful()) throw new IOException("重命名失败：HTTP " + code);
        }
    }


    /**
     * IOExceptions pass through unchanged, and any other exception is wrapped with its message or
     * a fallback text. A 401 closes the response before throwing. Every other response is returned
     * still open, and the caller must close it.
     */
    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpResponse response;
        try {
            response = httpClient.newCall(request).execute();
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            var message = ex.getMessage();
            if (message == null) message = "请求失败";
            throw new IOException(message, ex);
        }
        if (response.code != 401) return response;
        response.close();
        throw new IOException("401 用户名或密码不对");
    }

    public String resolvePath(String path2) {
        return CoreUtils.joinUrl(settings.getUrl(), path2);
    }
}
