/*
 * Two-argument callback whose behaviour depends on kind. Kind 0 writes two integers into an
 * IntPair and hands that pair to a PlaybackController as its dimensions. Any other kind submits a
 * PostTask to a PlayerController's I/O executor. The constructor keeps its first argument in
 * target and its third in arg, so callers pass the IntPair or PlayerController first.
 */
package app.playback;

import kotlin.Unit;
import app.frame.IntPair;
import app.func.BinaryOperation;
import kotlin.jvm.internal.Intrinsics;
import app.ui.PostTask;
import app.ui2.PlayerController;
import club.lorsaren.player.PlaybackController;

public final class CallbackAdapter implements BinaryOperation {
   public final Object arg;
   public final int kind;
   public final Object target;

   public CallbackAdapter(Object arg, int kind, Object target) {
      this.kind = kind;
      this.target = arg;
      this.arg = target;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      switch (this.kind) {
         case 0:
            IntPair pair = (IntPair) this.target;
            PlaybackController player = (PlaybackController) this.arg;
            int firstValue = (Integer) first;
            int secondValue = (Integer) second;
            // The same IntPair instance is overwritten on every call, so any code still holding
            // the previous dimensions reference sees the new values.
            pair.first = firstValue;
            pair.second = secondValue;
            player.dimensions = pair;
            return Unit.INSTANCE;
         default:
            String dir = (String) first;
            Q1.l_2 done = (Q1.l_2) second;

            Intrinsics.checkNotNullParameter(dir, "dir");
            Intrinsics.checkNotNullParameter(done, "done");

            PlayerController controller = (PlayerController) this.target;
            controller.ioExecutor.execute(new PostTask((Object) done, (Object) controller, (Object) (String) this.arg, (Object) dir, 10));

            return Unit.INSTANCE;
      }
   }
}
