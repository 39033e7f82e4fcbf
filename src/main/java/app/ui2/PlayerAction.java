package app.ui2;


import kotlin.Unit;
/**
 * A ControlBar2 action, dispatched on {@code action}: 0 and 1 hide the bar and run the load-file callback, 2 hides it
 * and runs the write-back callback, 3 runs the feedback callback, 4/5 pass ±500 to onMoveLater, 6/7 pass ±8 to
 * onMoveEarlier, otherwise ±2 goes to onStyleChange.
 */
public final class PlayerAction implements Q1.a_2 {

    public final int action;
    public final ControlBar2 owner;

    public PlayerAction(ControlBar2 owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        switch (action) {
            case 0: {
                ControlBar2 review = owner;
                // The bar is hidden before the callback, so whatever loadFile opens appears with
                // the bar already gone.
                review.hide();
                Q1.a_2 loadFile = review.onLoadFile;
                if (loadFile != null) loadFile.b();
                return Unit.INSTANCE;
            }
            case 1: {
                ControlBar2 review = owner;
                review.hide();
                Q1.a_2 loadFile = review.onLoadFile;
                if (loadFile != null) loadFile.b();
                return Unit.INSTANCE;
            }
            case 2: {
                ControlBar2 review = owner;
                review.hide();
                Q1.a_2 writeback = review.onWriteback;
                if (writeback != null) writeback.b();
                return Unit.INSTANCE;
            }
            case 3: { // does not hide the bar
                Q1.a_2 feedback = owner.onFeedback;
                if (feedback != null) feedback.b();
                return Unit.INSTANCE;
            }
            case 4: {
                // onMoveLater takes a long (±500) and onMoveEarlier an int (±8). The sign of each
                // value gives the direction.
                owner.onMoveLater.a(500L);
                return Unit.INSTANCE;
            }
            case 5: {
                owner.onMoveLater.a(-500L);
                return Unit.INSTANCE;
            }
            case 6: {
                owner.onMoveEarlier.a(8);
                return Unit.INSTANCE;
            }
            case 7: {
                owner.onMoveEarlier.a(-8);
                return Unit.INSTANCE;
            }
            case 8: {
                // Action 8 passes -2. Any value not matched above, not only 9, passes +2.
                owner.onStyleChange.a(-2);
                return Unit.INSTANCE;
            }
            default: {
                owner.onStyleChange.a(2);
                return Unit.INSTANCE;
            }
        }
    }
}
