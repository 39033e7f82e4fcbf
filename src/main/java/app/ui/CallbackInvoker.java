/*
 * Runs the callback stored in a RequestBuilder's pending field at most once. Mode 0 first asks the
 * builder's condition and runs the fallback instead when it answers true. Every other mode runs
 * the pending callback directly.
 */
package app.ui;

import kotlin.Unit;
import app.state.RequestBuilder;

import kotlin.jvm.functions.Function0;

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
         Function0 earlier = (Function0) holder.pending;
         // The pending callback is taken and cleared before anything runs. A repeated or
         // re-entrant b() therefore finds null and does nothing, unless a new callback was stored
         // in the meantime.
         holder.pending = null;
         if (earlier != null) {
            // The condition's b() result is cast to Boolean, so it must return a non-null Boolean.
            // On true the earlier callback is dropped, not deferred.
            if ((Boolean) ((Q1.a_2) holder.condition).b()) {
               ((Q1.a_2) holder.fallback).b();
            } else {
               earlier.invoke();
            }
         }
         return Unit.INSTANCE;
      }
      default: {
         RequestBuilder holder = this.state;
         Function0 earlier = (Function0) holder.pending;
         holder.pending = null;
         if (earlier != null) {
            earlier.invoke();
         }
         return Unit.INSTANCE;
      }
      }
   }
}
