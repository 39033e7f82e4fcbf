package app.ui2;

/**
 * The subtitle panel's buttons, picked by kind: 0 and 1 load a subtitle, 2 write the offset back,
 * 3 feedback, 4/5 move the subtitle 0.5 s earlier/later, 6/7 move it up/down 4 dp, 8/9 make the
 * text 2 px smaller/larger. Steps go to the panel's callbacks as deltas.
 */
public final class ControlBarAction implements Q1.a_2 {
    public static final int FONT_STEP = 2;
    public static final int POSITION_STEP = 4;
    public static final long OFFSET_STEP_MS = 500L;

    public final ControlBar2 bar;
    public final int kind;

    public ControlBarAction(ControlBar2 bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    private static void run(Q1.a_2 action) {
        if (action != null) action.b();
    }

    @Override
    public final Object b() {
        ControlBar2 bar = this.bar;
        switch (this.kind) {
            case 0:
            case 1:
                run(bar.onLoadFile);
                break;
            case 2:
                run(bar.onWriteback);
                break;
            case 3:
                run(bar.onFeedback);
                break;
            case 4:
                bar.onMoveLater.a(Long.valueOf(-OFFSET_STEP_MS));
                break;
            case 5:
                bar.onMoveLater.a(Long.valueOf(OFFSET_STEP_MS));
                break;
            case 6:
                bar.onMoveEarlier.a(Integer.valueOf(POSITION_STEP));
                break;
            case 7:
                bar.onMoveEarlier.a(Integer.valueOf(-POSITION_STEP));
                break;
            case 8:
                bar.onStyleChange.a(Integer.valueOf(-FONT_STEP));
                break;
            default:
                bar.onStyleChange.a(Integer.valueOf(FONT_STEP));
                break;
        }
        return D1.h_2.a;
    }
}
