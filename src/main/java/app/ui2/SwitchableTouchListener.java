/*
 * Serves two touch behaviours, chosen by mode. Mode 0 treats touches on a DanmakuBar's danmaku
 * view as taps on items and seeks to the tapped item's time on release. Any other mode drives
 * drag-to-reorder of a row in a DecoderOrderPanel's engine list: the row follows the finger, and
 * on release the engines list is rebuilt in the new order, redrawn and passed to the panel's host.
 * The drag state, the start y and the snapshot of row centres, lives in the panel, so ACTION_DOWN
 * must come before the move and release events.
 */
package app.ui2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.playback.PlayerEngine;

import java.util.ArrayList;

public final class SwitchableTouchListener implements View.OnTouchListener {
   public final int mode;
   /**
    * target is a DanmakuBar in mode 0 and a DecoderOrderPanel otherwise, and a mismatched type
    * fails the cast in onTouch.
    */
   public final Object target;

   public SwitchableTouchListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch (this.mode) {
         case 0: {
            DanmakuBar danmakuBar = (DanmakuBar)this.target;
            Long timeMs = danmakuBar.danmakuView.findItemAt(event.getX(), event.getY());
            // Any event over an item is consumed, but only ACTION_UP (1) seeks, so a tap seeks
            // once. An event that misses returns false, so the view handles it normally.
            if (timeMs != null) {
               long position = timeMs;
               if (event.getAction() == 1) {
                  danmakuBar.seekTo(position);
               }

               return true;
            }

            return false;
         }
         default: {
            DecoderOrderPanel panel = (DecoderOrderPanel)this.target;
            ViewGroup engineList = panel.engineList;
            GradientDrawable drawable = null;
            switch (event.getActionMasked()) {
               // ACTION_DOWN snapshots each row's vertical center in screen coordinates, to match
               // getRawY used later.
               case 0: {
                  panel.dragStartY = event.getRawY();
                  int childCount = engineList.getChildCount();
                  // The centres are taken once at the start of the drag, so they describe the
                  // layout before the dragged row moves.
                  int[] centers = new int[childCount];

                  for(int i = 0; i < childCount; ++i) {
                     View child = engineList.getChildAt(i);
                     int[] location = new int[2];
                     child.getLocationOnScreen(location);
                     centers[i] = child.getHeight() / 2 + location[1];
                  }

                  panel.engineOrder = centers;
                  // While dragged, the row gets a raised elevation from panel.ui.dp(6) and a white
                  // background (-1 is 0xFFFFFFFF) when it has a GradientDrawable.
                  view.setElevation(panel.ui.dp(6));
                  Drawable background = view.getBackground();
                  if (background instanceof GradientDrawable) {
                     drawable = (GradientDrawable)background;
                  }
                  if (drawable != null) {
                     drawable.setColor(-1);
                  }

                  // This stops the parent list from intercepting the following move events, which
                  // would cut the drag short.
                  engineList.requestDisallowInterceptTouchEvent(true);
                  break;
               }
               case 1:
               case 3: {
                  int originalIndex = engineList.indexOfChild(view);
                  // Drop target is the last row whose center lies above the finger
                  int position = 0;
                  int targetIndex = 0;

                  // Example: centres 100, 200 and 300 with a release at raw y 250 give target 1,
                  // and a release above 100 keeps the default of 0.
                  for(int center : panel.engineOrder) {
                     if (event.getRawY() > (float)center) {
                        targetIndex = position;
                     }
                     ++position;
                  }

                  // ACTION_CANCEL (3) is handled exactly like ACTION_UP, so a cancelled drag also
                  // resets the row and applies the reorder.
                  view.setTranslationY(0.0F);
                  view.setElevation(0.0F);
                  Drawable background = view.getBackground();
                  if (background instanceof GradientDrawable) {
                     drawable = (GradientDrawable)background;
                  }
                  if (drawable != null) {
                     // -1117704 is the colour int 0xFFEEF1F8, set back after the white used while
                     // dragging.
                     drawable.setColor(-1117704);
                  }

                  // The check against engines.size() keeps remove in range if the list and the
                  // child views differ in count. A drop on the row's own slot changes nothing.
                  if (originalIndex >= 0 && targetIndex != originalIndex && originalIndex < panel.engines.size()) {
                     ArrayList updated = E1.i.i0(panel.engines);
                     PlayerEngine moved = (PlayerEngine)updated.remove(originalIndex);
                     // After remove the list is one shorter, and targetIndex is passed through
                     // m2.d_2.k with 0 and the new size before insertion.
                     updated.add(m2.d_2.k(targetIndex, 0, updated.size()), moved);
                     panel.engines = updated;
                     // engines is replaced before populateEngines runs, so the rebuilt rows follow
                     // the new order, and host.a receives the same list.
                     panel.populateEngines();
                     panel.host.a(panel.engines);
                  }
                  break;
               }
               case 2:
                  // ACTION_MOVE (2) offsets the row by the finger's raw-y distance from the drag
                  // start. Raw coordinates stay steady while the row moves, which view-relative
                  // ones wouldn't.
                  view.setTranslationY(event.getRawY() - panel.dragStartY);
                  break;
            }

            // Returning true for every action keeps the rest of the gesture's events coming to
            // this listener.
            return true;
         }
      }
   }
}
