package androidx.activity;

import kotlin.Unit;
import app.cover.PlayerPrefs;
import app.ui2.PlayerController;

/**
 * The app's R8 lambda group y_2: bound references to no-argument methods, selected by id (0:
 * PlayerController::refreshSubtitleUi, 16: PlayerPrefs::apiBase).
 */
public final class y_2 extends R1.f_2 implements Q1.a_2 {
    public final int id;

    public y_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int id) {
        super(arity, receiver, owner, name, signature, flags);
        this.id = id;
    }

    @Override
    public final Object b() {
        switch (this.id) {
            case 0:
                ((PlayerController) this.b).refreshSubtitleUi();
                return Unit.INSTANCE;
            default:
                return ((PlayerPrefs) this.b).apiBase();
        }
    }
}
