/*
 * Builds the profile screen's account row and its avatar, and reacts to taps through ClickHandler2
 * and AvatarCallback objects that call back into it. Its untyped fields hold different kinds of
 * objects depending on which constructor ran. The five-argument one stores a Context, ApiClient,
 * AccountSession, Executor, ViewFactory, FormatHolder and a main-thread Handler. The no-argument
 * one stores ConstantSupplier and MappingFunction objects and a CopyOnWriteArrayList.
 * makeAccountRow$default and makeAvatar cast fields to the first set of types, while refresh and
 * getTimestamp cast them to types the no-argument constructor stores.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import app.widget.FormatHolder;
import common.ByteUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import app.cover.ApiClient;
import app.cover.ConstantSupplier;
import app.messages.MappingFunction;
import app.ui2.ControllerHolder;
import app.ui2.PlayerControlsView;
import app.ui2.ViewFactory;

public final class ProfilePresenter {
    public Q1.a_2 callback;
    public Object context;
    public Object api;
    public Object session;
    public Object executor;
    public Object ui;
    public Object builder;
    /**
     * Final but untyped: either a CopyOnWriteArrayList of ControllerHolder entries iterated by
     * refresh, or a main-looper Handler from the five-argument constructor.
     */
    public final Object listeners;

    public ProfilePresenter() {
        this.callback = new ConstantSupplier(14);
        this.context = new ConstantSupplier(15);
        this.api = new ConstantSupplier(14);
        this.session = new ConstantSupplier(16);
        this.executor = new ConstantSupplier(17);
        this.ui = new ConstantSupplier(10);
        this.builder = new MappingFunction(8);
        this.listeners = new CopyOnWriteArrayList();
    }

    public ProfilePresenter(Context context, ApiClient api, AccountSession session, Executor executor, Q1.a_2 onClose) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.context = context;
        this.api = api;
        this.session = session;
        this.executor = executor;
        this.callback = onClose;
        this.ui = new ViewFactory(context);
        this.builder = new FormatHolder(context, 26);
        // The Handler is bound to the main looper, so anything posted through it runs on the UI
        // thread.
        this.listeners = new Handler(Looper.getMainLooper());
    }

    /**
     * Example: mask 6 sets both bits, so badge and trailing are ignored and the row holds only the
     * avatar, the text column and the logout button. Otherwise the order is avatar, text column,
     * optional badge, optional trailing view, then logout, all inside one container from
     * FormatHolder.
     */
    public static LinearLayout makeAccountRow$default(ProfilePresenter profilePresenter, AccountInfo accountInfo, String badge, View trailing, int mask) {
        // Set bits in mask select the default value of the matching argument.
        String badgeText = (mask & 2) != 0 ? null : badge;
        View trailingView = (mask & 4) != 0 ? null : trailing;
        FormatHolder formatHolder = (FormatHolder) profilePresenter.builder;
        LinearLayout prepareRowContainer = formatHolder.createContainer();
        // Clipping is turned off on the container, and later on the row, so children may draw past
        // their parent's bounds.
        prepareRowContainer.setClipChildren(false);
        prepareRowContainer.setClipToPadding(false);
        LinearLayout linearLayout = new LinearLayout(prepareRowContainer.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(16);
        // The avatar is drawn at 56dp inside a 60dp slot, and its 22dp edit badge is anchored to
        // the bottom-end corner of that slot.
        FrameLayout makeAvatar = profilePresenter.makeAvatar(accountInfo, 56);
        ViewFactory viewFactory = (ViewFactory) profilePresenter.ui;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewFactory.dp(60), viewFactory.dp(60));
        layoutParams.setMarginEnd(viewFactory.dp(12));
        linearLayout.addView(makeAvatar, layoutParams);
        LinearLayout linearLayout2 = new LinearLayout(prepareRowContainer.getContext());
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout3 = new LinearLayout(prepareRowContainer.getContext());
        linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout3.setGravity(16);
        // The whole name line, not just the text, is the tap target; it triggers ClickHandler2
        // with 0 and this account.
        linearLayout3.setClickable(true);
        linearLayout3.setContentDescription("修改名字");
        linearLayout3.setOnClickListener(new ClickHandler2(profilePresenter, 0, accountInfo));
        // Weight 0 with wrap width keeps the name at its natural size, cut with an ellipsis after
        // one line, so the edit icon stays right after it.
        TextView createTextWithDefaults = ViewFactory.createTextWithDefaults((ViewFactory) profilePresenter.ui, accountInfo.name, 16.0f, 0, true, 4);
        createTextWithDefaults.setMaxLines(1);
        createTextWithDefaults.setEllipsize(TextUtils.TruncateAt.END);
        linearLayout3.addView(createTextWithDefaults, new LinearLayout.LayoutParams(-2, -2, 0.0f));
        ImageView imageView = new ImageView(linearLayout3.getContext());
        imageView.setImageResource(2131230910);
        imageView.setImageTintList(ColorStateList.valueOf(-10066330));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(viewFactory.dp(16), viewFactory.dp(16));
        layoutParams2.setMarginStart(viewFactory.dp(6));
        linearLayout3.addView(imageView, layoutParams2);
        linearLayout2.addView(linearLayout3);
        // The masked email is limited to one line but, unlike the name, gets no ellipsis setting.
        TextView createTextWithDefaults2 = ViewFactory.createTextWithDefaults((ViewFactory) profilePresenter.ui, accountInfo.emailMasked, 12.0f, -10066330, false, 8);
        createTextWithDefaults2.setPadding(0, viewFactory.dp(2), 0, 0);
        createTextWithDefaults2.setMaxLines(1);
        linearLayout2.addView(createTextWithDefaults2);
        // Zero width with weight 1 lets the text column take whatever horizontal space the avatar,
        // badge, trailing view and logout button leave.
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The badge is added only when badgeText is non-null, with its own rounded background and
        // an 8dp gap before the next view.
        if (badgeText != null) {
            View badgeView = formatHolder.createBadge(badgeText);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(-470992);
            gradientDrawable.setCornerRadius(viewFactory.dp(11));
            badgeView.setBackground(gradientDrawable);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams3.setMarginEnd(viewFactory.dp(8));
            linearLayout.addView(badgeView, layoutParams3);
        }
        linearLayout.setClipChildren(false);
        if (trailingView != null) {
            // Detach from any previous parent before adding it to this row.
            ViewParent parent = trailingView.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(trailingView);
            }
            // The trailing view is forced to a 36dp square with a 16dp end gap before the logout
            // button.
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(viewFactory.dp(36), viewFactory.dp(36));
            layoutParams4.setMarginEnd(viewFactory.dp(16));
            linearLayout.addView(trailingView, layoutParams4);
        }
        ImageView imageView2 = new ImageView(prepareRowContainer.getContext());
        imageView2.setImageResource(2131230923);
        imageView2.setImageTintList(ColorStateList.valueOf(-2734779));
        imageView2.setContentDescription("退出登录");
        imageView2.setPadding(viewFactory.dp(9), viewFactory.dp(9), viewFactory.dp(9), viewFactory.dp(9));
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(1);
        gradientDrawable2.setColor(-135956);
        imageView2.setBackground(gradientDrawable2);
        imageView2.setClickable(true);
        // The logout button is always added last, so it sits at the row's end whatever optional
        // views come before it.
        imageView2.setOnClickListener(new ClickHandler2(imageView2, profilePresenter, 1));
        linearLayout.addView(imageView2, new LinearLayout.LayoutParams(viewFactory.dp(36), viewFactory.dp(36)));
        prepareRowContainer.addView(linearLayout);
        return prepareRowContainer;
    }

    /**
     * Returns a clickable frame holding the account's photo, or a text avatar when no usable photo
     * exists, with a small edit badge on top. The frame gets no layout params here, so the caller
     * decides its size.
     */
    public FrameLayout makeAvatar(AccountInfo accountInfo, int sizeDp) {
        FrameLayout frameLayout = new FrameLayout((Context) this.context);
        frameLayout.setContentDescription("设置头像");
        frameLayout.setClickable(true);
        frameLayout.setOnClickListener(new ClickHandler2(frameLayout, this, 2));
        Context context = frameLayout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        File file = ByteUtilsKt.getAvatarFile(context, accountInfo.id);
        Bitmap bitmap = null;
        // isFile skips decoding when the path is missing or is a directory.
        if (file.isFile()) {
            Object obj = null;
            // Any throwable from decoding is caught and stored as a D1.c_2 instance, which the
            // instanceof check treats as no bitmap; a null result from decodeFile also leaves
            // bitmap null.
            try {
                obj = BitmapFactory.decodeFile(file.getPath());
            } catch (Throwable th) {
                obj = new D1.c_2(th);
            }
            if (!(obj instanceof D1.c_2)) {
                bitmap = (Bitmap) obj;
            }
        }
        View view;
        if (bitmap != null) {
            ImageView imageView = new ImageView(frameLayout.getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOutlineProvider(new CircleOutlineProvider());
            imageView.setClipToOutline(true);
            view = imageView;
        } else {
            // The fallback shows AccountFormat.avatarInitial of the name; it also covers a photo
            // file that exists but could not be decoded.
            String text = AccountFormat.avatarInitial(accountInfo.name, true);
            view = ((FormatHolder) this.builder).createTextAvatar(text, true);
        }
        ViewFactory viewFactory = (ViewFactory) this.ui;
        // Gravity 8388659 pins the avatar, sizeDp square, to the frame's top-start corner.
        frameLayout.addView(view, new FrameLayout.LayoutParams(viewFactory.dp(sizeDp), viewFactory.dp(sizeDp), 8388659));
        ImageView imageView2 = new ImageView(frameLayout.getContext());
        imageView2.setImageResource(2131230899);
        imageView2.setImageTintList(ColorStateList.valueOf(-1));
        imageView2.setPadding(viewFactory.dp(4), viewFactory.dp(4), viewFactory.dp(4), viewFactory.dp(4));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(-15851694);
        gradientDrawable.setStroke(viewFactory.dp(2), -1);
        imageView2.setBackground(gradientDrawable);
        // The 22dp badge sits at the bottom-end corner through gravity 8388693, and draws over the
        // avatar because later FrameLayout children draw above earlier ones.
        frameLayout.addView(imageView2, new FrameLayout.LayoutParams(viewFactory.dp(22), viewFactory.dp(22), 8388693));
        return frameLayout;
    }

    /**
     * Asks each registered controller view to refresh its play icon, seek bar and playing state.
     * The cast needs listeners to be the CopyOnWriteArrayList from the no-argument constructor.
     * Iteration walks a snapshot, so holders added or removed meanwhile do not affect this pass.
     */
    public void refresh() {
        for (ControllerHolder controllerHolder : (CopyOnWriteArrayList<ControllerHolder>) this.listeners) {
            PlayerControlsView controllerView = controllerHolder.controller;
            controllerView.updatePlayIcon();
            controllerView.refreshSeekBar();
            controllerView.syncPlayingState();
        }
    }

    public long getTimestamp() {
        // Needs context to be a Q1.a_2 whose invoke result is a Number; the Number cast throws
        // otherwise.
        return ((Number) ((Q1.a_2) this.context).invoke()).longValue();
    }
}
