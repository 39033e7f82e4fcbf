/*
 * Drives a LibVLC MediaPlayer for one video layout and mirrors its progress in plain flags used
 * for events and log text. The LibVLC instance and the player are created on the first open and
 * kept afterwards. Both open and stop reset the flags and advance session, and open tags each new
 * event listener with that session. play reopens the stored uri once playback has ended, and pause
 * falls back to flag updates when the player is not playing.
 */
package app.playback;

import android.net.Uri;
import android.os.Handler;

import app.collect.ArrayCollection;
import app.cover.PlayerEventHandler;
import kotlin.jvm.internal.Intrinsics;
import app.log.Logger2;
import app.remote.TaggedCallback;
import text.StringUtils;
import club.alreto.subbox.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public final class VlcPlayerController {
   public boolean ready;
   public boolean ended;
   public boolean opened;
   public boolean playing;
   public boolean idle;
   /**
    * -1 marks an unknown duration: open and stop restore it, and updateDuration accepts only
    * positive values.
    */
   public long durationMs;
   public long positionMs;
   public Uri uri;
   public boolean viewsAttached;
   /**
    * Every open and stop bumps session, so a listener created by an earlier open holds an older
    * number than the current one.
    */
   public int session;
   public final VLCVideoLayout videoLayout;
   public final Handler handler;
   public final PlayerEventHandler eventSink;
   public MediaPlayer mediaPlayer;
   public LibVLC libVlc;
   public boolean errorReported;
   public final HashSet tracks;
   public int selectedTrack;
   public boolean retryPending;
   public final MainActivity activity;
   public String lastStatus;
   public Boolean cachedPlaying;
   public Boolean cachedState;

   public VlcPlayerController(MainActivity activity, VLCVideoLayout videoLayout, Handler handler, PlayerEventHandler eventSink) {
      Intrinsics.checkNotNullParameter(videoLayout, "layout");
      Intrinsics.checkNotNullParameter(handler, "handler");

      this.activity = activity;
      this.videoLayout = videoLayout;
      this.handler = handler;
      this.eventSink = eventSink;
      this.idle = true;
      this.durationMs = -1L;
      this.selectedTrack = -1;
      this.lastStatus = "";
      this.tracks = new HashSet();
   }

   public final void updateDuration(long durationMs) {
      if (durationMs > 0L && durationMs != this.durationMs) {
         this.durationMs = durationMs;
         Logger2.info("player", "VLC 状态 时长 " + durationMs + " ms");
         // The event is sent only once ready, so a duration learned earlier is stored silently.
         if (this.ready) {
            VlcIdle state = VlcIdle.INSTANCE;
            this.eventSink.invoke(state);
         }
      }
   }

   public final void open(Uri uri) {
      Intrinsics.checkNotNullParameter(uri, "uri");
      MediaPlayer player = this.mediaPlayer;
      // The player and LibVLC are created lazily on the first open and reused by later opens,
      // including after stop.
      if (player == null) {
         String[] options = new String[]{"--audio-time-stretch"};
         ArrayCollection args = new ArrayCollection(options, true);
         ArrayList list = new ArrayList(args);
         LibVLC vlc = new LibVLC(this.activity, list);
         String userAgent = "Mozilla/5.0 (Linux; Android 14; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36";
         // Setting the user agent is best effort: any failure is ignored and the instance is still
         // used.
         if (!StringUtils.isBlank(userAgent)) {
            try {
               vlc.setUserAgent(userAgent, userAgent);
            } catch (Throwable throwable) {
            }
         }

         try {
            player = new MediaPlayer(vlc);
            this.libVlc = vlc;
            this.mediaPlayer = player;
         } catch (Throwable error) {
            vlc.release();
            throw error;
         }
      }

      Logger2.info("player", "VLC 操作 打开 · 调用前 " + this.describeState());
      // The session is bumped before the listener is built, so the new TaggedCallback carries this
      // open's number.
      int currentSession = ++this.session;
      this.ready = false;
      this.ended = false;
      this.opened = true;
      this.playing = false;
      this.idle = true;
      this.durationMs = -1L;
      this.positionMs = 0L;
      this.uri = uri;
      this.errorReported = false;
      this.selectedTrack = -1;
      this.retryPending = false;
      this.lastStatus = "";
      this.cachedPlaying = null;
      this.cachedState = null;
      this.tracks.clear();
      player.setEventListener(new TaggedCallback(this, currentSession, 2));
      // Views are attached once and stay attached across opens until stop detaches them and clears
      // the flag.
      if (!this.viewsAttached) {
         player.attachViews(this.videoLayout, null, false, false);
         player.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
         this.viewsAttached = true;
      }

      LibVLC vlc = this.libVlc;
      if (vlc == null) {
         throw new IllegalStateException("LibVLC 没有加载");
      } else {
         Media media = new Media(vlc, uri);
         media.setHWDecoderEnabled(true, false);
         media.addOption(":network-caching=1500");
         media.addOption(":file-caching=300");
         media.addOption(":no-sub-autodetect-file");
         player.setMedia(media);
         // setMedia gives the player its own reference to the media, so the local Media is
         // released right away.
         media.release();
         player.play();
         Logger2.info("player", "VLC 操作 打开已返回 · " + this.describeState());
      }
   }

   public final void pause() {
      MediaPlayer player = this.mediaPlayer;
      if (player == null) {
         Logger2.info("player", "VLC 操作 暂停未执行 · 无播放器");
         return;
      }

      Object result;
      try {
         // A throwing isPlaying is captured as a D1.c_2 value and then read as false, so a failed
         // query counts as not playing.
         result = player.isPlaying();
      } catch (Throwable error) {
         result = new D1.c_2(error);
      }

      Boolean fallback = Boolean.FALSE;
      boolean isPlaying = (Boolean) (result instanceof D1.c_2 ? fallback : result);
      if (!this.ended && isPlaying) {
         Logger2.info("player", "VLC 操作 暂停 · 调用前 " + this.describeState());
         player.pause();
         this.playing = false;
         this.idle = true;
         Logger2.info("player", "VLC 操作 暂停完成 · " + this.describeState());
         return;
      }

      // When playback has ended or is not playing, player.pause is skipped but the flags are still
      // set, so the button returns to play.
      Logger2.info("player", "VLC 操作 暂停未执行 · " + this.describeState());
      this.playing = false;
      this.idle = true;
   }

   public final void play() {
      // After playback ends, the stored uri is reopened through open, which resets state, rebuilds
      // the media and starts it. Without a uri nothing happens.
      if (this.ended) {
         Uri current = this.uri;
         if (current == null) {
            Logger2.info("player", "VLC 操作 播放未执行 · 已结束但没有地址");
            return;
         }

         Logger2.info("player", "VLC 操作 播放 · 已结束，重新打开 · " + this.describeState());
         this.open(current);
      } else {
         MediaPlayer player = this.mediaPlayer;
         if (player == null) {
            Logger2.info("player", "VLC 操作 播放未执行 · 无播放器");
         } else {
            Logger2.info("player", "VLC 操作 播放 · 调用前 " + this.describeState());
            player.play();
            this.playing = true;
            this.idle = false;
            Logger2.info("player", "VLC 操作 播放完成 · " + this.describeState());
         }
      }
   }

   public final String describeState() {
      String status = "打开中";
      String playLabel = "播放";
      MediaPlayer player = this.mediaPlayer;
      if (player == null) {
         return org.bouncycastle.jcajce.provider.digest.a_2.c(this.positionMs, "无播放器 · 位置 ", " ms");
      } else {
         Object state;
         try {
            int playerState = player.getPlayerState();
            // Player states 0 to 7 map to fixed labels, and any other number is shown after a
            // prefix. A throwing query yields a fixed unknown label.
            switch (playerState) {
               case 0:
                  state = "空闲";
                  break;
               case 1:
                  state = "打开中";
                  break;
               case 2:
                  state = "缓冲";
                  break;
               case 3:
                  state = "播放";
                  break;
               case 4:
                  state = "暂停";
                  break;
               case 5:
                  state = "停止";
                  break;
               case 6:
                  state = "结束";
                  break;
               case 7:
                  state = "错误";
                  break;
               default:
                  state = "状态" + playerState;
            }
         } catch (Throwable error) {
            state = new D1.c_2(error);
         }

         String stateText = (String) (state instanceof D1.c_2 ? "状态未知" : state);

         Object isPlaying;
         try {
            if (player.isPlaying()) {
               isPlaying = "播放中";
            } else {
               isPlaying = "未播放";
            }
         } catch (Throwable error) {
            isPlaying = new D1.c_2(error);
         }

         String playingText = (String) (isPlaying instanceof D1.c_2 ? "播放未知" : isPlaying);

         // ended takes priority. Otherwise an unopened or ready controller gets the ready or
         // not-ready label, while an opened but not yet ready one keeps the initial opening label.
         if (this.ended) {
            status = "已结束";
         } else if (!this.opened || this.ready) {
            status = this.ready ? "已就绪" : "未就绪";
         }

         String buttonText = this.idle ? playLabel : "暂停";
         return stateText + " · " + playingText + " · " + status + " · 位置 " + this.positionMs + " ms · 按钮" + buttonText;
      }
   }

   public final void stop() {
      if (this.mediaPlayer != null || this.opened || this.ready) {
         Logger2.info("player", "VLC 操作 停止 · " + this.describeState());
      }

      ++this.session;
      this.opened = false;
      this.ready = false;
      this.playing = false;
      this.ended = false;
      this.idle = true;
      this.durationMs = -1L;
      this.positionMs = 0L;
      this.uri = null;
      MediaPlayer instance = this.mediaPlayer;
      if (instance != null) {
         // The listener is removed before stop is called, so events raised by stopping do not
         // reach it.
         instance.setEventListener(null);

         try {
            instance.stop();
         } catch (Throwable throwable) {
         }

         // Detaching clears viewsAttached, so the next open attaches the views again to the reused
         // player.
         if (this.viewsAttached) {
            try {
               instance.detachViews();
            } catch (Throwable throwable) {
            }

            this.viewsAttached = false;
         }

         // These fields are cleared only when a player exists. The player and LibVLC themselves
         // are kept, not released.
         this.errorReported = false;
         this.selectedTrack = -1;
         this.retryPending = false;
         this.lastStatus = "";
         this.cachedPlaying = null;
         this.cachedState = null;
         this.tracks.clear();
      }
   }
}
