/*
 * Builds a full-screen message inbox on a FrameLayout: a header with a back arrow and a
 * mark-all-read action, a horizontally scrolling row of kind filter chips, a sign-in hint, and a
 * scrolling list whose content renderContent chooses from MessageManager's inbox and load flags.
 * The constructor registers listeners with MessageManager and NetworkMonitor, sets
 * MessageManager's static callback and then calls refresh; onDetachedFromWindow undoes each of
 * these and drops the pending delayed runnable. showDetail stacks a single detail panel over the
 * list, marks that message read and adds cards and buttons that depend on the message kind.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.cover.DispatchTask;
import app.cover.SubtitleActions;
import app.cover.MainActivityClickListener;
import host.LifecycleHost;
import app.media3.EventTracker;
import app.media3.ListViewState;
import app.media3.NasViews;
import app.media3.NetworkMonitor;
import app.messages.Inbox;
import app.messages.Message2;
import app.messages.MessageJson;
import app.messages.MessageManager;
import app.messages.ReportRef;
import app.ui.AccountManager;
import app.ui.CallbackAdapter;
import app.ui.ClickHandler2;

import club.alreto.subbox.MainActivity;

import text.StringUtils;
import strings.StringUtils2;
import app.common.Counts;

import java.util.List;
import java.util.TimeZone;

public final class MessageListView extends FrameLayout {
 public final ActionTask2 actionTask;
 public final LifecycleHost lifecycle;
 public final ViewFactory factory;
 /**
  * Cleared at the start of every refresh; renderContent shows the skeleton state only while this
  * is true and MessageManager is also loading without a failure.
  */
 public boolean loading;
 /**
  * Null until the first showDetail call, then holds the overlay panel currently attached, so the
  * next call can remove it before adding a new one.
  */
 public LinearLayout detailPanel;
 public final TextView allReadButton;
 public final TextView loginHint;
 public final LinearLayout filterRow;
 /**
  * Kind key of the chosen filter chip; null means no filter is active, which renderContent treats
  * as hasActiveFilter being false.
  */
 public String selectedFilter;
 public final LinearLayout contentList;
 /**
  * Registered in MessageManager.listeners by the constructor and removed in onDetachedFromWindow;
  * the same instance must be used for both so the removal matches.
  */
 public final ResultSupplier updateListener;
 public final CallbackAdapter networkListener;
 public final DispatchRunnable refreshRunnable;

 /**
  * Builds every view first, then registers listeners, then creates refreshRunnable; refresh is
  * called last because it passes refreshRunnable to removeCallbacks and postDelayed, so it must
  * already be assigned.
  */
 public MessageListView(final MainActivity activity, LifecycleHost lifecycle, ActionTask2 actionTask) {
  super(activity);
  this.lifecycle = lifecycle;
  this.actionTask = actionTask;
  factory = new ViewFactory(activity);
  filterRow = Counts.linearLayout(activity, 0);
  contentList = Counts.linearLayout(activity, 1);
  loginHint = new TextView(activity);
  {
   String text = "登录邮箱后可查看消息正文。求字幕结果与公告会发到你的账户。";
   String linkText = "登录";
   SpannableString spannable = new SpannableString(text);
   // The span covers the link word inside the hint sentence: start is where indexOf finds it and
   // end adds its length, so for a two-character word end is start plus 2.
   final int start = StringUtils.indexOf(text, linkText, 0, false, 6);
   int end = start + linkText.length();
   int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
   spannable.setSpan(new LinkSpan(), start, end, flag);
   loginHint.setText(spannable);
  }
  // LinkMovementMethod is what routes taps to the LinkSpan; without it the span is drawn but
  // clicks do nothing. A highlight color of 0 removes the tinted box normally shown on the tapped
  // link.
  loginHint.setMovementMethod(LinkMovementMethod.getInstance());
  loginHint.setHighlightColor(0);
  loginHint.setTextSize(12.5f);
  loginHint.setTextColor(-10066330);
  loginHint.setLineSpacing(0f, 1.45f);
  loginHint.setPadding(factory.dp(12), factory.dp(10), factory.dp(12), factory.dp(10));
  GradientDrawable hintDrawable = new GradientDrawable();
  hintDrawable.setCornerRadius(factory.dp(12));
  hintDrawable.setColor(-3137);
  loginHint.setBackground(hintDrawable);
  // Starts hidden; renderContent decides its visibility from the account session on every render.
  loginHint.setVisibility(View.GONE);
  updateListener = new ResultSupplier(this, 0);
  networkListener = new CallbackAdapter(10, this);
  setBackgroundColor(-723205);
  setClickable(true);
  allReadButton = factory.createStyledText("全部已读", 14f, 0xFF666666, true);
  allReadButton.setPadding(factory.dp(12), factory.dp(16), factory.dp(20), factory.dp(8));
  allReadButton.setOnClickListener(new MainActivityClickListener(activity, 15));
  LinearLayout content = Counts.linearLayout(activity, 1);
  content.addView(createHeader(allReadButton, "消息"));
  HorizontalScrollView scroll = new HorizontalScrollView(activity);
  scroll.setHorizontalScrollBarEnabled(false);
  scroll.addView(filterRow);
  scroll.setPadding(factory.dp(16), 0, factory.dp(16), factory.dp(8));
  content.addView(scroll);
  // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the hint spans the width minus the 16dp side
  // margins and is as tall as its text.
  LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-1, -2);
  hintParams.setMarginStart(factory.dp(16));
  hintParams.setMarginEnd(factory.dp(16));
  hintParams.bottomMargin = factory.dp(10);
  content.addView(loginHint, hintParams);
  ScrollView scrollView = new ScrollView(activity);
  scrollView.addView(contentList);
  // Height 0 with weight 1 makes the ScrollView take exactly the space left below the header,
  // filter row and hint, instead of growing with its content.
  content.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1f));
  addView(content, new LayoutParams(-1, -1));
  MessageManager.listeners.add(updateListener);
  NetworkMonitor.addListener(networkListener);
  // This static callback is replaced by the view on construction and set back to null in
  // onDetachedFromWindow.
  MessageManager.callback = new SubtitleActions(activity, 16);
  refreshRunnable = new DispatchRunnable(1, this);
  refresh();
 }

 /**
  * Shared params for cards and buttons in the detail body: full width, wrapped height, 18dp gap
  * above.
  */
 public final LinearLayout.LayoutParams spacedLayoutParams() {
  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
  params.topMargin = factory.dp(18);
  return params;
 }

 /**
  * White rounded card with a 1dp outline, used by showDetail for the version and feedback blocks.
  */
 public final LinearLayout createCard() {
  LinearLayout card = new LinearLayout(getContext());
  card.setOrientation(LinearLayout.VERTICAL);
  card.setPadding(factory.dp(14), factory.dp(12), factory.dp(14), factory.dp(12));
  GradientDrawable background = new GradientDrawable();
  background.setCornerRadius(factory.dp(12));
  background.setColor(-1);
  background.setStroke(factory.dp(1), -1972750);
  card.setBackground(background);
  return card;
 }

 /**
  * Header row used by the list screen and by each detail panel: a back arrow, a title that takes
  * the leftover width through weight 1, and an optional trailing view. Gravity 16 is
  * CENTER_VERTICAL, so views of different text sizes line up on one axis.
  */
 public final LinearLayout createHeader(final TextView trailingView, String title) {
  LinearLayout header = new LinearLayout(getContext());
  header.setOrientation(LinearLayout.HORIZONTAL);
  header.setGravity(16);
  TextView backButton = ViewFactory.createTextWithDefaults(factory, "‹", 26.0f, -14997140, false, 8);
  backButton.setPadding(factory.dp(16), factory.dp(10), factory.dp(4), factory.dp(4));
  backButton.setOnClickListener(new BannerClickListener(this, 0));
  backButton.setContentDescription("返回");
  header.addView(backButton);
  TextView titleText = factory.createTitle(title);
  titleText.setPadding(factory.dp(4), factory.dp(16), factory.dp(8), factory.dp(8));
  header.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1f));
  // The detail panel passes null here, so only the list header carries the mark-all-read button.
  if (trailingView != null) {
   header.addView(trailingView);
  }
  return header;
 }

 /**
  * Overlays a detail panel for one message on top of the list. Any earlier panel is removed first,
  * so at most one is attached, and the message is marked read before the panel is built.
  */
 public final void showDetail(final Message2 message) {
  LinearLayout oldPanel = detailPanel;
  if (oldPanel != null) {
   removeView(oldPanel);
  }
  MessageManager.markRead(AppUtils.singletonListOf(message.id));
  LinearLayout body = new LinearLayout(getContext());
  body.setOrientation(LinearLayout.VERTICAL);
  body.setPadding(factory.dp(20), factory.dp(8), factory.dp(20), factory.dp(32));
  TextView kindLabel = factory.createStyledText(message.kindLabel(), 12f, -14997140, true);
  kindLabel.setPadding(factory.dp(10), factory.dp(3), factory.dp(10), factory.dp(3));
  GradientDrawable chipBackground = new GradientDrawable();
  chipBackground.setCornerRadius(factory.dp(10));
  chipBackground.setColor(-3137);
  kindLabel.setBackground(chipBackground);
  body.addView(kindLabel, ViewFactory.createWrapParams());
  // The datetime line gets the message's createdAt formatted against the current time.
  String source = org.bouncycastle.jcajce.provider.digest.a_2.u("Sub-box 官方 · ",
    MessageJson.formatTime(message.createdAt, System.currentTimeMillis()));
  TextView datetime = ViewFactory.createTextWithDefaults(factory, source, 12f, -10066330, false, 8);
  datetime.setPadding(0, factory.dp(10), 0, 0);
  body.addView(datetime);
  TextView titleText = factory.createStyledText(message.title, 20f, -14997140, true);
  titleText.setPadding(0, factory.dp(6), 0, factory.dp(10));
  body.addView(titleText);
  TextView bodyText = ViewFactory.createTextWithDefaults(factory, message.body, 15f, -14997140, false, 8);
  bodyText.setLineSpacing(0f, 1.3f);
  bodyText.setTextIsSelectable(true);
  // Linkify turns web URLs in the body into tappable links, and text selection stays enabled so
  // users can copy the body.
  Linkify.addLinks(bodyText, Linkify.WEB_URLS);
  bodyText.setLinkTextColor(-13673517);
  body.addView(bodyText);
  Message2 message2 = message;
  String str = message2.kind;
  // Update messages get a version card and an update button; reply messages get a card for the
  // linked report and a follow-up button; any other kind only gets the generic link button further
  // down.
  if (str.equals("update")) {
   LinearLayout card = createCard();
   card.addView(ViewFactory.createTextWithDefaults(factory, "当前版本 0.3.3 (build 134)", 13f, -10066330, false, 8));
   // The new-version line appears only when the message carries a version name; the card otherwise
   // shows only the current-version line.
   if (message2.versionName != null) {
    TextView versionName = factory.createStyledText("新版本 " + message2.versionName, 13f, -14997140, true);
    versionName.setPadding(0, factory.dp(4), 0, 0);
    card.addView(versionName);
   }
   LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
   cardParams.topMargin = factory.dp(18);
   body.addView(card, cardParams);
   if (message2.kind.equals("update")) {
    Integer versionCode = message2.versionCode;
    // Offer the update unless the message names a version no newer than this build (134)
    if (versionCode == null || versionCode.intValue() > 134) {
     String updateText = "立即更新";
     String buttonText = message2.buttonText;
     // The message's own button text overrides the default label when it is present.
     if (buttonText != null) {
      updateText = buttonText;
     }
     body.addView(factory.createPrimaryButton(updateText, new ResultSupplier(this, 2)), spacedLayoutParams());
    } else {
     TextView upToDate = ViewFactory.createTextWithDefaults(factory, "已是这个版本或更新的版本", 13f, -10066330, false, 8);
     upToDate.setPadding(0, factory.dp(16), 0, 0);
     body.addView(upToDate);
    }
   } else {
    TextView upToDate = ViewFactory.createTextWithDefaults(factory, "已是这个版本或更新的版本", 13f, -10066330, false, 8);
    upToDate.setPadding(0, factory.dp(16), 0, 0);
    body.addView(upToDate);
   }
  } else if (str.equals("reply")) {
   ReportRef reportRef = message2.report;
   // A reply without a report reference skips the card but still gets the follow-up button below.
   if (reportRef != null) {
    LinearLayout card = createCard();
    Number createdAt = reportRef.createdAt;
    String replyTime;
    if (createdAt != null) {
     replyTime = org.bouncycastle.jcajce.provider.digest.a_2.u(" · ",
       MessageJson.formatTime(createdAt.longValue(), System.currentTimeMillis()));
    } else {
     replyTime = null;
    }
    // The time suffix falls back to an empty string, so a report without createdAt gets a label of
    // just the prefix and id, with no trailing separator.
    String replyTimeText = replyTime == null ? "" : replyTime;
    String replyLabel = Counts.appendAll(new StringBuilder("你的反馈 #"), reportRef.id, replyTimeText);
    card.addView(ViewFactory.createTextWithDefaults(factory, replyLabel, 12f, -10066330, false, 8));
    String reportDescription = reportRef.description;
    if (reportDescription != null) {
     TextView descriptionText = ViewFactory.createTextWithDefaults(factory, reportDescription, 14f, -10066330, false, 8);
     descriptionText.setPadding(0, factory.dp(6), 0, 0);
     card.addView(descriptionText);
    }
    // The handled line is shown only for handled reports; unhandled ones get no status line.
    if (reportRef.handled) {
     TextView processed = factory.createStyledText("已处理", 12f, -14779574, true);
     processed.setPadding(0, factory.dp(8), 0, 0);
     card.addView(processed);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    params.topMargin = factory.dp(18);
    body.addView(card, params);
   }
   body.addView(factory.createButton("继续反馈", new ResultSupplier(this, 1)), spacedLayoutParams());
  }
  String buttonUrl = message2.buttonUrl;
  // Update messages are excluded because their button slot is already used by the update action,
  // so a buttonUrl on an update message is not shown.
  if (buttonUrl != null && !str.equals("update")) {
   String buttonText = message2.buttonText;
   String openText = "打开链接";
   if (buttonText != null) {
    openText = buttonText;
   }
   body.addView(factory.createPrimaryButton(openText, new DispatchTask(this, 11, buttonUrl)), spacedLayoutParams());
  }
  // The panel fills the whole view and is clickable, so touches stop on it rather than reaching
  // the list rows beneath.
  LinearLayout panel = new LinearLayout(getContext());
  panel.setOrientation(LinearLayout.VERTICAL);
  panel.setBackgroundColor(-723205);
  panel.setClickable(true);
  panel.addView(createHeader(null, message2.kindLabel()));
  ScrollView scrollView = new ScrollView(panel.getContext());
  scrollView.addView(body);
  panel.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1f));
  // Stored before being added so the next showDetail call can remove this exact panel.
  detailPanel = panel;
  addView(panel, new LayoutParams(-1, -1));
 }

 /**
  * Resets the loading flag, replaces any pending runnable with one 300 ms out so repeated calls
  * leave only a single delayed run, renders at once from the cached inbox, and then asks
  * MessageManager to refresh.
  */
 public final void refresh() {
  loading = false;
  removeCallbacks(refreshRunnable);
  postDelayed(refreshRunnable, 300L);
  renderContent();
  MessageManager.refresh(2, true);
 }

 /**
  * Rebuilds the filter chips and the list from MessageManager's current state; both containers are
  * emptied first, so it can be called any number of times.
  */
 public final void renderContent() {
  Inbox inbox = MessageManager.messageState;
  // INVISIBLE rather than GONE keeps the header layout steady when the inbox empties; the button
  // is dimmed to 0.4 alpha when there is nothing unread or the device is offline, but it stays
  // clickable.
  allReadButton.setVisibility(inbox.items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
  allReadButton.setAlpha(
   inbox.unread > 0
    && NetworkMonitor.online ? 1f : 0.4f);
  // The hint is shown only when a session exists but is not signed in: with no session, or with a
  // signed-in session, the condition is false and the hint is hidden.
  loginHint.setVisibility(
   AccountManager.hasSession()
    && !(AccountManager.hasSession() && AccountManager.getSession().isSignedIn())
    ? View.VISIBLE
    : View.GONE);
  filterRow.removeAllViews();
  // Chips are built only when the inbox has items; each label ends with the count of that kind,
  // for example a kind with 3 messages shows its label, a space and 3.
  if (!inbox.items.isEmpty()) {
   for (Object filter : MessageJson.filters) {
    Pair entry = (Pair) filter;
    String kind = (String) entry.getFirst();
    String label = (String) entry.getSecond();
    // Intrinsics.areEqual is null-safe, so with no filter selected every chip renders unselected.
    boolean selected = Intrinsics.areEqual(kind, selectedFilter);
    TextView chip = factory.createStyledText(label + " " + inbox.filterByKind(kind).size(), 13f, -14997140, selected);
    chip.setGravity(17);
    chip.setMinHeight(factory.dp(32));
    chip.setPadding(factory.dp(14), 0, factory.dp(14), 0);
    GradientDrawable chipBackground = new GradientDrawable();
    chipBackground.setCornerRadius(factory.dp(16));
    chipBackground.setColor(selected ? -470992 : -1);
    chipBackground.setStroke(factory.dp(1), selected ? -470992 : -1972750);
    chip.setBackground(chipBackground);
    chip.setOnClickListener(new ClickHandler2(this, 14, kind));
    LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(-2, factory.dp(32));
    chipParams.setMarginEnd(factory.dp(8));
    filterRow.addView(chip, chipParams);
   }
  }
  contentList.removeAllViews();
  List<Message2> filteredMessages = inbox.filterByKind(selectedFilter);
  ListViewState listViewState = ListViewState.EMPTY;
  // The chain below picks the first matching state. For example, 5 cached items with a reply
  // filter matching none gives FILTER_EMPTY even after a failed load; 5 items and a failed load
  // gives FAILED_WITH_CACHE; an empty inbox with a load in progress, no failure and loading true
  // gives SKELETON.
  boolean isLoadingInitial = MessageManager.loading && !MessageManager.failed;
  boolean isLoadingInitial2 = loading;
  boolean hasLoadError = MessageManager.failed;
  boolean isRefreshingCache = MessageManager.fetched || MessageManager.refreshing;
  boolean hasActiveFilter = selectedFilter != null;
  if (inbox.items.size() > 0 && hasActiveFilter && filteredMessages.size() == 0) {
   listViewState = ListViewState.FILTER_EMPTY;
  } else if (inbox.items.size() > 0 && hasLoadError) {
   listViewState = ListViewState.FAILED_WITH_CACHE;
  } else if (inbox.items.size() > 0) {
   listViewState = ListViewState.CONTENT;
  } else if (isLoadingInitial && isLoadingInitial2) {
   listViewState = ListViewState.SKELETON;
  } else if (isLoadingInitial) {
   listViewState = ListViewState.LOADING;
  } else if (hasLoadError && !isRefreshingCache) {
   listViewState = ListViewState.FAILED;
  }
  // The cases switch on the state's ordinal. Ordinal 0, and any ordinal no case lists, adds
  // nothing, so the list stays blank.
  switch (listViewState.ordinal()) {
   case 1:
    {
     contentList.addView(NasViews.loadingSkeleton(getContext(), 4));
     return;
    }
   case 5:
    {
     LinearLayout cachedBanner = new LinearLayout(getContext());
     cachedBanner.setOrientation(LinearLayout.HORIZONTAL);
     cachedBanner.setGravity(16);
     GradientDrawable bannerBackground = new GradientDrawable();
     bannerBackground.setCornerRadius(factory.dp(10));
     bannerBackground.setColor(-2336);
     cachedBanner.setBackground(bannerBackground);
     cachedBanner.setPadding(factory.dp(12), factory.dp(10), factory.dp(12), factory.dp(10));
     // The cache-shown event is tracked each time this banner is rendered, which includes every
     // renderContent call that lands in this state.
     EventTracker.trackEvent("error_shown", "messages", "cache_shown", null);
     TextView bannerText = ViewFactory.createTextWithDefaults(factory, "消息没拉下来，先显示上次缓存的内容。", 13f, -8759808, false, 8);
     cachedBanner.addView(bannerText, new LinearLayout.LayoutParams(0, -2, 1f));
     TextView retryText = factory.createStyledText("重试", 13f, -14997140, true);
     retryText.setPadding(factory.dp(12), 0, 0, 0);
     retryText.setOnClickListener(new BannerClickListener(this, 1));
     cachedBanner.addView(retryText);
     LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(-1, -2);
     bannerParams.setMarginStart(factory.dp(16));
     bannerParams.setMarginEnd(factory.dp(16));
     bannerParams.bottomMargin = factory.dp(8);
     contentList.addView(cachedBanner, bannerParams);
    }
    // falls through: the cached messages are listed below the banner
   case 2:
    {
     LinearLayout listCard = new LinearLayout(getContext());
     listCard.setOrientation(LinearLayout.VERTICAL);
     GradientDrawable listCardBackground = new GradientDrawable();
     listCardBackground.setCornerRadius(factory.dp(12));
     listCardBackground.setColor(-1);
     listCard.setBackground(listCardBackground);
     int iterIndex = 0;
     // Read once so every row in a single render is dated against the same instant.
     long nowMillis = System.currentTimeMillis();
     for (Message2 item : filteredMessages) {
      int index = iterIndex++;
      // A divider goes before every row except the first; its 64dp start margin equals the 14dp
      // row padding plus the 36dp icon plus the 14dp icon margin, so it begins at the text column.
      if (index > 0) {
       View divider = new View(getContext());
       divider.setBackgroundColor(-1972750);
       LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
       dividerParams.setMarginStart(factory.dp(64));
       listCard.addView(divider, dividerParams);
      }
      LinearLayout row = new LinearLayout(getContext());
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setPadding(factory.dp(14), factory.dp(12), factory.dp(14), factory.dp(12));
      row.setClickable(true);
      row.setBackgroundResource(factory.selectableBackgroundId());
      // Read rows are faded to 0.72 alpha, with a regular-weight title and no dot; unread rows
      // stay opaque, with a bold title and a dot after the date.
      row.setAlpha(item.read ? 0.72f : 1f);
      row.setOnClickListener(new ClickHandler2(this, 13, item));
      String kind = item.kind;
      String icon;
      switch (kind) {
       case "request_result":
        icon = "求";
        break;
       case "update":
        icon = "新";
        break;
       case "report_result":
        icon = "报";
        break;
       case "reply":
        icon = "复";
        break;
       // Any kind not listed, including new kinds, falls back to the default glyph and the default
       // icon color.
       default:
        icon = "告";
        break;
      }
      TextView iconView = factory.createStyledText(icon, 15f, -14997140, true);
      iconView.setGravity(17);
      GradientDrawable iconBackground = new GradientDrawable();
      iconBackground.setCornerRadius(factory.dp(10));
      iconBackground.setColor(kind.equals("update") ? -470992 : (kind.equals("reply") ? -2298881 : -3137));
      iconView.setBackground(iconBackground);
      LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(factory.dp(36), factory.dp(36));
      iconParams.setMarginEnd(factory.dp(14));
      row.addView(iconView, iconParams);
      LinearLayout textContainer = new LinearLayout(row.getContext());
      textContainer.setOrientation(LinearLayout.VERTICAL);
      LinearLayout titleLine = new LinearLayout(row.getContext());
      titleLine.setOrientation(LinearLayout.HORIZONTAL);
      titleLine.setGravity(16);
      boolean isRead = item.read;
      TextView titleView = factory.createStyledText(item.title, 15f, -14997140, !isRead);
      // Titles are cut to one line and bodies to two, both ending in an ellipsis, so each row
      // stays compact however long the message is.
      titleView.setMaxLines(1);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleLine.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1f));
      String dateText = MessageJson.formatDate(item.createdAt, nowMillis, TimeZone.getDefault());
      TextView dateView = ViewFactory.createTextWithDefaults(factory, dateText, 12f, -10066330, false, 8);
      dateView.setPadding(factory.dp(8), 0, 0, 0);
      titleLine.addView(dateView);
      if (!isRead) {
       View unreadDot = new View(getContext());
       GradientDrawable dotBackground = new GradientDrawable();
       dotBackground.setShape(GradientDrawable.OVAL);
       dotBackground.setColor(-1750963);
       unreadDot.setBackground(dotBackground);
       LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(factory.dp(8), factory.dp(8));
       dotParams.setMarginStart(factory.dp(6));
       titleLine.addView(unreadDot, dotParams);
      }
      textContainer.addView(titleLine);
      String body = StringUtils2.replace(item.body, '\n', ' ');
      TextView bodyView = ViewFactory.createTextWithDefaults(factory, body, 13f, -10066330, false, 8);
      bodyView.setMaxLines(2);
      bodyView.setEllipsize(TextUtils.TruncateAt.END);
      bodyView.setPadding(0, factory.dp(3), 0, 0);
      textContainer.addView(bodyView);
      row.addView(textContainer, new LinearLayout.LayoutParams(0, -2, 1f));
      listCard.addView(row);
     }
     LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, -2);
     listParams.setMarginStart(factory.dp(16));
     listParams.setMarginEnd(factory.dp(16));
     listParams.topMargin = factory.dp(4);
     contentList.addView(listCard, listParams);
     // The footer shows the inbox's retentionDays value between the two text fragments.
     TextView retentionLabel =
      ViewFactory.createTextWithDefaults(
        factory,
        Counts.surround(inbox.retentionDays, "只保留最近 ", " 天的消息"),
        12f,
        -10066330,
        false,
        8);
     retentionLabel.setGravity(17);
     retentionLabel.setPadding(0, factory.dp(16), 0, factory.dp(32));
     contentList.addView(retentionLabel, ViewFactory.createMatchWidthParams());
     return;
    }
   case 3:
    {
     LinearLayout emptyState = new LinearLayout(getContext());
     emptyState.setOrientation(LinearLayout.VERTICAL);
     emptyState.setGravity(1);
     emptyState.setPadding(factory.dp(32), factory.dp(96), factory.dp(32), 0);
     TextView emptyIcon = factory.createStyledText("还没有消息", 16f, -14997140, true);
     emptyIcon.setGravity(17);
     emptyState.addView(emptyIcon);
     // The empty-state text has its retention days written into the string, unlike the list
     // footer, which reads inbox.retentionDays.
     TextView emptyBody = ViewFactory.createTextWithDefaults(factory, "公告、版本更新和反馈回复会出现在这里。\n只保留最近 90 天。", 13f, -10066330, false, 8);
     emptyBody.setGravity(17);
     emptyBody.setPadding(0, factory.dp(8), 0, 0);
     emptyState.addView(emptyBody);
     contentList.addView(emptyState);
     return;
    }
   case 4:
    {
     ViewGroup errorList = contentList;
     Context errorContext = getContext();
     // The subtitle and the tracked reason both follow NetworkMonitor.online, so the offline case
     // is reported apart from a server failure.
     String errorSubtitle =
         NetworkMonitor.online ? "服务器暂时没响应，稍后再试。" : "没有网络，联网后再试。";
     ResultSupplier retryAction = new ResultSupplier(this, 3);
     LinearLayout errorCard = NasViews.errorPanel(
      errorContext,
      "消息没拉下来",
      errorSubtitle,
      new Pair("重试", retryAction),
      null,
      "messages",
      NetworkMonitor.online ? "load_failed" : "offline",
      112);
     LinearLayout.LayoutParams params = ViewFactory.createMatchWidthParams();
     params.topMargin = factory.dp(72);
     errorList.addView(errorCard, params);
     return;
    }
   case 6:
    {
     // Finds the chip label for the active filter key; if the key matches no entry in
     // MessageJson.filters, an empty name is used in the message.
     Pair selected = null;
     for (Object filter : MessageJson.filters) {
      if (Intrinsics.areEqual(((Pair) filter).getFirst(), selectedFilter)) {
       selected = (Pair) filter;
       break;
      }
     }
     String selectedLabel = selected != null ? (String) selected.getSecond() : null;
     String selectedName = selectedLabel == null ? "" : selectedLabel;
     TextView emptyText = ViewFactory.createTextWithDefaults(factory,
       org.bouncycastle.jcajce.provider.digest.a_2.v("没有『", selectedName, "』类消息"), 14f, -10066330, false, 8);
     emptyText.setGravity(17);
     emptyText.setPadding(0, factory.dp(48), 0, 0);
     contentList.addView(emptyText, ViewFactory.createMatchWidthParams());
     return;
    }
   case 0:
    break;
  }
 }

 /**
  * Reverses the constructor's registrations and clears the static callback, so MessageManager and
  * NetworkMonitor stop holding this view, and removes the pending refresh runnable so it cannot
  * run after detach.
  */
 @Override
 public final void onDetachedFromWindow() {
  removeCallbacks(refreshRunnable);
  MessageManager.callback = null;
  MessageManager.listeners.remove(updateListener);
  NetworkMonitor.removeListener(networkListener);
  super.onDetachedFromWindow();
 }
}
