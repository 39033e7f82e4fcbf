/*
 * Bundles unrelated helpers that each read the untyped fields first and second as a different pair
 * of types, so an instance only serves the methods matching how it was built. The pairs are
 * username and password for Digest authentication, a Context with a DownloadState for
 * notifications, and PlayerPrefs for the stored server list. Others are a SecretStore in second
 * for passwords, a DiskCache with a key prefix for block files, and two HashMaps for per-email
 * retry times. An extension supplier with an AtomicBoolean serves extractors, and a RemoteClient
 * with a DefaultDataSource.Factory serves data sources. Server entries round-trip as a JSON array
 * under one preference key through saveServers, loadServers and parseServer.
 */
package media.extractor;

import kotlin.collections.CollectionsKt;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.cover.PlayerPrefs;
import app.playback.DiskCache;
import app.playback.SchemeRoutingSource;
import app.playback.UriDataSource;
import app.remote2.SecretStore;
import app.remote2.ServerConfig;
import app.util.AppUtils;

import builders.RequestBuilder;

import collections.ArrayUtils;
import collections.IterableUtils;

import androidx.core.content.ContextCompat;
import compat.NotificationBuilder;
import androidx.core.app.NotificationManagerCompat;

import androidx.media3.datasource.DataSource;

import widgets.DownloadState;

import functions.MergedFunction;

import http.AuthHandler;
import http.ConnectionRoute;
import http.HttpResponse;
import http.RequestUrl;

import iteration.SequenceIterator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;


import request.HttpRequest;

import sequence.GeneratorSequence;

import app.client.RemoteClient;

import kotlin.text.MatchResult;
import text.RegexPattern;
import text.StringJvmUtils;
import text.Strings;
import kotlin.text.Charsets;

import androidx.media3.datasource.DefaultDataSource;

public class RemoteServerManager implements DataSource.Factory, AuthHandler {
   /**
    * Holds whatever the constructor was given; each method casts it to the type it needs, so other
    * contents fail at that cast.
    */
   public Object first;
   /**
    * Second value of the pair, cast per method like first.
    */
   public Object second;

   /**
    * Extractor-factory form: the supplier goes in first and a fresh false flag in second, which
    * createExtractor sets once the extension class is found missing.
    */
   public RemoteServerManager(org.apache.commons.net.imap.a_2 constructorSupplier) {
      this.first = constructorSupplier;
      this.second = new AtomicBoolean(false);
   }

   public RemoteServerManager(Object first, Object second) {
      this.first = first;
      this.second = second;
   }

   public RemoteServerManager() {
   }

