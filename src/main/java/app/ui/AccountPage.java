/*
 * Builds and maintains the account screen from AccountSession: an avatar with a change hint, an
 * editable nickname, a read-only masked email, a card of navigation rows, a delete-account row and
 * a save button. The constructor registers a ProfileActions listener on the session, draws once
 * from the cached account, then queues ProfileLoader kind 1 on the executor to fetch the account
 * in the background. ProfileSaveResult applies that fetch result to the session on the main
 * thread. The listener, when invoked, posts a rebuild, and onDetachedFromWindow unregisters it.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import app.cover.ApiClient;
import app.cover.BackgroundTask;
import app.cover.ConstantSupplier;
import app.ui2.ActionTask2;
import app.ui2.ViewFactory;
import app.ui2.SyncActions;
import kotlin.jvm.internal.Intrinsics;

public final class AccountPage extends ScreenLayout {
    public static final int PAGE_ID = 0;
    public final ApiClient api;
    public final AccountSession userStore;
    public final Executor executor;
    public final SyncActions devicesAction;
    public final SyncActions deleteAction;
    public final SyncActions privacyAction;
    public final ActionTask2 blockedAction;
    public final SyncActions homeAction;
    /**
     * Held in a field so onDetachedFromWindow can remove the exact instance that was added to the
     * session.
     */
    public final ProfileActions listener;
    /**
     * Set while a nickname save is pending, and cleared by ProfileSaveResult kind 0. While it is
     * true, ProfileLoader kind 0 skips rebuilds, because buildContent would reset the name field
     * to the stored name and drop what the user typed.
     */
    public boolean saving;

    public AccountPage(MainActivity activity, ApiClient apiClient, AccountSession session, 
                       Executor exec, SyncActions devices, SyncActions delete, 
                       SyncActions privacy, ActionTask2 blocked, 
                       SyncActions home, ActionTask2 onBack) {
        super(activity, "账户与资料", onBack);
        Intrinsics.checkNotNullParameter(apiClient, "api");
        Intrinsics.checkNotNullParameter(exec, "executor");
        this.api = apiClient;
        this.userStore = session;
        this.executor = exec;
        this.devicesAction = devices;
        this.deleteAction = delete;
        this.privacyAction = privacy;
        this.blockedAction = blocked;
        this.homeAction = home;
        this.listener = new ProfileActions(this, 0);

        // The session's listener list is cast to ArrayList, so it must be one. The listener stays
        // registered until the page is detached.
        ArrayList listeners = (ArrayList) session.listeners;
        listeners.add(listener);

        // Draws from whatever account the session already holds before the fetch starts, so cached
        // data shows while the fetch runs.
        buildContent();
        exec.execute(new ProfileLoader(this, 1));
    }

    public final void buildContent() {
        // Every rebuild starts from an empty container, so repeated calls replace the views rather
        // than duplicate them.
        getContent().removeAllViews();
        AccountSession userStore = this.userStore;
        AccountInfo account = userStore.getAccount();
        // With no account, the content stays empty until a later rebuild.
        if (account == null) return;

        Context ctx = getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
        ConstantSupplier supplier = new ConstantSupplier(8);
        ProfilePresenter presenter = new ProfilePresenter(ctx, this.api, this.userStore, this.executor, supplier);
        FrameLayout avatarView = presenter.makeAvatar(account, 72);

        ViewGroup content = getContent();
        Context ctx2 = getContext();
        ViewGroup avatarWrapper = new FrameLayout(ctx2);
        
        int sizeDp = 72;
        int sizePx1 = getUi().dp(sizeDp);
        int sizePx2 = getUi().dp(sizeDp);
        // The avatar is made at 72 dp and placed at the same size. Gravity 1 is
        // Gravity.CENTER_HORIZONTAL, which centers it in the full-width wrapper.
        avatarWrapper.addView(avatarView, new FrameLayout.LayoutParams(sizePx1, sizePx2, 1));
        
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(-1, -2);
        wrapperParams.topMargin = getUi().dp(12);
        content.addView(avatarWrapper, wrapperParams);

        ViewGroup content2 = getContent();
        TextView hint = ViewFactory.createTextWithDefaults(
                getUi(), 
                "点头像更换（拍照 / 相册，裁成圆形）", 
                12.0f, -10066330, false, 8
        );
        hint.setGravity(17);
        hint.setPadding(0, getUi().dp(6), 0, getUi().dp(4));
        content2.addView(hint, new LinearLayout.LayoutParams(-1, -2));

        getContent().addView(makeSectionTitle("昵称"));
        EditText nameInput = getUi().createEditText(1, "2–16 个字");
        nameInput.setText(account.name);
        // LengthFilter caps input at 16 characters; the 2-character minimum in the hint is not
        // checked here.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        
        ViewFactory ui = getUi();
        GradientDrawable background = new GradientDrawable();
        background.setColor(-1);
        background.setCornerRadius(ui.dp(12));
        background.setStroke(ui.dp(2), -1972750);
        nameInput.setBackground(background);
        
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-1, getUi().dp(46));
        nameParams.topMargin = getUi().dp(6);
        nameInput.setLayoutParams(nameParams);
        getContent().addView(nameInput);

        // A null count leaves the number out of the help text; otherwise the number is spliced in,
        // e.g. a count of 1 gives "30 天内还可改 1 次".
        Integer left = (Integer) userStore.nameChangesLeft;
        String helpText;
        if (left == null) {
            helpText = "2–16 个字，30 天内可改 2 次。别人在评论和主页里看到这个名字。";
        } else {
            helpText = "2–16 个字，30 天内还可改 " + left + " 次。别人在评论和主页里看到这个名字。";
        }
        getContent().addView(makeCaption(helpText));

        getContent().addView(makeSectionTitle("邮箱"));
        EditText emailBox = getUi().createEditText(1, "");
        emailBox.setText(account.emailMasked);
        // Disabled so the masked email is shown but cannot be edited; its own fill color sets it
        // apart from the nickname field.
        emailBox.setEnabled(false);
        emailBox.setTextColor(-10066330);
        
        ViewFactory emailUi = getUi();
        GradientDrawable emailBg = new GradientDrawable();
        emailBg.setColor(-723205);
        emailBg.setCornerRadius(emailUi.dp(12));
        emailBg.setStroke(emailUi.dp(2), -1972750);
        emailBox.setBackground(emailBg);

        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(-1, getUi().dp(46));
        emailParams.topMargin = getUi().dp(6);
        emailBox.setLayoutParams(emailParams);
        getContent().addView(emailBox);

        getContent().addView(makeCaption("只用来登录，不对外显示。"));

        ViewGroup navCard = makeCard();
        // Each row's ProfileActions index selects its action: 1 home, 2 privacy, 3 devices, 4
        // blocked users, and 5 (the default branch) delete account.
        navCard.addView(buildRow$default(this, "我的主页", "别人看到的样子", 0, makeArrow(), false, 
                new ProfileActions(this, 1), 20));
        
        navCard.addView(makeDivider());
        // Comparing against Boolean.TRUE makes an unknown (null) setting show as off.
        String privacyState = Intrinsics.areEqual((Boolean) userStore.publicFavorites, Boolean.TRUE) 
                ? "公开收藏：开" : "公开收藏：关";
        navCard.addView(buildRow$default(this, "隐私", privacyState, 0, makeArrow(), false, 
                new ProfileActions(this, 2), 20));

        navCard.addView(makeDivider());
        Context ctx3 = getContext();
        LinearLayout statusLayout = new LinearLayout(ctx3);
        statusLayout.setGravity(16);
        
        // The device count appears only once the session knows it; the arrow is added either way.
        Number deviceCount = (Integer) userStore.devicesCount;
        if (deviceCount != null) {
            int countInt = deviceCount.intValue();
            TextView countText = ViewFactory.createTextWithDefaults(
                    getUi(), countInt + " 台", 13.0f, -10066330, false, 8
            );
            statusLayout.addView(countText);
        }
        statusLayout.addView(makeArrow());
        navCard.addView(buildRow$default(this, "登录的设备", null, 0, statusLayout, false, 
                new ProfileActions(this, 3), 20));

        navCard.addView(makeDivider());
        navCard.addView(buildRow$default(this, "已屏蔽的用户", null, 0, makeArrow(), false, 
                new ProfileActions(this, 4), 20));

        getContent().addView(navCard, makeSpacing(16));

        ViewGroup dangerCard = makeCard();
        dangerCard.addView(buildRow$default(this, "注销账户", "7 天内可撤销", -4049349, makeArrow(), 
                false, new ProfileActions(this, 5), 16));
        getContent().addView(dangerCard, makeSpacing(8));

        // The save task captures this build's name field and account, so each rebuild gives the
        // new button fresh references.
        getContent().addView(makeButton("保存", 0, 
                new BackgroundTask(this, nameInput, account, 6)));
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removing the listener on detach stops session updates from posting rebuilds for a page
        // that is gone. ProfileLoader kind 0 also checks isAttachedToWindow for posts that are
        // already queued.
        AccountSession store = this.userStore;
        store.getClass();
        ProfileActions action = this.listener;
        Intrinsics.checkNotNullParameter(action, "listener");
        ((ArrayList) store.listeners).remove(action);
        super.onDetachedFromWindow();
    }
}
