/*
 * Implements the two-argument callback d, picking one of three behaviours by the kind fixed at
 * construction. Kind 0 compares two Pairs by their String first components, kind 1 forwards a name
 * and a JSONObject to SubBoxBridge.dispatch, and any other kind records a tracking event and
 * returns Unit.
 */
package app.cover;

import kotlin.Pair;
import kotlin.Unit;
import android.os.Handler;

import club.alreto.subbox.SubBoxBridge;

import org.json.JSONObject;

import app.media3.EventTracker;

public final class BinaryFunction implements Q1.p_2 {
    public final int kind;

    public BinaryFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object d(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // Orders pairs by their first string, code point by code point
                Pair leftPair = (Pair) first;
                Pair rightPair = (Pair) second;
                String leftText = (String) leftPair.getFirst();
                String rightText = (String) rightPair.getFirst();
                // Comparing code points rather than UTF-16 chars, as String.compareTo does, orders
                // characters outside the Basic Multilingual Plane by their real value.
                int[] leftCodePoints = leftText.codePoints().toArray();
                int[] rightCodePoints = rightText.codePoints().toArray();
                int min = Math.min(leftCodePoints.length, rightCodePoints.length);
                int i = 0;
                while (i < min) {
                    int leftCodePoint = leftCodePoints[i];
                    int rightCodePoint = rightCodePoints[i];
                    if (leftCodePoint != rightCodePoint) {
                        // The difference cannot overflow because code points lie between 0 and
                        // 0x10FFFF.
                        return Integer.valueOf(leftCodePoint - rightCodePoint);
                    }
                    i++;
                }
                // When one string is a prefix of the other, the shorter sorts first; for "ab"
                // against "abc" both loop steps match and the result is 2 - 3 = -1.
                return Integer.valueOf(leftCodePoints.length - rightCodePoints.length);
            case 1:
                return SubBoxBridge.dispatch((String) first, (JSONObject) second);
            default:
                String name = (String) first;
                JSONObject params = (JSONObject) second;
                Handler handler = EventTracker.mainHandler;
                // The event name is passed as both of the first two arguments.
                EventTracker.trackEvent(name, name, null, params);
                return Unit.INSTANCE;
        }
    }
}
