/*
 * Wraps the backend's HTTP JSON API. Most public methods build a path and a JSON body, then pass
 * the request to execute. execute adds a Bearer token from tokenProvider, runs the call on
 * httpClient, and either returns the body text or throws an ApiException parsed from the error
 * response. Every URL comes from buildUrl, which reads the base from lifecycle on each call, while
 * buildGet, buildPost and buildRequest set the shared accept and no-store headers. The two
 * volatile handlers are static, so all instances share them. submitSubtitleFeedback, submitReport
 * and downloadAvatar skip execute and map status codes to their own exceptions.
 */
package app.cover;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.AccountManager;
import builders.RequestBuilder;
import bytes.ByteSequence;
import R.CommonUtils;
import form.FormBuilder;
import http.BytesBody;
import http.ContentType;
import http.HeaderSet;
import http.HttpAddress;
import http.HttpClient;
import http.HttpResponse;
import http.MultipartForm;
import http.ResponsePayload;
import internal.HttpUtil;
import app.log.Logger2;
import multipart.MultipartParts;
import paths.PathStrings;
import request.HttpRequest;
import kotlin.jvm.internal.Intrinsics;
import text.ClassifierHolder;
import text.StringUtils;
import text.StringUtils2;
import app.util.AppUtils;

/**
 * 后端接口客户端。
 */
public final class ApiClient {

  /**
   * JSON_TYPE labels every JSON request body built here; GZIP_TYPE labels only the log part in
   * submitReport.
   */
  public static final ContentType JSON_TYPE = AppUtils.parseMediaType("application/json; charset=utf-8");
  public static final ContentType GZIP_TYPE = AppUtils.parseMediaType("application/gzip");

  /**
   * Allows 1 to 128 ASCII letters, digits, '_' or '-'. Ids checked by requireValidId are put into
   * paths without encoding, and this pattern keeps '/', '?' and '%' out of those paths. For
   * example "ab_12" passes, while "a/b" and "" fail.
   */
  public static final ClassifierHolder idPattern = new ClassifierHolder("^[A-Za-z0-9_-]{1,128}$");

  /** 服务端返回 session_revoked 时调用。 */
  public static volatile Q1.a_2 sessionRevokedHandler = new ConstantSupplier(0);

  /** 服务端返回 account_pending_delete 时调用。 */
  public static volatile Q1.a_2 pendingDeleteHandler = new ConstantSupplier(0);

  /**
   * Runs every call in this class, whether or not it goes through execute.
   */
  public final HttpClient httpClient;
  /**
   * buildUrl reads lifecycle.b() as the API base each time a URL is built, so a changed base takes
   * effect on the next request.
   */
  public final androidx.activity.y_2 lifecycle;
  /**
   * get() supplies the bearer token for withAuthorization; execute also checks it for null before
   * calling sessionRevokedHandler.
   */
  public final app.functions.Task tokenProvider;

  /**
   * Stores the three collaborators; nothing is called here, so a request can be made as soon as
   * the object exists.
   */
  public ApiClient(HttpClient httpClient, androidx.activity.y_2 lifecycle, app.functions.Task tokenProvider) {
    this.httpClient = httpClient;
    this.lifecycle = lifecycle;
    this.tokenProvider = tokenProvider;
  }

  public static void requireValidId(String id) {
    // A failed match throws IllegalArgumentException before any network work is done.
    if (!idPattern.matches(id)) {
      throw new IllegalArgumentException("字幕 id 无法识别");
    }
  }

