/*
 * Draws timed text items over the video on the main thread, keeping every item ever added in
 * `items` and only the ones placed on screen in `activeItems`. `addItem` and `layoutItem` place an
 * item. They split its text into plain pieces and timed pieces, measure each piece, and choose a
 * lane. Top and bottom items are centred and get a `CentredDanmakuExpiry` posted for 3 s later.
 * All other items start off the right edge in a scrolling lane tracked by `rowTails`. `start`,
 * `pause`, `resume` and `resetAt` keep `startTimeMs` equal to the current time minus `playbackMs`,
 * and post or remove `frameTask`.
 */
package app.playback;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.tasks.DelayedTask;
import android.content.Context;

/**
 * Draws danmaku over the video. Those placed "top" or "bottom" sit centred in stacked lanes.
 * All others start just past the right edge in a scrolling lane.
 */
public final class DanmakuOverlayView extends View {
    /**
     * Never mutated in place: it starts as an immutable empty list, and each add replaces it with
     * a new copy.
     */
    public List<Danmaku> items;
    /**
     * Placed items in insertion order. `onDraw` paints them in this order, `findItemAt` searches
     * them in reverse, and `isRowOccupied` scans them for lane clashes.
     */
    public final ArrayList<ShownDanmaku> activeItems;
    public final Paint paint;
    public final DelayedTask frameTask;
    public final Handler handler;
    public boolean paused;
    public int playbackMs;
    /**
     * Clock origin as wall-clock time. For example, with the clock at 100000 ms and `playbackMs`
     * at 4000, it becomes 96000.
     */
    public long startTimeMs;
    public final float rowHeight;
    /**
     * Indexed by scrolling lane number. Each entry records how far right that lane's last item,
     * plus a gap, reaches when it enters.
     */
    public final ArrayList<LaneTail> rowTails;

    public DanmakuOverlayView(Context ctx) {
        super(ctx, null, 0);
        this.items = Collections.emptyList();
        this.activeItems = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.paused = true;
        this.rowHeight = 60.0f;
        this.rowTails = new ArrayList<>();
        // Flag 1 is `Paint.ANTI_ALIAS_FLAG`, and the shadow colour -16777216 is opaque black.
        Paint paint = new Paint(1);
        paint.setTextSize(42.0f);
        paint.setFakeBoldText(true);
        paint.setShadowLayer(3.0f, 2.0f, 2.0f, -16777216);
        this.paint = paint;
        // Posted to `handler` by `start` and `resume`, and removed by `stop` and `pause`.
        this.frameTask = new DelayedTask(12, this);
    }