   /**
    * Hashes the UTF-8 bytes of input with MD5 and joins the per-byte strings from
    * MergedFunction(10) with no separator. authenticate uses it for every Digest hash.
    */
   public static String md5Hex(String input) throws NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] bytes = input.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
      byte[] hash = digest.digest(bytes);
      Intrinsics.checkNotNull(hash);
      return ArrayUtils.joinToString(hash, "", new MergedFunction(10));
   }

   /**
    * Secret-store key under which loadPassword reads the password of server id, built by a_2.v
    * from "server.", the id and ".password".
    */
   public static String passwordKey(String id) {
      return org.bouncycastle.jcajce.provider.digest.a_2.v("server.", id, ".password");
   }

   // Answers an HTTP Digest challenge with the stored username and password.
   @Override
   public HttpRequest authenticate(ConnectionRoute route, HttpResponse response) throws NoSuchAlgorithmException {
      Intrinsics.checkNotNullParameter(response, "response");
      // A response that already follows an earlier one means the previous answer was rejected, so
      // null is returned instead of another attempt.
      if (response.priorResponse != null) {
         return null;
      } else {
         String challenge = HttpResponse.header(response, "WWW-Authenticate");
         if (challenge == null) {
            return null;
         } else {
            // Only challenges starting with Digest after leading whitespace are answered.
            if (!StringJvmUtils.startsWith(Strings.trimStart(challenge).toString(), "Digest", true)) {
               return null;
            } else {
               String paramText = Strings.substringAfter(challenge, "Digest", "");
               HashMap params = new HashMap<>();
               // Each match is key=value, where the value is a quoted string (group 3) or unquoted
               // text up to the next comma (group 4). Keys are lowercased and a repeated key keeps
               // its last value. Example: realm="media", nonce=abc gives realm media and nonce
               // abc.
               GeneratorSequence matchSequence = RegexPattern.findAll(new RegexPattern("(\\w+)=(\"([^\"]*)\"|([^,]+))"), paramText);
               SequenceIterator matches = new SequenceIterator(matchSequence);

               while (matches.hasNext()) {
                  MatchResult match = (MatchResult) matches.next();
                  String key = ((String) ((List) match.getGroupValues()).get(1)).toLowerCase(Locale.ROOT);
                  Intrinsics.checkNotNullExpressionValue(key, "toLowerCase(...)");
                  CharSequence value = (CharSequence) ((List) match.getGroupValues()).get(3);
                  if (value.length() == 0) {
                     value = (String) ((List) match.getGroupValues()).get(4);
                  }

                  params.put(key, Strings.trim((String) value).toString());
               }

               // realm and nonce are required; without either the challenge goes unanswered.
               String realm = (String) params.get("realm");
               if (realm == null) {
                  return null;
               } else {
                  String nonce = (String) params.get("nonce");
                  if (nonce == null) {
                     return null;
                  } else {
                     String qopList = (String) params.get("qop");
                     String qop;
                     if (qopList != null) {
                        // When several qop options are offered, auth is picked if listed;
                        // otherwise the raw qop text stays. Example: auth-int, auth gives auth.
                        Iterable parts = Strings.split(qopList, new char[]{','}, 0, 6);
                        ArrayList trimmedParts = new ArrayList<>(IterableUtils.collectionSizeOrDefault(parts));
                        for (String part : (Iterable<String>) parts) {
                           trimmedParts.add(Strings.trim(part).toString());
                        }

                        Object authOption = null;
                        for (Object candidate : trimmedParts) {
                           if (Intrinsics.areEqual((String) candidate, "auth")) {
                              authOption = candidate;
                              break;
                           }
                        }

                        qop = (String) authOption;
                        if (qop == null) {
                           qop = (String) params.get("qop");
                        }
                     } else {
                        qop = (String) params.get("qop");
                     }

                     String opaque = (String) params.get("opaque");
                     String algorithm = (String) params.get("algorithm");
                     if (algorithm == null) {
                        algorithm = "MD5";
                     }

                     // Client nonce: the first 16 characters of a random UUID with its dashes
                     // removed.
                     String uuid = UUID.randomUUID().toString();
                     Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                     String cnonce = Strings.take(16, StringJvmUtils.replace(uuid, "-", ""));
                     HttpRequest request = response.request;
                     String path = request.url.encodedPath();
                     String query = request.url.encodedQuery();
                     String querySuffix = "";
                     if (query != null) {
                        String withMark = "?".concat(query);
                        if (withMark != null) {
                           querySuffix = withMark;
                        }
                     }

                     // The digest uri is the encoded path plus ?query when the URL has a query,
                     // e.g. /dav/a.mp3?x=1.
                     String uri = path.concat(querySuffix);
                     StringBuilder credentials = new StringBuilder();
                     // For this method first holds the username and second the password. HA1
                     // hashes username:realm:password and HA2 hashes method:uri.
                     String username = (String) this.first;
                     credentials.append(username);
                     credentials.append(":");
                     credentials.append(realm);
                     credentials.append(":");
                     credentials.append((String) this.second);
                     String ha1 = md5Hex(credentials.toString());
                     String ha2 = md5Hex(request.method + ":" + uri);
                     String digest;
                     // Any qop containing auth selects the form with nonce count 00000001 and the
                     // client nonce. Otherwise the response hashes only HA1, nonce and HA2.
                     if (qop != null && Strings.contains(qop, "auth", false)) {
                        digest = md5Hex(ha1 + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2);
                     } else {
                        digest = md5Hex(ha1 + ":" + nonce + ":" + ha2);
                     }

                     StringBuilder header = new StringBuilder();
                     StringBuilder head = new StringBuilder();
                     head.append("Digest username=\"");
                     head.append(username);
                     head.append("\", realm=\"");
                     head.append(realm);
                     head.append("\", nonce=\"");
                     head.append(nonce);
                     head.append("\", uri=\"");
                     head.append(uri);
                     head.append("\", response=\"");
                     head.append(digest);
                     head.append("\"");
                     header.append(head.toString());
                     // The algorithm is echoed unquoted, and is MD5 when the challenge named none.
                     header.append(", algorithm=".concat(algorithm));
                     if (opaque != null) {
                        header.append(", opaque=\"" + opaque + "\"");
                     }

                     // qop, nc and cnonce are sent on the same condition that added them to the
                     // hash, so header and response agree.
                     if (qop != null && Strings.contains(qop, "auth", false)) {
                        header.append(", qop=auth, nc=00000001, cnonce=\"" + cnonce + "\"");
                     }

                     String headerValue = header.toString();
                     Intrinsics.checkNotNullExpressionValue(headerValue, "toString(...)");
                     // The retried request is the original one with the Authorization header set
                     // to the built value.
                     RequestBuilder builder = request.newBuilder();
                     builder.setHeader("Authorization", headerValue);
                     return builder.build();
                  }
               }
            }
         }
      }
   }

   /**
    * first is the Context. This creates the updates channel with importance 2 only if it does not
    * exist yet, so an existing channel is never modified. Nothing happens when the
    * NotificationManager service is unavailable.
    */
   public void ensureNotificationChannel() {
      NotificationManager manager = ((Context) this.first).getSystemService(NotificationManager.class);
      if (manager != null) {
         if (manager.getNotificationChannel("updates") == null) {
            NotificationChannel channel = new NotificationChannel("updates", "版本更新", 2);
            channel.setDescription("新版本下载进度");
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
         }

      }
   }

   /**
    * Linear search by exact id over a fresh loadServers result, so each call re-reads and
    * re-parses the stored JSON. Returns the first match or null.
    */
   public ServerConfig findServer(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      Iterator iterator = this.loadServers().iterator();

      Object server;
      while (true) {
         if (iterator.hasNext()) {
            server = iterator.next();
            if (!Intrinsics.areEqual(((ServerConfig) server).id, id)) {
               continue;
            }
         } else {
            server = null;
         }

         return (ServerConfig) server;
      }
   }

   /**
    * Returns null once the extension class is known to be absent. Otherwise each call repeats the
    * lookup while holding the flag's lock and builds a new extractor, passing args to its
    * constructor.
    */
   public Extractor createExtractor(Object... args) {
      AtomicBoolean missing = (AtomicBoolean) this.second;
      Constructor constructor = null;
      synchronized (missing) {
         // A missing extension class is remembered so the lookup is not retried.
         if (!((AtomicBoolean) this.second).get()) {
            try {
               constructor = ((org.apache.commons.net.imap.a_2) this.first).a();
            } catch (ClassNotFoundException e) {
               ((AtomicBoolean) this.second).set(true);
            } catch (Exception e) {
               // Other lookup failures are wrapped and thrown while the flag stays unset, so the
               // next call tries again.
               throw new RuntimeException("Error instantiating extension", e);
            }
         }
      }

      if (constructor == null) {
         return null;
      } else {
         try {
            // Any constructor failure, including a wrong argument count, surfaces as
            // IllegalStateException.
            return (Extractor) constructor.newInstance(args);
         } catch (Exception e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
         }
      }
   }

   /**
    * One stored entry as saveServers writes it, or null when the id, the host or the protocol is
    * missing or unknown. A missing or out-of-range port means the protocol's default.
    */
   public static ServerConfig parseServer(JSONObject object) {
      String id = object.optString("id");
      String host = object.optString("host");
      // Blank ids or hosts reject the entry; optString reads absent keys as empty strings, so
      // missing ones count as blank.
      if (id.trim().length() == 0 || host.trim().length() == 0) {
         return null;
      }
      app.remote2.Protocol protocol;
      try {
         // Protocol must match an enum constant name exactly; an absent value reads as the empty
         // string, which valueOf rejects.
         protocol = app.remote2.Protocol.valueOf(object.optString("protocol"));
      } catch (IllegalArgumentException e) {
         return null;
      }
      Integer port = null;
      // isNull is true both for an absent key and for JSON null, which saveServers writes for a
      // default port. Values such as 0 or 70000 also leave port null.
      if (!object.isNull("port")) {
         int value = object.optInt("port");
         if (value >= 1 && value <= 65535) {
            port = value;
         }
      }
      // Absent text fields become empty strings and the two flags false.
      return new ServerConfig(id, protocol, object.optString("name"), host, port, object.optString("share"),
            object.optString("path"), object.optString("username"), object.optString("domain"),
            object.optBoolean("secure"), object.optBoolean("trust_self_signed"));
   }

   /**
    * first is PlayerPrefs. Reads the array saveServers stored, dropping elements that are not
    * objects or that parseServer rejects. An absent key or any parse error yields an empty list.
    */
   public List loadServers() {
      String json = ((PlayerPrefs) this.first).prefs.getString("remoteServers", null);
      List servers = CollectionsKt.emptyList();
      if (json == null) {
         return servers;
      } else {
         try {
            JSONArray array = new JSONArray(json);
            W1.c_2 range = AppUtils.rangeUntil(0, array.length());
            ArrayList list = new ArrayList<>();
            Iterator iterator = range.iterator();

            while (((W1.b_2) iterator).c) {
               JSONObject object = array.optJSONObject(((W1.b_2) iterator).a());
               ServerConfig server = null;
               if (object != null) {
                  server = parseServer(object);
               }

               if (server != null) {
                  list.add(server);
               }
            }

            // Assigned only after the whole array is walked, so an exception midway returns the
            // empty list rather than a partial one.
            servers = list;
         } catch (Exception e) {
         }

         return servers;
      }
   }

   /**
    * Here first is the DiskCache and second the key prefix. Returns the bytes of a block only when
    * its file exists and holds exactly expectedLength bytes; otherwise it returns null. Example:
    * prefix abc and index 7 read abc/7.blk.
    */
   public byte[] readBlock(int expectedLength, long blockIndex) {
      DiskCache cache = (DiskCache) this.first;
      String prefix = (String) this.second;
      byte[] result = null;
      if (blockIndex >= 0L && expectedLength > 0) {
         String key = prefix + "/" + blockIndex + ".blk";
         File file = new File(cache.directory, key);
         // A missing or non-regular file drops any cache record for the key, passing false to
         // removeEntry.
         if (!file.isFile()) {
            cache.removeEntry(key, false);
         } else {
            byte[] data;
            try {
               data = AppUtils.readFileBytes(file);
            } catch (Exception e) {
               // A read failure returns null but leaves the record in place.
               return result;
            }

            // A size mismatch drops the record, this time passing true, and returns null.
            if (data.length != expectedLength) {
               cache.removeEntry(key, true);
            } else {
               file.setLastModified(System.currentTimeMillis());
               long size = data.length;
               synchronized (cache.lock) {
                  // Re-inserting the entry marks it as most recently used.
                  Long previous = cache.entries.remove(key);
                  // A file found on disk without a record is adopted and its size added to
                  // totalSize; a known entry keeps its recorded size.
                  if (previous == null) {
                     cache.totalSize += size;
                  }

                  cache.entries.put(key, previous != null ? previous.longValue() : size);
                  result = data;
               }
            }
         }
      }

      return result;
   }

   /**
    * first maps each email to a count and second to an absolute retry time on the same clock as
    * now. The delay passes through AppUtils.coerceLong with bounds 1000 and 3600000 before being
    * added to now, and the email's count is set to 5.
    */
   public long setRetryAfter(long now, long delayMs, String email) {
      Intrinsics.checkNotNullParameter(email, "email");
      long retryAt = now + AppUtils.coerceLong(delayMs, 1000L, 3600000L);
      Long boxedRetryAt = retryAt;
      ((HashMap) this.second).put(email, boxedRetryAt);
      ((HashMap) this.first).put(email, 5);
      return retryAt;
   }

   /**
    * Returns the stored time only while it is still after now, else 0; expired entries stay in the
    * map. Example: stored 5000 with now 5000 gives 0.
    */
   public long getRetryAfter(long now, String email) {
      Intrinsics.checkNotNullParameter(email, "email");
      Long retryAt = (Long) ((HashMap) this.second).get(email);
      if (retryAt != null) {
         if (retryAt.longValue() <= now) {
            retryAt = null;
         }

         if (retryAt != null) {
            return retryAt;
         }
      }

      return 0L;
   }

   /**
    * second holds the SecretStore; since the key comes from passwordKey, the same id always reads
    * the same entry.
    */
   public String loadPassword(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      String key = passwordKey(id);
      return ((SecretStore) this.second).getSecret(key);
   }

   /**
    * first is the Context and second the DownloadState. Its progress fields are reset before the
    * permission checks, so they are cleared even when nothing is shown.
    */
   public void showNotification(String label, String text, boolean success) {
      Intrinsics.checkNotNullParameter(label, "label");
      Intrinsics.checkNotNullParameter(text, "text");
      DownloadState state = (DownloadState) this.second;
      state.lastPercent = -1;
      state.lastNotifiedAt = -4611686018427387904L;
      // From API 33, posting needs the POST_NOTIFICATIONS runtime permission; without it the
      // method returns silently. The notifications-enabled switch is then checked on every
      // version.
      if (Build.VERSION.SDK_INT >= 33) {
         Context context = (Context) this.first;
         if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0) {
            return;
         }
      }

      if (!NotificationManagerCompat.from((Context) this.first).areNotificationsEnabled()) {
         return;
      }

      this.ensureNotificationChannel();
      NotificationBuilder builder = new NotificationBuilder((Context) this.first);
      int icon;
      if (success) {
         icon = android.R.drawable.stat_sys_download_done;
      } else {
         icon = android.R.drawable.stat_notify_error;
      }

      builder.notification.icon = icon;
      String suffix;
      if (success) {
         suffix = " 已下载";
      } else {
         suffix = " 下载没完成";
      }

      // Title built by a_2.v from a fixed prefix, the label and the success or failure suffix.
      // Both title and text pass through NotificationBuilder.limitLength.
      builder.contentTitle = NotificationBuilder.limitLength(org.bouncycastle.jcajce.provider.digest.a_2.v("Sub-box ", label, suffix));
      builder.contentText = NotificationBuilder.limitLength(text);
      builder.setFlag(16);
      // Tapping opens the app's launch activity; without a launch intent the notification has no
      // content intent.
      Intent launchIntent = ((Context) this.first).getPackageManager().getLaunchIntentForPackage(((Context) this.first).getPackageName());
      PendingIntent contentIntent;
      if (launchIntent == null) {
         contentIntent = null;
      } else {
         contentIntent = PendingIntent.getActivity((Context) this.first, 0, launchIntent, 201326592);
      }

      builder.contentIntent = contentIntent;

      try {
         // Fixed id 4207 with no tag, so each call replaces the previous result notification; any
         // failure while posting is ignored.
         NotificationManagerCompat.from((Context) this.first).notify(null, 4207, builder.build());
      } catch (Throwable e) {
      }

   }

   /**
    * Here first is the DiskCache and second the key prefix. Data is written to a temp file named
    * from the index and System.nanoTime, then renamed onto prefix/blockIndex.blk under the cache
    * lock, so the final name only ever appears on a fully written file. Negative indexes and empty
    * data are ignored.
    */
   public void writeBlock(long blockIndex, byte[] data) {
      DiskCache cache = (DiskCache) this.first;
      String prefix = (String) this.second;
      if (blockIndex >= 0L && data.length != 0) {
         File directory = new File(cache.directory, prefix);
         String key = prefix + "/" + blockIndex + ".blk";
         File target = new File(cache.directory, key);
         File temp = new File(directory, blockIndex + "." + System.nanoTime() + ".tmp");

         try {
            if (directory.isDirectory() || directory.mkdirs()) {
               AppUtils.writeFileBytes(temp, data);
               synchronized (cache.lock) {
                  // If the rename fails, an existing target is deleted and the rename is retried
                  // once. A second failure deletes the temp file and records nothing.
                  if (!temp.renameTo(target)) {
                     target.delete();
                     if (!temp.renameTo(target)) {
                        temp.delete();
                        return;
                     }
                  }

                  // Replacing an entry subtracts its old size first, so totalSize changes only by
                  // the difference. Example: overwriting 100 bytes with 150 adds 50.
                  Long previous = cache.entries.put(key, (long) data.length);
                  if (previous != null) {
                     cache.totalSize -= previous;
                  }

                  cache.totalSize += (long) data.length;
                  cache.evictUntil(key);
               }
            }
         } catch (Exception e) {
            // Any exception removes the temp file; a directory that cannot be created skips the
            // write without creating one.
            temp.delete();
         }
      }

   }

   /**
    * first is PlayerPrefs. Writes every server as a JSON object with the keys parseServer reads,
    * and stores the array under remoteServers with apply, which commits asynchronously.
    */
   public void saveServers(ArrayList list) {
      try {
         JSONArray array = new JSONArray();
         for (ServerConfig server : (ArrayList<ServerConfig>) list) {
            JSONObject object = new JSONObject().put("id", server.id).put("protocol", server.protocol.name()).put("name", server.name)
                  .put("host", server.host);
            Object port = server.port;
            // A default port is written as explicit JSON null so the key is present; parseServer
            // maps it back to a null port.
            if (port == null) {
               port = JSONObject.NULL;
            }

            JSONObject entry = object.put("port", port).put("share", server.share).put("path", server.path).put("username", server.username)
                  .put("domain", server.domain).put("secure", server.secure).put("trust_self_signed", server.trustSelfSigned);
            Intrinsics.checkNotNullExpressionValue(entry, "put(...)");
            array.put(entry);
         }

         String json = array.toString();
         Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
         ((PlayerPrefs) this.first).prefs.edit().putString("remoteServers", json).apply();
      } catch (Throwable thrown) {
         // rethrowUnchecked throws on its own, so this throw is never reached; the throw form only
         // lets the compiler see that the branch ends here.
         throw rethrowUnchecked(thrown);
      }
   }

   @Override
   public DataSource createDataSource() {
      // Here first is the RemoteClient and second the upstream factory. Every call builds a new
      // source.
      return new SchemeRoutingSource(((DefaultDataSource.Factory) this.second).createDataSource(), new UriDataSource((RemoteClient) this.first));
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