  /**
   * Form-encodes with UTF-8, so "a b&c" becomes "a+b%26c". A checked UnsupportedEncodingException
   * is passed on through rethrowUnchecked, so callers need not declare it.
   */
  public static String encodeUrlPart(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * 上报字幕偏移。未登录、会话未就绪或 CommonUtils.initialized 为 true 时按匿名上报。
   */
  public static void reportOffset(ApiClient api, String id, int offsetMs, long durationMs) throws JSONException {
    requireValidId(id);
    JSONObject offsetBody = new JSONObject().put("offset_ms", offsetMs);
    // duration_ms is sent only when positive; 0 or a negative value leaves the key out.
    if (durationMs > 0L) offsetBody.put("duration_ms", durationMs);
    // CommonUtils.initialized being true forces an anonymous report even for a signed-in session.
    boolean actuallyLoggedIn = AccountManager.hasSession()
        && AccountManager.getSession().isSignedIn()
        && !CommonUtils.initialized;
    offsetBody.put("anonymous", !actuallyLoggedIn);
    // The response is parsed only so that a non-JSON body raises JSONException; the parsed object
    // is discarded.
    new JSONObject(api.execute(api.buildPost("/v1/subtitles/" + id + "/offset-report", offsetBody), "偏移上报失败"));
  }

  /** 执行任务；ApiException 若属于 AppUtils.isNotFoundResponse 则返回 null。 */
  public static Object runSafely(Q1.a_2 task) {
    try {
      try {
        // 让编译器接受下面对 ApiException 的 catch
        if (false) {
          throw (ApiException) null;
        }
        // The task's result is returned unchanged when no exception is thrown.
        return task.invoke();
      } catch (ApiException ex) {
        // Only not-found responses become null; any other ApiException is rethrown, and the outer
        // catch passes every throwable on without declaring it.
        if (!app.util.AppUtils.isNotFoundResponse(ex)) throw ex;
        return null;
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Sends PATCH /v1/me with {"name": newName}. The request is built by hand, so unlike buildPost
   * it carries no cache-control header.
   */
  public JSONObject updateName(String newName) throws JSONException {
    StringBuilder httpUrl = new StringBuilder();
    httpUrl.append(buildUrl("/v1/me"));
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(httpUrl.toString());
    reqBuilder.header("accept", "application/json");

    JSONObject body = new JSONObject().put("name", newName);
    reqBuilder.method("PATCH", CommonUtils.toRequestBody(body.toString(), JSON_TYPE));

    HttpRequest request = reqBuilder.build();
    return new JSONObject(execute(request, "改名失败"));
  }

  public JSONObject reportContent(String targetType, String targetId, String reason,
      boolean alsoBlock, String note) throws JSONException {
    JSONObject body = new JSONObject()
        .put("target_type", targetType)
        .put("target_id", targetId)
        .put("reason", reason)
        .put("also_block", alsoBlock);
    if (note != null) {

      // The note is trimmed first, so a note of only spaces becomes "" and the note key is left
      // out below.
      String trimmed = StringUtils.trim(note).toString();

      if (trimmed != null) {

        // An empty trimmed note maps to null, which is what skips the put on the next line.
        String sanitized = trimmed.length() > 0 ? trimmed : null;
        if (sanitized != null) body.put("note", sanitized);
      }
    }
    String raw = execute(buildPost("/v1/reports/content", body), "举报失败");
    return new JSONObject(raw);
  }

  /**
   * Asks the server to send a login code to email; verifyLogin later submits that code.
   */
  public JSONObject requestEmailCode(String email) throws JSONException {
    JSONObject body = new JSONObject().put("email", email);
    String raw = execute(buildPost("/v1/auth/code", body), "验证码发送失败");
    return new JSONObject(raw);
  }

  public JSONObject requestSubtitle(
      String pageUrl, String titleHint, String codeHint, Long durationMs, String userId) throws JSONException {
    JSONObject body = new JSONObject()
        .put("page_url", pageUrl)
        .put("user_id", userId);
    // The title is sent only when not blank, and truncate(200, t) cuts it to at most 200
    // characters; the limit is the first argument.
    if (titleHint != null) {
      String t = titleHint;
      if (!StringUtils.isBlank(t)) body.put("title", StringUtils.truncate(200, t));
    }
    if (codeHint != null) { String t = codeHint; if (!StringUtils.isBlank(t)) body.put("code", t); }
    // Both a null and a non-positive duration leave duration_ms out.
    if (durationMs != null) { Long dn = durationMs; if (dn > 0) body.put("duration_ms", (long) dn); }
    String raw = execute(buildPost("/v1/subtitle-requests", body), "求字幕失败");
    return new JSONObject(raw);
  }

  /**
   * 发送请求并返回响应体文本；非 2xx 时解析为 ApiException 抛出，
   * 并按错误码触发 session_revoked / account_pending_delete 钩子。
   */
  public String execute(HttpRequest request, String failureMessage) {
    try {
      // The URL string is used only in the log lines below.
      String url = ((HttpAddress) request.url).toUrlString();

      HttpResponse response;
      try {
        // withAuthorization is applied here, so every request sent through execute gets the bearer
        // header unless it already has one.
        response = httpClient.newCall(withAuthorization(request)).execute();
      } catch (IOException ex) {
        Logger2.error("net", request.method + " " + url + " 失败", ex);
        // The IOException is logged with method and URL, then rethrown; the outer catch lets it
        // leave undeclared.
        throw ex;
      }

      String bodyText;
      try {
        ResponsePayload responseBody = response.body;
        String body = null;
        if (responseBody != null) {
          body = responseBody.string();
        }
        // A missing body becomes "", so callers that parse the result as JSON get a JSONException,
        // not a NullPointerException.
        bodyText = body != null ? body : "";
        if (!response.isSuccessful()) {
          Logger2.error("net", request.method + " " + url + " → " + response.code, (Throwable) null);

          int code = response.code;
          // The fallback message has the status appended: failureMessage "X" with code 404 gives
          // "X 404". The retry-after header is passed through as well.
          ApiException parsed = app.util.CoreUtils.parseApiError(code, bodyText, failureMessage + " " + code,
              HttpResponse.header(response, "retry-after"));

          // The revoked-session hook fires only while a token is present, so anonymous calls that
          // get session_revoked do not trigger it.
          if (Intrinsics.areEqual(parsed.errorCode, "session_revoked") && tokenProvider.get() != null) {
            // Handler failures are swallowed so that the parsed ApiException below is still what
            // the caller sees.
            try { sessionRevokedHandler.invoke(); } catch (Throwable ignored) {}
          }

          if (Intrinsics.areEqual(parsed.errorCode, "account_pending_delete")) {
            try { pendingDeleteHandler.invoke(); } catch (Throwable ignored) {}
          }

          throw parsed;
        }
      } catch (Throwable failure) {
        // Rethrows the original failure and calls a_2.p with the response and that failure in
        // finally. The call then lands in the outer catch, not at the success path below.
        try {
          throw failure;
        } finally {
          android.support.v4.media.session.a_2.p(response, failure);
        }
      }

      // The success path makes the same call with a null failure, so a_2.p runs once per response
      // whichever path is taken.
      android.support.v4.media.session.a_2.p(response, (Throwable) null);
      return bodyText;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public JSONObject sendDanmaku(int durationMs, int timeMs, String videoId, String text) throws JSONException {
    JSONObject body = new JSONObject();
    body.put("video_id", videoId);
    body.put("duration_ms", durationMs);
    body.put("text", text);
    body.put("time_ms", timeMs);
    // Colour and mode are fixed; callers can choose only the text, times and video.
    body.put("color", "#FFFFFF");
    body.put("mode", "scroll");
    String raw = execute(buildPost("/v1/danmaku", body), "弹幕发送失败");
    JSONObject r = null;
    try {
      r = new JSONObject(raw);
    } catch (Throwable ignored) {}
    return r == null ? new JSONObject() : r;
  }

  /** 提交字幕反馈；该请求不附带 authorization。 */
  public void submitSubtitleFeedback(String id, JSONObject body) throws IOException {
    try {
      requireValidId(id);
      HttpResponse response;
      try {
        // The request goes straight to httpClient, so no ApiException is parsed and neither static
        // handler can fire.
        response = httpClient.newCall(buildPost("/v1/subtitles/" + id + "/feedback", body)).execute();
      } catch (IOException ex) {
        Logger2.error("net", "字幕反馈提交失败", ex);
        // A network failure is wrapped in an IOException whose message is meant for display.
        throw new IOException("网络连接失败，反馈没有提交", ex);
      }

      try {
        boolean ok = response.isSuccessful();
        int code = response.code;
        if (!ok) {
          Logger2.error("net", "字幕反馈 → " + code, (Throwable) null);
        }
        if (!response.isSuccessful()) {
          // Status mapping: 429 and 404 get their own messages, and any other non-2xx status, such
          // as 500, gets the generic one with the code. The body is never read.
          if (code == 429) {
            throw new IOException("反馈太频繁，请稍后再试");
          }
          if (code == 404) {
            throw new IOException("字幕已下线，无法反馈");
          }
          throw new IOException("反馈提交失败（" + code + "）");
        }
      } catch (Throwable failure) {
        try {
          throw failure;
        } finally {
          android.support.v4.media.session.a_2.p(response, failure);
        }
      }
      android.support.v4.media.session.a_2.p(response, (Throwable) null);
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /** 先走 offset-report；该接口不可用时改为写回 /offset，返回服务端给出的字幕 id。 */
  public String saveOffset(String id, int offsetMs, long durationMs, String pageUrl, int playedMs)
      throws ApiException, JSONException {
    requireValidId(id);
    try {
      // 让编译器接受下面对 ApiException 的 catch
      if (false) {
        throw (ApiException) null;
      }
      reportOffset(this, id, offsetMs, durationMs);
      // When the report succeeds, the caller's id is returned unchanged.
      return id;
    } catch (ApiException ex) {
      // Only a not-found response falls back to the /offset write-back; any other ApiException
      // propagates.
      if (!app.util.AppUtils.isNotFoundResponse(ex)) throw ex;
      // The fallback body adds played_ms and has no anonymous flag, unlike reportOffset.
      JSONObject body = new JSONObject().put("offset_ms", offsetMs).put("played_ms", playedMs);
      if (durationMs > 0L) body.put("duration_ms", durationMs);
      if (pageUrl != null && !StringUtils.isBlank(pageUrl)) body.put("page_url", pageUrl);
      String raw = execute(buildPost("/v1/subtitles/" + id + "/offset", body), "偏移写回失败");
      if (!StringUtils.isBlank(raw)) {
        // optString returns id when subtitle_id is missing, so the id changes only when the server
        // names a non-empty new one. A blank response also keeps the input id.
        String newId = new JSONObject(raw).optString("subtitle_id", id);
        if (newId.length() != 0) {
          id = newId;
        }
      }
      return id;
    }
  }

  /** 提交问题反馈（multipart），返回 report_id；无法解析时为 0。 */
  public long submitReport(String description, String contact, JSONObject metadata, byte[] logBytes, String userId)
      throws IOException {
    try {
      FormBuilder multipartBuilder = new FormBuilder(13);
      // The form type must be set before the MultipartForm is built below, since that constructor
      // reads multipartBuilder.type.
      multipartBuilder.setType(MultipartForm.FORM);
      multipartBuilder.addFormDataPart("description", description);
      // The metadata object is serialised into the "device" form field.
      multipartBuilder.addFormDataPart("device", metadata.toString());
      if (contact != null) {
        multipartBuilder.addFormDataPart("contact", contact);
      }
      if (userId != null) {
        String v = userId;
        if (!StringUtils.isBlank(v)) multipartBuilder.addFormDataPart("user_id", v);
      }
      ArrayList parts = multipartBuilder.parts;
      // The log part is added only for non-empty bytes. The bytes are sent as given under the name
      // app.log.gz; nothing here compresses them.
      if (logBytes != null && logBytes.length != 0) {
        int length = logBytes.length;
        HttpUtil.checkOffsetAndCount(logBytes.length, 0, length);
        parts.add(MultipartParts.createFormData("log", "app.log.gz", new BytesBody(GZIP_TYPE, length, logBytes, 0)));
      }
      RequestBuilder reqBuilder = new RequestBuilder();
      reqBuilder.url(buildUrl("/v1/reports"));
      reqBuilder.header("accept", "application/json");
      // This guard runs before the request is built, so an empty form fails locally without a
      // network call.
      if (parts.isEmpty()) {
        throw new IllegalStateException("Multipart body must have at least one part.");
      }
      reqBuilder.method("POST", new MultipartForm((ByteSequence) multipartBuilder.boundary,
          (ContentType) multipartBuilder.type, HttpUtil.toImmutableList(parts)));
      HttpRequest req = reqBuilder.build();
      HttpResponse response;
      try {
        // The bearer token is added, but execute is not used, so status handling below is local
        // and neither static handler fires.
        response = httpClient.newCall(withAuthorization(req)).execute();
      } catch (IOException ex) {
        throw new IOException("网络连接失败，反馈没有提交", ex);
      }

      long reportId;
      try {
        ResponsePayload responseBody = response.body;
        String body = null;
        if (responseBody != null) {
          body = responseBody.string();
        }

        String bodyText = body != null ? body : "";
        if (!response.isSuccessful()) {
          int code = response.code;
          // Status mapping: 429, 413 and 404 each get a specific message, and any other failure
          // gets "…（code）". Every branch throws IOException.
          if (code == 429) {
            throw new IOException("提交太频繁，请稍后再试");
          } else if (code == 413) {
            throw new IOException("日志太大，取消勾选「附带日志」再试");
          } else if (code == 404) {
            throw new IOException("接口服务器暂不支持问题反馈");
          } else {
            throw new IOException("反馈提交失败（" + code + "）");
          }
        }

        try {
          // optLong also gives 0 when report_id is absent, so 0 means no usable id whether the key
          // is missing or the body is not JSON.
          reportId = new JSONObject(bodyText).optLong("report_id");
        } catch (Throwable ignored) {
          // 响应不是合法 JSON 时记为 0
          reportId = 0L;
        }
      } catch (Throwable failure) {
        try {
          throw failure;
        } finally {
          android.support.v4.media.session.a_2.p(response, failure);
        }
      }

      android.support.v4.media.session.a_2.p(response, (Throwable) null);
      return reportId;
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public void submitSyncFeedback(String subtitleId, String kind, Integer deltaHintMs)
      throws ApiException, JSONException {
    requireValidId(subtitleId);
    JSONObject body = new JSONObject().put("kind", kind);
    // offset_ms is sent only when a hint is given, and it is unboxed to int.
    if (deltaHintMs != null) body.put("offset_ms", (int) deltaHintMs);
    try {
      // 让编译器接受下面对 ApiException 的 catch
      if (false) {
        throw (ApiException) null;
      }
      execute(buildPost("/v1/subtitles/" + subtitleId + "/sync-feedback", body), "反馈失败");
    } catch (ApiException ex) {
      // A not-found response is swallowed, so the method returns normally when the endpoint is
      // missing; the response body is ignored either way.
      if (!app.util.AppUtils.isNotFoundResponse(ex)) throw ex;
    }
  }

  public JSONObject unblockAccount(String accountId) {
    try {
      // With a null body, buildRequest sends "{}" for DELETE; the account id is form-encoded into
      // the path.
      return new JSONObject(execute(buildRequest("DELETE", "/v1/blocks/".concat(encodeUrlPart(accountId)), null),
          "解除屏蔽失败"));
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public JSONObject unfavoriteVideo(String videoId, String userId) {
    try {
      RequestBuilder reqBuilder = new RequestBuilder();
      // The user id goes in the query string, and the checked encoding exception reaches the outer
      // catch and leaves unchecked.
      reqBuilder.url(buildUrl("/v1/videos/" + URLEncoder.encode(videoId, "UTF-8") + "/favorite?user_id="
          + URLEncoder.encode(userId, "UTF-8")));
      reqBuilder.header("accept", "application/json");
      RequestBuilder.delete(reqBuilder);
      String raw = execute(reqBuilder.build(), "取消收藏失败");
      return new JSONObject(raw);
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /** 取消视频点赞。 */
  public JSONObject unlikeVideo(String videoId, String userId) {
    try {
      RequestBuilder reqBuilder = new RequestBuilder();
      // Mirrors unfavoriteVideo with the /like path; both ids are encoded separately.
      reqBuilder.url(buildUrl("/v1/videos/" + URLEncoder.encode(videoId, "UTF-8") + "/like?user_id="
          + URLEncoder.encode(userId, "UTF-8")));
      reqBuilder.header("accept", "application/json");
      RequestBuilder.delete(reqBuilder);
      String raw = execute(reqBuilder.build(), "取消点赞失败");
      return new JSONObject(raw);
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public JSONObject uploadAvatar(byte[] file) throws JSONException {
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl("/v1/me/avatar"));
    reqBuilder.header("accept", "application/json");
    // Every upload is labelled image/jpeg whatever the bytes are; the PUT request has no
    // cache-control header.
    ContentType imageType = AppUtils.parseMediaType("image/jpeg");
    int length = file.length;
    // The whole array is sent: offset 0 and a count equal to its length.
    HttpUtil.checkOffsetAndCount(file.length, 0, length);
    reqBuilder.method("PUT", new BytesBody(imageType, length, file, 0));
    HttpRequest req = reqBuilder.build();
    return new JSONObject(execute(req, "头像上传失败"));
  }

  public String buildUrl(String path) {
    // The base (lifecycle, PlayerPrefs.apiBase) is read every time a request URL is built.
    // Trailing '/' characters are removed from the base first. Every path passed in here starts
    // with '/'.
    return org.bouncycastle.jcajce.provider.digest.a_2.d(StringUtils.trimTrailing((String) lifecycle.b(), '/'), path);
  }

  /**
   * 提交验证码登录：{ email, code, device, anon_user_id?, device_id? }。
   */
  public JSONObject verifyLogin(String email, String code, String anonUserId, JSONObject device, String deviceId)
      throws JSONException {
    JSONObject body = new JSONObject()
      .put("email", email)
      .put("code", code)
      .put("device", device);
    // Both optional fields are left out when null; device is always sent, even if the caller
    // passes null.
    if (anonUserId != null) body.put("anon_user_id", anonUserId);
    if (deviceId != null) body.put("device_id", deviceId);
    String raw = execute(buildPost("/v1/auth/verify", body), "登录失败");
    return new JSONObject(raw);
  }

  public JSONObject fetchVideoStats(String videoId, String userId) throws UnsupportedEncodingException, JSONException {
    String path = org.bouncycastle.jcajce.provider.digest.a_2.v("/v1/videos/", URLEncoder.encode(videoId, "UTF-8"),
        "/stats");
    // With a null userId the path gets no query string; otherwise the encoded id is added as
    // user_id.
    String fullPath = userId != null
        ? org.bouncycastle.jcajce.provider.digest.a_2.e(path, "?user_id=", URLEncoder.encode(userId, "UTF-8")) : path;
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl(fullPath));
    reqBuilder.header("accept", "application/json");
    // The request is built by hand, so it has no cache-control header, unlike buildGet.
    String raw = execute(reqBuilder.build(), "获取统计失败");
    return new JSONObject(raw);
  }

  public JSONObject submitVote(int commentId, int value, String userId) throws JSONException {
    JSONObject body = new JSONObject();
    body.put("user_id", userId);
    body.put("value", value);
    RequestBuilder reqBuilder = new RequestBuilder();
    // commentId is an int, so it goes into the path as digits without encoding.
    reqBuilder.url(buildUrl("/v1/comments/" + commentId + "/vote"));
    reqBuilder.header("accept", "application/json");
    reqBuilder.method("POST", CommonUtils.toRequestBody(body.toString(), JSON_TYPE));
    String raw = execute(reqBuilder.build(), "投票失败");
    return new JSONObject(raw);
  }

  public void deleteAdminComment(int commentId, String reason) throws JSONException {
    JSONObject body = new JSONObject();
    // The reason is trimmed and, if non-empty, truncated to 200 characters. Otherwise the body
    // stays empty and "{}" is still sent with the DELETE.
    if (reason != null) {

      String trimmed = StringUtils.trim(reason).toString();

      if (trimmed != null) {

        String sanitized = trimmed.length() > 0 ? trimmed : null;
        if (sanitized != null) {
          String t = sanitized;
          body.put("reason", StringUtils.truncate(200, t));
        }
      }
    }
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl("/v1/admin/comments/" + commentId));
    reqBuilder.header("accept", "application/json");
    reqBuilder.method("DELETE", CommonUtils.toRequestBody(body.toString(), JSON_TYPE));
    execute(reqBuilder.build(), "删除失败");
  }

  public JSONObject writebackSubtitle(long offsetMs, long mediaDurationMs, String id, String pageUrl) {
    try {
      requireValidId(id);
      JSONObject body = new JSONObject().put("offset_ms", offsetMs).put("media_duration_ms", mediaDurationMs);
      // page_url is added only when non-blank; offset and media duration are always sent, even
      // when zero.
      if (pageUrl != null && !StringUtils.isBlank(pageUrl)) {
        body.put("page_url", pageUrl);
      }
      String raw = execute(buildPost("/v1/admin/subtitles/" + id + "/writeback", body), "回写失败");
      return new JSONObject(raw);
    } catch (Throwable t) {
      // JSONException from the puts and IllegalArgumentException from requireValidId both leave
      // through this catch.
      throw rethrowUnchecked(t);
    }
  }

  /** 有 token 且请求尚未带 authorization 时补上 Bearer 头。 */
  public HttpRequest withAuthorization(HttpRequest request) {
    // A null or blank token leaves the request unchanged, so anonymous calls go out without the
    // header.
    String token = (String) tokenProvider.get();
    if (token != null) {
      if (!StringUtils.isBlank(token)) {
        // An existing authorization header wins, which keeps the explicit token that logout sets.
        if (request.headers.get("authorization") != null) return request;
        RequestBuilder builder = request.newBuilder();
        builder.header("authorization", "Bearer ".concat(token));
        request = builder.build();
      }
    }

    return request;
  }

  /** 下载头像原始字节；该请求不附带 authorization。 */
  public byte[] downloadAvatar(String url) throws IOException, ApiException {
    RequestBuilder reqBuilder = new RequestBuilder();
    // url goes through buildUrl like every other path here, and no accept header is set.
    reqBuilder.url(buildUrl(url));
    byte[] bytes;
    HttpResponse response = httpClient.newCall(reqBuilder.build()).execute();
    try {
      if (!response.isSuccessful()) {
        // The ApiException is built here with only the status and message, so execute's error-code
        // hooks are not involved.
        throw new ApiException(
          response.code, null, "头像下载失败 " + response.code,
          null, null, false, null);
      }
      // A missing body yields an empty array, not null.
      bytes = response.body != null ? response.body.bytes() : new byte[0];
    } catch (Throwable failure) {
      try {
        throw failure;
      } finally {
        android.support.v4.media.session.a_2.p(response, failure);
      }
    }
    android.support.v4.media.session.a_2.p(response, (Throwable) null);
    return bytes;
  }

  public JSONObject blockAccount(String accountId) throws JSONException {
    // With a null body, buildRequest sends "{}" for this POST.
    return new JSONObject(execute(buildRequest("POST", "/v1/blocks/".concat(encodeUrlPart(accountId)), null),
        "屏蔽失败"));
  }

  public void deleteComment(int commentId, String userId) throws UnsupportedEncodingException {
    String path = PathStrings.concatCommentPath(commentId, "/v1/comments/");
    // user_id is added as a query parameter only when given; the DELETE sends no JSON body from
    // here.
    if (userId != null) {
      path = path + "?user_id=" + URLEncoder.encode(userId, "UTF-8");
    }
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl(path));
    reqBuilder.header("accept", "application/json");
    RequestBuilder.delete(reqBuilder);
    execute(reqBuilder.build(), "删除失败");
  }

  /** 收藏视频；page_url 只接受 http(s) 地址，并去掉 # 之后的部分。 */
  public JSONObject favoriteVideo(String videoId, String userId, String videoUrl)
      throws UnsupportedEncodingException, JSONException {
    JSONObject body = new JSONObject();
    body.put("user_id", userId);
    JSONObject finalBody = body;
    String pageUrl = videoUrl;
    if (pageUrl != null) {

      String trimmed = StringUtils.trim(pageUrl).toString();

      if (trimmed != null) {

        String sanitized = (!StringUtils2.startsWith(trimmed, "http://", false)
            && !StringUtils2.startsWith(trimmed, "https://", false)) ? null : trimmed;
        String sa = sanitized != null ? StringUtils.substringBefore(sanitized, '#') : null;
        if (sa != null) {
          String t = sa;
          if (!StringUtils.isBlank(t)) {
            finalBody.put("page_url", t);
          }
        }
      }
    }
    JSONObject finalBody_1 = finalBody;
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl("/v1/videos/" + URLEncoder.encode(videoId, "UTF-8") + "/favorite"));
    reqBuilder.header("accept", "application/json");
    reqBuilder.method("POST", CommonUtils.toRequestBody(finalBody_1.toString(), JSON_TYPE));
    HttpRequest req = reqBuilder.build();
    return new JSONObject(execute(req, "收藏失败"));
  }

  public JSONObject fetchComments(int limit, String videoId, String sort, String userId) throws JSONException {
    // tree=1 is fixed, and sort and videoId are encoded; limit goes in as given without range
    // checks.
    String path = "/v1/comments?video_id=" + encodeUrlPart(videoId) + "&tree=1&sort=" + encodeUrlPart(sort)
        + "&limit=" + limit;
    // user_id is added only when non-blank; an empty string is treated like null.
    if (userId != null && !StringUtils.isBlank(userId)) {
      path = path + "&user_id=" + encodeUrlPart(userId);
    }
    return new JSONObject(execute(buildGet(path), "评论请求失败"));
  }

  /** 拉取弹幕；解析出错时返回已解析出的部分。 */
  public ArrayList<JSONObject> fetchDanmaku(String videoId, Integer durationMs) throws UnsupportedEncodingException {
    String path = "/v1/danmaku?video_id=" + URLEncoder.encode(videoId, "UTF-8") + "&duration_ms=" + durationMs;
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl(path));
    reqBuilder.header("accept", "application/json");
    String raw = execute(reqBuilder.build(), "弹幕请求失败");
    ArrayList<JSONObject> items = new ArrayList<>();
    try {
      JSONArray itemsArr = new JSONObject(raw).optJSONArray("items");
      // A missing or non-array items field returns an empty list instead of failing.
      if (itemsArr == null) return items;
      for (int i = 0, n = itemsArr.length(); i < n; i++) {
        // getJSONObject throws on a non-object element, and the catch then returns the entries
        // collected before it.
        items.add(itemsArr.getJSONObject(i));
      }
    } catch (Exception ignore) {
    }
    return items;
  }

  public String fetchSubtitle(String id) {
    requireValidId(id);
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl("/v1/subtitles/".concat(id)));
    // The result is raw subtitle text, not JSON, so it is returned without parsing.
    reqBuilder.header("accept", "text/vtt, text/plain");
    reqBuilder.header("cache-control", "no-store");
    return execute(reqBuilder.build(), "字幕请求失败");
  }

  /**
   * No method is set here, so the builder's default is used and there is no body.
   */
  public HttpRequest buildGet(String path) {
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl(path));
    reqBuilder.header("accept", "application/json");
    reqBuilder.header("cache-control", "no-store");
    return reqBuilder.build();
  }

  /**
   * 导入页面上已有的评论。最多取前 100 条，source_id 不合格或正文为空的跳过。
   */
  public JSONObject importComments(String videoId, JSONArray items, long durationMs) throws JSONException {
    JSONArray safeItems = new JSONArray();
    // The 100 cap counts scanned entries, not accepted ones. If entries 0 to 99 all fail the
    // checks, entries from index 100 on are never looked at.
    for (int i = 0, max = Math.min(items.length(), 100); i < max; i++) {
      JSONObject item = items.optJSONObject(i);
      if (item == null) continue;
      String sourceId = item.optString("source_id");
      String text = StringUtils.trim(item.optString("text")).toString();
      // Entries are skipped when source_id does not match NumberPatterns.digitsPattern or when the
      // trimmed text is empty.
      if (!NumberPatterns.digitsPattern.matches(sourceId) || text.length() == 0) continue;
      JSONObject one = new JSONObject()
          .put("source_id", sourceId)
          .put("text", StringUtils.truncate(2000, text));
      String userName = StringUtils.trim(item.optString("user_name")).toString();
      if (userName.length() > 0) one.put("user_name", StringUtils.truncate(50, userName));
      String ago = StringUtils.trim(item.optString("ago")).toString();
      if (ago.length() > 0) one.put("ago", StringUtils.truncate(40, ago));
      safeItems.put(one);
    }
    if (safeItems.length() == 0) {
      // With nothing valid, no request is sent and a local result is returned; skipped is 0 even
      // when entries were dropped.
      return new JSONObject().put("inserted", 0).put("skipped", 0);
    }
    JSONObject body = new JSONObject()
        .put("video_id", videoId)
        .put("source", "jable")
        .put("items", safeItems);
    if (durationMs > 0) body.put("duration_ms", durationMs);
    String raw = execute(buildPost("/v1/comments/import", body), "评论导入失败");
    return new JSONObject(raw);
  }

  public HttpRequest buildPost(String path, JSONObject body) {
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl(path));
    reqBuilder.header("accept", "application/json");
    reqBuilder.header("cache-control", "no-store");
    // The shared POST builder: a JSON body plus the accept and no-store headers used by most calls
    // here.
    reqBuilder.method("POST", CommonUtils.toRequestBody(body.toString(), JSON_TYPE));
    return reqBuilder.build();
  }

  /** 无请求体时：GET 不带 body，其他方法发送 "{}"。 */
  public HttpRequest buildRequest(String method, String path, JSONObject body) {
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl(path));
    reqBuilder.header("accept", "application/json");
    reqBuilder.header("cache-control", "no-store");
    ContentType mediaType = JSON_TYPE;
    String json = body != null ? body.toString() : null;
    if (json != null) {
      reqBuilder.method(method, CommonUtils.toRequestBody(json, mediaType));
    } else if (method.equals("GET")) {
      // GET with no body passes a null body, since a GET request carries none.
      reqBuilder.method(method, (BytesBody) null);
    } else {
      reqBuilder.method(method, CommonUtils.toRequestBody("{}", mediaType));
    }
    return reqBuilder.build();
  }

  public JSONObject likeVideo(String videoId, String userId) throws UnsupportedEncodingException, JSONException {
    JSONObject body = new JSONObject();
    // user_id goes in the JSON body here, while unlikeVideo sends it in the query string.
    body.put("user_id", userId);

    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl("/v1/videos/" + URLEncoder.encode(videoId, "UTF-8") + "/like"));
    reqBuilder.header("accept", "application/json");
    reqBuilder.method("POST", CommonUtils.toRequestBody(body.toString(), JSON_TYPE));
    HttpRequest req = reqBuilder.build();
    return new JSONObject(execute(req, "点赞失败"));
  }

  public void logout(String token) {
    RequestBuilder reqBuilder = new RequestBuilder();
    reqBuilder.url(buildUrl("/v1/auth/logout"));
    // The token is set explicitly, so withAuthorization keeps it even if tokenProvider holds a
    // different one.
    reqBuilder.header("authorization", "Bearer ".concat(token));
    reqBuilder.method("POST", CommonUtils.toRequestBody("{}", JSON_TYPE));
    // Errors throw like any other call, and a session_revoked reply fires the hook only if
    // tokenProvider still returns a token.
    execute(reqBuilder.build(), "退出失败");
  }

  public JSONObject lookupMedia(long durationMs, String code, String title) throws IOException, JSONException {
    JSONObject body = new JSONObject().put("duration_ms", durationMs);
    if (code != null) {
      body.put("code", code);
    }
    if (title != null) {
      body.put("title", title);
    }
    String raw = execute(buildPost("/v1/media/lookup", body), "请求失败");
    // execute returns "" for a missing body, and this turns that into an IOException instead of a
    // JSONException.
    if (StringUtils.isBlank(raw)) {
      throw new IOException("查询响应无法识别");
    }
    return new JSONObject(raw);
  }

  /** ids 为 null 时全部标记已读。 */
  public void markRead(String deviceId, ArrayList<Integer> ids) {
    try {
      JSONObject body = new JSONObject().put("device_id", deviceId);
      // A null list means mark everything read; an empty list still posts to /read with "ids": [].
      if (ids == null) {
        execute(buildPost("/v1/messages/read-all", body), "标记已读失败");
      } else {
        body.put("ids", new JSONArray(ids));
        execute(buildPost("/v1/messages/read", body), "标记已读失败");
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public JSONObject fetchAccount() {
    try {
      // Uses buildGet, so the account request carries no-store; checked exceptions leave
      // unchecked.
      return new JSONObject(execute(buildGet("/v1/me"), "账户信息获取失败"));
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /** 分页拉取消息，每页 20 条；before 为上一页的游标。 */
  public JSONObject fetchMessages(ListType kind, String userId, String before) throws JSONException {
    StringBuilder q = new StringBuilder();
    // limit is fixed at 20; userId is always encoded and added, and before only when non-null.
    q.append("?limit=20").append("&user_id=").append(encodeUrlPart(userId));
    if (before != null) q.append("&before=").append(encodeUrlPart(before));
    // kind supplies both the path segment after /v1/me/ and the failure message passed to execute.
    String path = "/v1/me/" + kind.key + q.toString();
    return new JSONObject(execute(buildGet(path), kind.errorMessage));
  }

  public JSONObject fetchMentionCandidates(String videoId, String query) {
    try {
      String path = "/v1/videos/" + encodeUrlPart(videoId) + "/mention-candidates";
      // q is added only for a non-blank query, so an empty query lists candidates without a
      // filter.
      if (!StringUtils.isBlank(query)) path = path + "?q=" + encodeUrlPart(query);
      return new JSONObject(execute(buildGet(path), "候选加载失败"));
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public JSONObject postComment(String videoId, String text, String userId, Integer parentId, Long durationMs,
      List<?> mentions) throws JSONException {
    JSONObject body = new JSONObject()
        .put("video_id", videoId)
        .put("text", text);
    // mentions must be non-null, since isEmpty is called on it; an empty list leaves the key out.
    if (!mentions.isEmpty()) body.put("mentions", new JSONArray(mentions));
    if (userId != null) body.put("user_id", userId);
    if (parentId != null) body.put("parent_id", (int) parentId);
    // duration_ms is sent only when non-null and positive.
    if (durationMs != null && durationMs > 0) body.put("duration_ms", (long) durationMs);
    String raw = execute(buildPost("/v1/comments", body), "评论发送失败");
    return new JSONObject(raw);
  }

  /** 批量上报埋点事件；extra 的字段合并到请求体顶层。 */
  public void reportEvents(JSONArray events, String userId, String version, JSONObject extra) throws JSONException {
    JSONObject body = new JSONObject()
        .put("events", events)
        .put("user_id", userId)
        .put("platform", "android")
        .put("version", version);
    if (extra != null) {
      Iterator<String> keys = extra.keys();
      if (keys != null) {
        while (keys.hasNext()) {
          String key = keys.next();
          // Keys from extra overwrite same-named fields set above: extra {"version":"x"} replaces
          // the version argument.
          body.put(key, extra.get(key));
        }
      }
    }
    execute(buildPost("/v1/events", body), "埋点上报失败");
  }

  /** 不声明地抛出受检异常。 */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
    // At call sites T is inferred as RuntimeException, so the compiler requires no throws clause.
    // Because of erasure the cast does nothing at run time, and the original throwable is thrown
    // unchanged. The declared return type lets callers write "throw rethrowUnchecked(t)", and the
    // method never returns normally.
    throw (T) t;
  }

}
