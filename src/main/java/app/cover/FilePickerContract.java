package app.cover;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ui2.PlayerController;
import app.ui2.PlaySource;

import club.alreto.subbox.MainActivity;

public final class FilePickerContract extends androidx.fragment.app.n_2 {
    public final MainActivity activity;

    public FilePickerContract(MainActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Intent E(Context context, Object input) {
        String[] mimeTypes = (String[]) input;
        return l0(context, mimeTypes);
    }

    // 以当前播放的 content:// 地址作为选择器的初始位置
    @Override
    public final Intent l0(Context context, String[] mimeTypes) {
        Intent intent0 = super.l0(context, mimeTypes);
        Uri uriParse = null;
        MainActivity mainActivity = this.activity;
        PlayerController playerController = mainActivity.playerPage;
        // playerPage must already be initialized, or the picker cannot be built.
        if (playerController == null) Intrinsics.throwUninitializedPropertyAccessException("playerPage");
        PlaySource source = playerController.currentMedia;
        String uri = source != null ? source.uri : null;
        if (uri != null) {
            if (!Z1.q_2.l0(uri, "content://", false)) uri = null;
            if (uri != null) uriParse = Uri.parse(uri);
        }
        if (uriParse != null) {
            intent0.putExtra("android.provider.extra.INITIAL_URI", uriParse);
        }
        return intent0;
    }
}
