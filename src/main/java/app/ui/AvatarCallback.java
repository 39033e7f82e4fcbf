/*
 * Handles the two steps of changing a profile avatar for a ProfilePresenter, with kind selecting
 * the step. Kind 0 receives a Boolean result and passes it, together with a new kind-1 callback,
 * to the shared AccountManager.avatarPicker. Kind 1 receives the picked Bitmap and turns it into a
 * square 256x256 JPEG. It then writes that JPEG to the current account's avatar file and queues a
 * DispatchTask with the bytes on the presenter's executor.
 */
package app.ui;

import kotlin.Unit;
import functions.Callback;
import kotlin.jvm.internal.Intrinsics;
import common.ByteUtilsKt;
import app.cover.MainActivityResults;
import app.util.AppUtils;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

public final class AvatarCallback implements Callback {
    public final ProfilePresenter owner;
    public final int kind;

    public AvatarCallback(ProfilePresenter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean granted = (Boolean) obj;
                // Unboxing throws if the result is null.
                granted.booleanValue();
                ProfilePresenter presenter = this.owner;
                presenter.getClass();
                MainActivityResults picker = AccountManager.avatarPicker;
                // When no picker is registered, the result is dropped and nothing further happens.
                if (picker != null) {
                    picker.invoke(granted, new AvatarCallback(presenter, 1));
                }
                return Unit.INSTANCE;
            }
            default: {
                Bitmap bitmap = (Bitmap) obj;
                // A null bitmap or no current account ends the flow without writing any file.
                if (bitmap != null) {
                    ProfilePresenter presenter = this.owner;
                    // This cast needs the presenter to hold an AccountSession, which the
                    // five-argument constructor stores.
                    AccountSession session = (AccountSession) presenter.session;
                    AccountInfo account = session.getAccount();
                    if (account != null) {
                        String id = account.id;
                        // Center-crop to a square, scale to 256x256 and store it as JPEG.
                        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                        // For a 400x300 bitmap, min is 300, so the crop starts at x=50, y=0 and is
                        // 300x300; the scale step below then resamples it to 256x256 with
                        // filtering.
                        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - min) / 2, (bitmap.getHeight() - min) / 2, min, min);
                        Intrinsics.checkNotNullExpressionValue(cropped, "createBitmap(...)");
                        Bitmap scaled = Bitmap.createScaledBitmap(cropped, 256, 256, true);
                        Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                        byte[] data = stream.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(data, "toByteArray(...)");
                        // The file is written on the calling thread before the session update and
                        // before the task is queued, so the new JPEG is already on disk when
                        // either of them runs.
                        AppUtils.writeFileBytes(ByteUtilsKt.getAvatarFile((Context) presenter.context, id), data);
                        session.updateAvatar(null);
                        DispatchTask task = new DispatchTask(presenter, 2, data);
                        ((Executor) presenter.executor).execute(task);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
