/*
 * Shows the account's signed-in devices. The constructor displays a loading placeholder and queues
 * FetchDevicesTask on the executor. renderDevices later replaces all content, using the devices
 * list, the serverUnsupported flag and the expandedIds set. Each device becomes a row in one card,
 * optionally followed by one line per entry. A bulk sign-out button appears when a non-current
 * device is listed. The row, button and expand tasks it creates receive the sheet itself.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.view.ViewGroup;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cover.ApiClient;
import app.cover.BackgroundTask;
import app.cover.DispatchTask;
import app.common.Counts;
import app.ui2.ActionTask2;
import app.ui2.ViewFactory;

public final class LoginDeviceSheet extends ScreenLayout {
   public final ApiClient loginApi;
   public final AccountSession sessionStore;
   public final Executor executor;
   /**
    * This stays null until it is assigned. renderDevices treats null as an empty list, so the
    * empty-state row is shown.
    */
   public ArrayList<JSONObject> devices;
   /**
    * Holds the ids of devices whose entries are listed under their row. LinkedHashSet ignores
    * duplicate ids.
    */
   public final LinkedHashSet<String> expandedIds;
   /**
    * When true, renderDevices shows only an explanatory message, with no list, footer or bulk
    * button.
    */
   public boolean serverUnsupported;

   public LoginDeviceSheet(MainActivity context, ApiClient api, AccountSession sessionStore, Executor executor, ActionTask2 onDismiss) {
      super(context, "登录的设备", onDismiss);
      this.loginApi = api;
      this.sessionStore = sessionStore;
      this.executor = executor;
      this.expandedIds = new LinkedHashSet<>();
      // This placeholder stays visible until renderDevices clears the content.
      TextView loading = ViewFactory.createTextWithDefaults(this.getUi(), "正在加载…", 13.0F, -10066330, false, 8);
      loading.setPadding(this.getUi().dp(4), this.getUi().dp(16), 0, 0);
      this.getContent().addView(loading);
      // The task runs on the executor, so the constructor returns with only the placeholder
      // showing.
      executor.execute(new FetchDevicesTask(this, 1));
   }

   public final void renderDevices() {
      // Every call rebuilds the screen from scratch. Without this, repeated renders would stack
      // duplicate cards.
      this.getContent().removeAllViews();
      if (this.serverUnsupported) {
         TextView unsupported = ViewFactory.createTextWithDefaults(this.getUi(), "服务器暂不支持查看登录的设备，更新服务端后可在这里管理。", 13.0F, -10066330, false, 8);
         unsupported.setPadding(this.getUi().dp(4), this.getUi().dp(16), this.getUi().dp(4), 0);
         this.getContent().addView(unsupported);
      } else {
         List list = this.devices;
         if (list == null) {
            list = CollectionsKt.emptyList();
         }
         // The time is captured once, so every relative time in one render uses the same reference
         // point.
         long now = System.currentTimeMillis();
         ViewGroup cardDevices = this.makeCard();
         Iterator iterator = list.iterator();
         int idx = 0;

         String platformLabel;
         while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIdx = idx + 1;
            // idx can only turn negative if the index overflows int.
            if (idx < 0) {
               E1.j_2.M();
               throw null;
            }
            JSONObject deviceObj = (JSONObject) item;
            // Dividers go between rows only, never before the first one.
            if (idx > 0) {
               cardDevices.addView(this.makeDivider());
            }

            String did = deviceObj.optString("id");
            boolean current = deviceObj.optBoolean("current");
            JSONArray entries = deviceObj.optJSONArray("entries");
            // Only the first entry feeds the device's summary line. The other entries appear only
            // when the row is expanded.
            JSONObject topEntry = entries != null ? entries.optJSONObject(0) : null;
            platformLabel = deviceObj.optString("platform");
            // A JSON null platform is treated the same as a missing one.
            platformLabel = deviceObj.isNull("platform") ? (String)null : platformLabel;
            if (platformLabel != null) {
               // This is a string switch on hashCode followed by equals. Known platform codes
               // become display labels, and "chrome" and "extension" share one label. An empty
               // code becomes null, so no platform is appended. Unknown codes pass through
               // unchanged.
               switch (platformLabel.hashCode()) {
                  case -1361128838:
                     if (platformLabel.equals("chrome")) {
                        platformLabel = "浏览器扩展";
                     }
                     break;
                  case -861391249:
                     if (platformLabel.equals("android")) {
                        platformLabel = "Android";
                     }
                     break;
                  case -612557761:
                     if (platformLabel.equals("extension")) {
                        platformLabel = "浏览器扩展";
                     }
                     break;
                  case 0:
                     if (platformLabel.equals("")) {
                        platformLabel = null;
                     }
                     break;
                  case 104461:
                     if (platformLabel.equals("ios")) {
                        platformLabel = "iOS";
                     }
                     break;
                  case 117588:
                     if (platformLabel.equals("web")) {
                        platformLabel = "网页";
                     }
                     break;
                  default:
               }
            } else {
               platformLabel = null;
            }

            String title = deviceObj.optString("name");
            if (Z1.i.u0(title)) {
               title = "未知设备";
            }

            title = E1.i.Y(E1.h_2.c0(new String[]{title, platformLabel}), " · ", null, null, null, 62);
            String topKind = topEntry != null ? topEntry.optString("kind") : null;
            String topVer = null;
            if (topEntry != null) {
               String rawVer = topEntry.optString("app_version");
               String checkedVer = rawVer;
               // The version is null when the key is absent or JSON null, so no version is passed
               // to the subtitle builder.
               if (rawVer == null || !topEntry.has("app_version") || topEntry.isNull("app_version")) {
                  checkedVer = null;
               }

               topVer = checkedVer;
            }

            long lastSeen = deviceObj.optLong("last_seen_at");
            String subtitle = android.support.v4.media.session.a_2.v(lastSeen, now, topKind, topVer, current);
            int entriesCount;
            if (entries != null) {
               entriesCount = entries.length();
            } else {
               entriesCount = 0;
            }

            // Only devices with more than one entry get the count suffix. For 3 entries, Counts.h
            // receives 3 and the two fixed pieces. For 0 or 1 entry an empty string is appended.
            String sub = org.bouncycastle.jcajce.provider.digest.a_2.d(subtitle, entriesCount > 1 ? Counts.h(entriesCount, " · ", " 个入口") : "");
            TextView kickBtn;
            // The current device gets no sign-out button, so this screen cannot sign the user out
            // of the device in use.
            if (current) {
               kickBtn = null;
            } else {
               kickBtn = this.makeActionButton("退出", true, new BackgroundTask(this, did, deviceObj, 3));
            }

            // A click task is attached only when there are several entries to expand or collapse.
            // Single-entry rows get null.
            cardDevices.addView(
               ScreenLayout.buildRow$default(this, title, sub, 0, kickBtn, false, entriesCount > 1 ? new DispatchTask(this, 5, did) : null, 20)
            );
            // For an expanded device every entry gets its own indented line. Entries that are not
            // JSON objects are skipped.
            if (expandedIds.contains(did) && entries != null) {
               int count = entries.length();

               for(int j = 0; j < count; ++j) {
                  JSONObject entry = entries.optJSONObject(j);
                  if (entry != null) {
                     String entryVer = entry.optString("app_version");
                     String shownVer = entryVer;
                     if (!entry.has("app_version") || entry.isNull("app_version")) {
                        shownVer = null;
                     }

                     String entryKind = entry.optString("kind");
                     // false is passed as the current flag for every per-entry line, even on the
                     // current device.
                     entryVer = android.support.v4.media.session.a_2.v(entry.optLong("last_seen_at"), now, entryKind, shownVer, false);
                     TextView inner = ViewFactory.createTextWithDefaults(this.getUi(), "· ".concat(entryVer), 12.0F, -10066330, false, 8);
                     inner.setPadding(this.getUi().dp(28), 0, this.getUi().dp(14), this.getUi().dp(8));
                     cardDevices.addView(inner);
                  }
               }
            }

            idx = nextIdx;
         }

         // An empty list, including a null devices field, still shows a card holding one
         // placeholder row.
         if (list.isEmpty()) {
            cardDevices.addView(
               ScreenLayout.buildRow$default(this, "没有登录中的设备", null, 0, null, false, null, 60)
            );
         }

         this.getContent().addView(cardDevices, this.makeSpacing(8));
         TextView footer = ViewFactory.createTextWithDefaults(this.getUi(), "退出某台设备后，它下次联网时回到未登录，本机数据保留。看到不认识的设备，退出后重新登录即可。", 12.0F, -10066330, false, 8);
         footer.setPadding(this.getUi().dp(4), this.getUi().dp(8), this.getUi().dp(4), 0);
         footer.setLineSpacing(0.0F, 1.3F);
         this.getContent().addView(footer);
         // Counts the devices that are not current. The overflow check mirrors a standard counting
         // helper and cannot trigger for a realistic list size.
         int othersCount = 0;
         if (!list.isEmpty()) {
            Iterator others = list.iterator();

            while(others.hasNext()) {
               if (!((JSONObject) others.next()).optBoolean("current") && ++othersCount < 0) {
                  throw new ArithmeticException("Count overflow has happened.");
               }
            }
         }

         // With only the current device listed, the bulk sign-out button is omitted.
         if (othersCount > 0) {
            this.getContent().addView(this.makeButton("退出其他所有设备", 2, new ActionTask(3, this)));
         }
      }

   }
}
