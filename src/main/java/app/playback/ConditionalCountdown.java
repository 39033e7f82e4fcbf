/*
 * Runnable that draws one frame for a request only while that request is still the controller's
 * current generation; otherwise it just releases the latch.
 */
package app.playback;

import app.render.FrameSize;
import club.lorsaren.player.PlaybackController;

import java.util.concurrent.CountDownLatch;

public final class ConditionalCountdown implements Runnable {
   public final PlaybackController player;
   public final int requestId;
   public final CountDownLatch latch;
   public final Integer start;
   public final Integer end;
   public final FrameSize range;

   public ConditionalCountdown(PlaybackController player, int requestId, CountDownLatch latch, Integer start, Integer end, FrameSize range) {
      this.player = player;
      this.requestId = requestId;
      this.latch = latch;
      this.start = start;
      this.end = end;
      this.range = range;
   }

   @Override
   public final void run() {
      PlaybackController self = this.player;
      int id = this.requestId;
      boolean current = self.isCurrentGeneration(id);
      CountDownLatch latch = this.latch;
      // A stale request still counts the latch down, so a thread waiting on it is released instead
      // of blocking. The current case passes the latch on to drawFrame.
      if (!current) {
         latch.countDown();
      } else {
         PlaybackController.drawFrame(self, id, latch, this.start, this.end, this.range);
      }
   }
}
