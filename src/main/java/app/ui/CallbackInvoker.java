package app.ui;

import app.cover.ConditionCheck;
import app.cover.FallbackAction;
import app.state.RequestBuilder;

/**
 * Runs the callback held in state.pending at most once. pending is cleared before the call, so a
 * re-entrant or repeated b() finds null and does nothing.
 */
public final class CallbackInvoker implements Q1.a_2 {
   public final int mode;
   public final RequestBuilder state;

   public CallbackInvoker(RequestBuilder state, int mode) {
      this.mode = mode;
      this.state = state;
   }

   @Override
   public final Object b() {
      switch(this.mode) {
      case 0: {
         RequestBuilder holder = this.state;
         Q1.a_2 earlier = (Q1.a_2) holder.pending;
         holder.pending = null;
         if (earlier != null) {
            // In mode 0, when the condition holds, the fallback runs instead of the pending
            // callback. Nothing runs at all when nothing was pending.
            if ((Boolean) ((ConditionCheck) holder.condition).b()) {
               ((FallbackAction) holder.fallback).b();
            } else {
               earlier.b();
            }
         }
         return D1.h_2.a;
      }
      default: {
         RequestBuilder holder = this.state;
         Q1.a_2 earlier = (Q1.a_2) holder.pending;
         holder.pending = null;
         if (earlier != null) {
            earlier.b();
         }
         return D1.h_2.a;
      }
      }
   }
}