    /**
     * Stores the item in every case, but returns false without placing it while the view has no
     * size yet, because lane and centre maths need `getWidth` and `getHeight`. Otherwise it
     * resyncs the clock to the given position. It places the item only if no active item has the
     * same id, and a duplicate only triggers a redraw.
     */
    public final boolean addItem(Danmaku item, int playbackPositionMs) {
        List<Danmaku> merged = new ArrayList<>(this.items);
        merged.add(item);
        this.items = merged;
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        this.playbackMs = playbackPositionMs;
        this.startTimeMs = System.currentTimeMillis() - playbackPositionMs;
        Iterator<ShownDanmaku> it = this.activeItems.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().cue.id == item.id) {
                    invalidate();
                    break;
                }
            } else {
                layoutItem(item);
                invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Returns how many items were added, which equals `list.size()`. Nothing is laid out here.
     */
    public final int appendSubtitles(ArrayList<Danmaku> list) {
        int sizeBefore = this.items.size();
        List<Danmaku> merged = new ArrayList<>(this.items);
        merged.addAll(list);
        this.items = merged;
        return this.items.size() - sizeBefore;
    }

    public final void start(int startMs) {
        // Clearing first removes any pending `frameTask`, so calling `start` twice never leaves
        // two frame loops posted.
        stop();
        this.paused = false;
        this.playbackMs = startMs;
        this.startTimeMs = System.currentTimeMillis() - startMs;
        this.handler.post(this.frameTask);
    }

    public final void stop() {
        this.paused = true;
        this.handler.removeCallbacks(this.frameTask);
        this.activeItems.clear();
        this.rowTails.clear();
        invalidate();
    }

    /**
     * Unlike `stop`, this keeps the placed items and `playbackMs`, so `resume` can carry on from
     * the same point.
     */
    public final void pause() {
        this.paused = true;
        this.handler.removeCallbacks(this.frameTask);
    }

    public final void resume() {
        // An early return while running keeps `frameTask` from being posted twice.
        if (!this.paused) {
            return;
        }
        this.paused = false;
        // Time spent paused is left out. For example, paused at 10000 ms and resumed when the
        // clock reads 50000, the origin becomes 40000.
        this.startTimeMs = System.currentTimeMillis() - this.playbackMs;
        this.handler.post(this.frameTask);
    }

    /**
     * Used for a jump in position: it empties the screen and lanes but leaves `paused` and any
     * posted `frameTask` alone.
     */
    public final void resetAt(int startMs) {
        this.playbackMs = startMs;
        this.startTimeMs = System.currentTimeMillis() - startMs;
        this.activeItems.clear();
        this.rowTails.clear();
        invalidate();
    }

    /**
     * Scans from the newest active item to the oldest, so among overlapping items the one drawn
     * last wins. It returns the `timeMs` of the first timed piece under the point, or null.
     */
    public final Long findItemAt(float x, float y) {
        int i = this.activeItems.size() - 1;
        if (i < 0) {
            return null;
        }
        while (true) {
            int prev = i - 1;
            ShownDanmaku item = this.activeItems.get(i);
            float rowTopPx = item.top;
            float rowYPx = this.paint.getFontMetrics().descent + item.top;
            // `item.top` is a text baseline. The hit band runs from one text size plus 16 px above
            // it to the descent plus 16 px below it. For a baseline of 102, it starts at y = 44.
            if (!(y < (rowTopPx - this.paint.getTextSize()) - 16.0f) && !(y > rowYPx + 16.0f)) {
                float left = item.left;
                Iterator<MeasuredPiece> it = ((ArrayList<MeasuredPiece>) item.segments).iterator();
                while (it.hasNext()) {
                    MeasuredPiece seg = it.next();
                    float right = left + seg.width;
                    Long l = seg.timeMs;
                    // Only timed pieces respond, with 12 px of horizontal slack. Plain pieces just
                    // move `left` on.
                    if (l != null && x >= left - 12.0f && x <= right + 12.0f) {
                        return l;
                    }
                    left = right;
                }
            }
            if (prev < 0) {
                return null;
            }
            i = prev;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<ShownDanmaku> it = this.activeItems.iterator();
        while (it.hasNext()) {
            ShownDanmaku item = it.next();
            // -1 is opaque white, the default when `parseColor` throws.
            int color = -1;
            try {
                color = Color.parseColor(item.cue.color);
            } catch (Exception e) {
                // Unparsable colours fall back to white.
            }
            this.paint.setColor(color);
            float x = item.left;
            Iterator<MeasuredPiece> it2 = ((ArrayList<MeasuredPiece>) item.segments).iterator();
            while (it2.hasNext()) {
                MeasuredPiece seg = it2.next();
                // The underline marks exactly the pieces that `findItemAt` can return.
                this.paint.setUnderlineText(seg.timeMs != null);
                canvas.drawText(seg.text, x, item.top, this.paint);
                x += seg.width;
            }
        }
        // `paint` is shared with `layoutItem`'s `measureText`, so the underline is turned off
        // again after drawing.
        this.paint.setUnderlineText(false);
    }

    /**
     * Only centred, non-scrolling items block a lane. Baselines closer than 0.8 × 60 = 48 px count
     * as the same lane.
     */
    public final boolean isRowOccupied(float top) {
        ArrayList<ShownDanmaku> active = this.activeItems;
        if (active != null && active.isEmpty()) {
            return false;
        }
        Iterator<ShownDanmaku> it = active.iterator();
        while (it.hasNext()) {
            ShownDanmaku item = it.next();
            if (!item.scrolling && Math.abs(item.top - top) < this.rowHeight * 0.8d) {
                return true;
            }
        }
        return false;
    }

    /**
     * The split assumes matches come in start order without overlap. For "ab XY cd" with a match
     * from 3 to 5, it makes "ab ", the timed "XY" and " cd".
     */
    public final void layoutItem(Danmaku item) {
        List<TextPiece> segments;
        String text = item.text;
        ArrayList<NameMatch> matches = ClassifierHolder.classify(text);
        if (matches.isEmpty()) {
            segments = Collections.singletonList(new TextPiece(text, null));
        } else {
            // Capacity 2n+1 covers one gap before each match plus a trailing remainder.
            ArrayList<TextPiece> segs = new ArrayList<>((matches.size() * 2) + 1);
            int pos = 0;
            for (NameMatch m : matches) {
                if (m.start > pos) {
                    String substring = text.substring(pos, m.start);
                    segs.add(new TextPiece(substring, null));
                }
                // The timed piece shows the match's own text rather than a substring of `text`.
                segs.add(new TextPiece(m.text, m.timeMs));
                pos = m.end;
            }
            if (pos < text.length()) {
                String substring2 = text.substring(pos);
                segs.add(new TextPiece(substring2, null));
            }
            segments = segs;
        }
        ArrayList<MeasuredPiece> itemSegments = new ArrayList<>(segments.size());
        for (TextPiece piece : segments) {
            float width = this.paint.measureText(piece.text);
            itemSegments.add(new MeasuredPiece(piece.text, width, piece.timeMs));
        }
        double sum = 0.0d;
        for (MeasuredPiece seg : itemSegments) {
            sum += seg.width;
        }
        float textWidth = (float) sum;
        if (Objects.equals(item.mode, "top")) {
            // Top lanes use the upper 40% of the height, with at least one lane. A height of 1000
            // gives 400 / 60 = 6 lanes.
            int laneCount = (int) ((getHeight() * 0.4d) / this.rowHeight);
            int lanes = laneCount < 1 ? 1 : laneCount;
            // Like scroll cues, the baseline is dropped by the 42 px text size into the lane.
            float top = 42.0f;
            int lane = 0;
            while (true) {
                if (lane >= lanes) {
                    break;
                }
                // Lane baselines are 42, 102, 162 and so on. If every lane is taken, `top` stays
                // 42 and the item overlaps the first lane.
                float topForLane = lane * this.rowHeight + 42.0f;
                if (isRowOccupied(topForLane)) {
                    lane++;
                } else {
                    top = topForLane;
                    break;
                }
            }
            // Text wider than the view gets a negative left edge, so both ends are clipped
            // equally.
            float left = (getWidth() / 2.0f) - (textWidth / 2.0f);
            this.activeItems.add(new ShownDanmaku(item, left, top, textWidth, false, itemSegments));
            // Both centred modes post the same task type after 3000 ms. Only the last argument
            // differs: 0 here and 1 for bottom.
            this.handler.postDelayed(new CentredDanmakuExpiry(this, item, 0), 3000L);
            return;
        }
        if (Objects.equals(item.mode, "bottom")) {
            int laneCount2 = (int) ((getHeight() * 0.4d) / this.rowHeight);
            int lanes2 = laneCount2 < 1 ? 1 : laneCount2;
            // Bottom lanes count upward from the bottom edge. A height of 1000 gives baselines
            // 940, 880 and so on, with 940 as the fallback.
            float top2 = getHeight() - this.rowHeight;
            int lane2 = 0;
            while (true) {
                if (lane2 >= lanes2) {
                    break;
                }
                float topForLane2 = getHeight() - ((lane2 + 1) * this.rowHeight);
                if (isRowOccupied(topForLane2)) {
                    lane2++;
                } else {
                    top2 = topForLane2;
                    break;
                }
            }
            float left2 = (getWidth() / 2.0f) - (textWidth / 2.0f);
            this.activeItems.add(new ShownDanmaku(item, left2, top2, textWidth, false, itemSegments));
            this.handler.postDelayed(new CentredDanmakuExpiry(this, item, 1), 3000L);
            return;
        }
        // Scrolling lanes share the full height, again with at least one lane.
        int laneCount3 = (int) (getHeight() / this.rowHeight);
        int lanes3 = laneCount3 < 1 ? 1 : laneCount3;
        float travelDistance = getWidth() + textWidth;
        // The fraction cancels, so `travelTime` is max(width × 0.15, 80) when width plus text
        // width is non-zero. A width of 1080 gives 162 and a gap of 81. A width of 400 gives 80
        // and a gap of 40.
        float travelTime = travelDistance / ((getWidth() + textWidth) / (getWidth() * 0.15f < 80.0f ? 80.0f : getWidth() * 0.15f));
        float minGap = travelTime * 0.5f;
        float minRightEnd = Float.MAX_VALUE;
        int bestLane = 0;
        int lane3 = 0;
        // Take the first lane whose tail has cleared 30% of the width; if none, the lane with the leftmost tail.
        while (true) {
            if (lane3 >= lanes3) {
                lane3 = bestLane;
                break;
            }
            // A lane is free if it has no tail entry yet or its tail ends left of 30% of the
            // width. If no lane is free, the loop falls back to `bestLane`.
            if (lane3 >= this.rowTails.size() || this.rowTails.get(lane3).end < getWidth() * 0.3d) {
                break;
            }
            if (this.rowTails.get(lane3).end < minRightEnd) {
                minRightEnd = this.rowTails.get(lane3).end;
                bestLane = lane3;
            }
            lane3++;
        }
        float top3 = lane3 * this.rowHeight;
        // Pads with zero-end tails so that `set(lane3)` is in range. A zero end counts as free
        // next time.
        while (this.rowTails.size() <= lane3) {
            this.rowTails.add(new LaneTail(top3, 0.0f));
        }
        // The item starts at x = width, so its right end is width + `textWidth`, and `minGap` is
        // added after that.
        float rightEnd = getWidth() + textWidth + minGap;
        this.rowTails.set(lane3, new LaneTail(top3, rightEnd));
        // The baseline sits 42 px below the lane top, matching the text size.
        this.activeItems.add(new ShownDanmaku(item, getWidth(), top3 + 42.0f, textWidth, true, itemSegments));
    }
}
