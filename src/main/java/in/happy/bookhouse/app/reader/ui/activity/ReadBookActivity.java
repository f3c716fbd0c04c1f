/*
 * Runs the book-reading screen. It binds the page view, the top and bottom menu bars, the chapter
 * list and the popups, and hands page rendering, chapter names and purchases to the
 * ReaderPresenter made by createPresenter. The content view calls back through a LoadDataListener
 * to fetch pages, report page turns and ask for unlocks. An unlock leads to a coin purchase, a
 * subscribe popup or an ad-based unlock that advances the stored subscribed chapter. The presenter
 * is wired up only after contentSwitchView reports ready, and its book shelf object is the shared
 * state almost every handler reads. Menu bars slide in and out through paired animations, and
 * reading state is saved on every pause.
 */
package in.happy.bookhouse.app.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.monke.mprogressbar.MHorProgressBar;
import com.monke.mprogressbar.OnProgressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.ads.InterstitialManager;
import app.ads.RewardedAdListener;
import app.ads.RewardedAdManager;
import app.data.repo.BalanceRepo;
import app.task.Dismissible;
import app.notification.NotificationHelper;
import app.ui.overlay.OverlayController;
import app.ui.popup.ConfirmPopup;
import app.ui.popup.ReaderSettingsPopup;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.RandomUtil;
import app.util.DisplayUtils;
import app.util.TaskExecutor;
import app.analytics.RemoteConfig;
import book.download.BookCacheDownloader;
import app.reader.core.feature.account.model.event.BalanceChangedEvent;
import app.common.model.ReaderSettings;
import reader.chapter.unlock.ReadContract;
import reader.chapter.unlock.ReaderPresenter;
import app.ui.popup.brightness.BrightnessPopup;
import app.ui.popup.brightness.MenuPopup;
import app.ui.pagerender.PageRenderer;
import app.splash.support.WelfareTaskStore;
import e.a.a.f.widget.AppWidgetHelper;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.ad.ui.view.BannerLayout;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.view.BookContentView;
import in.happy.bookhouse.app.reader.ui.view.ChapterListView;
import in.happy.bookhouse.app.reader.ui.view.ContentSwitchView;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.bean.SubscribedBean;
import in.happy.bookhouse.base.ui.activity.BaseActivity;
import in.happy.bookhouse.base.ui.popwindow.SubscribeBatchPop;
import in.happy.bookhouse.base.ui.popwindow.SubscribePop;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.grantland.widget.AutofitTextView;

public class ReadBookActivity extends BaseActivity<ReadContract> implements PageRenderer, Dismissible {
    /**
     * Static handle to the live reader screen. It is set in initContentView and cleared in
     * onDestroy, so getCurrentActivity returns null before the layout is set and after
     * destruction.
     */
    private static Activity currentActivity;
    private ReaderSettingsPopup settingsPopup;
    private SubscribePop subscribePop;
    private SubscribeBatchPop subscribeBatchPop;
    private MenuPopup menuPopup;
    private BrightnessPopup brightnessPopup;
    private TextView dayNightText;
    private RelativeLayout.LayoutParams contentParams;
    private FrameLayout rootFrame;
    private ContentSwitchView contentSwitchView;
    private LinearLayout topLayout;
    private FrameLayout bookContentFrame;
    private LinearLayout bottomLayout;
    private BannerLayout bannerLayout;
    private ImageButton backButton;
    private AutofitTextView chapterTitleView;
    private ImageView menuButton;
    private TextView prevButton;
    private TextView nextButton;
    private MHorProgressBar progressBar;
    private LinearLayout chapterListButton;
    private LinearLayout brightnessButton;
    private LinearLayout themeButton;
    private LinearLayout moreButton;
    /**
     * onThemeClick picks the toggle direction by comparing the label text with dayLabel, so the
     * two labels must stay distinct and be the only texts dayNightText receives.
     */
    private final String dayLabel = "白天";
    private final String nightLabel = "夜间";
    private Animation topShowAnim;
    private Animation topHideAnim;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;
    private ConfirmPopup confirmPopup;
    private ChapterListView chapterListView;

    /**
     * Runs on the main thread once per finished chapter of a range download. A non-negative index
     * counts as a success and marks that chapter cached in the list; a negative one counts as a
     * failure. The current page view then shows success, failure and total, e.g. 3, 1 and 10 after
     * four callbacks.
     */
    private void onChapterDownloaded(int chapterIndex, AtomicInteger successCount, AtomicInteger failCount, int total) {

        if (chapterIndex >= 0) {
            successCount.addAndGet(1);
            chapterListView.notifyChapterCached(chapterIndex);
        } else {
            failCount.addAndGet(1);
        }
        contentSwitchView.getDurContentView().updateDownloadProgress(successCount.get(), failCount.get(), total);

    }

    /**
     * The update is posted to the main thread because onChapterDownloaded touches views. The two
     * counters are atomics shared by every callback of one download.
     */
    private void postDownloadProgress(AtomicInteger successCount, AtomicInteger failCount,
                                      int total, int chapterIndex, BookContentBean bookContentBean) {
        TaskExecutor.postToMain(() ->
                onChapterDownloaded(chapterIndex, successCount, failCount, total));
    }

    /**
     * Hides the range picker, restores full screen and saves the book to the shelf before queuing
     * chapters startIndex to endIndex inclusive.
     */
    private void downloadChapterRange(BookInfoBean bookInfoBean, int startIndex, int endIndex) {
        overlayController.hide();
        setImmersive();
        BookShelf.saveBookToShelf(presenter.getBookShelf(), BookShelfBean.SAVE_TYPE_BOOKSHELF);
        List<ChapterListBean> chapterList = bookInfoBean.getChapterList();
        // The subList end is exclusive, hence endIndex + 1: start 5 and end 10 give chapters 5 to
        // 10, six in all. A start beyond endIndex + 1, such as start 12 with end 10, yields only
        // the chapter at start.
        List<ChapterListBean> rangeList = chapterList.subList(startIndex, startIndex > endIndex + 1 ? startIndex + 1 : endIndex + 1);
        int total = rangeList.size();
        AtomicInteger successCount = new AtomicInteger();
        AtomicInteger failCount = new AtomicInteger();

        BookCacheDownloader.downloadChapterList(bookInfoBean.getOrigin(), rangeList,
                (chapterIndex, bookContentBean) -> postDownloadProgress(successCount, failCount,
                        total, chapterIndex, bookContentBean));
    }

    // Queues every chapter of the book for download and logs the counts.
    private void downloadAllChapters(BookInfoBean bookInfoBean) {
        List<ChapterListBean> chapterList = bookInfoBean.getChapterList();
        int total = chapterList.size();
        AtomicInteger successCount = new AtomicInteger();
        AtomicInteger failCount = new AtomicInteger();
        BookCacheDownloader.downloadChapterList(bookInfoBean.getOrigin(), chapterList, (chapterIndex, bookContentBean) -> {
            if (chapterIndex >= 0) {
                successCount.addAndGet(1);
            } else {
                failCount.addAndGet(1);
            }
        });
        // The format arguments are the success count, the total and the failure count, in that
        // order.
        AppLog.debugWithTag("ReaderDebug",
                "ReadBookActivity addShelf2Download ::" + String.format(MainApplication.getAppResources()
                        .getString(R.string.X), successCount.get(), total, failCount.get()));
    }

    private OverlayController overlayController;

    /**
     * Stores the book name, a "<<name>>-lastReadChapter" label and the cover under fixed keys. It
     * then passes the 1-based chapter to the widget, so durChapter 9 is shown as 10.
     */
    private void saveCurrentBookState() {
        CacheStore.getInstance().saveString("current_read_book_name", presenter.getBookShelf().getName());
        CacheStore.getInstance().saveString("current_read_book_chapter",
                "<<" + presenter.getBookShelf().getName()
                        + ">>-"
                        + presenter.getBookShelf().getLastReadChapter());
        CacheStore.getInstance().saveString("current_read_book_bookcover",
                presenter.getBookShelf().getCover());
        AppWidgetHelper.updateBookCount(ReadBookActivity.this, R.layout.U2, presenter.getBookShelf().getDurChapter() + 1);
    }

    /**
     * The no-argument form applies the flags to the window's decor view.
     */
    private void setImmersive() {
        setImmersive(null);
    }

    /**
     * Hides the status and navigation bars and lays content out beneath them. Sticky immersive
     * mode lets a swipe reveal the bars briefly before they hide again.
     */
    private void setImmersive(View view) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (view == null) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            view.setSystemUiVisibility(flags);
        }
    }


    @Override
    public void refreshPage() {
        contentSwitchView.refreshContent();
    }

    /**
     * Builds every popup and binds the chapter list. It reads chapterListView, so it needs
     * initData to have run, and it needs getBookShelf to return a book.
     */
    @Override
    public void initPopups() {
        BookInfoBean bookInfoBean = presenter.getBookShelf().getBookInfoBean();
        // A missing book info gives the confirm popup an empty title instead of failing.
        String bookName = bookInfoBean == null ? "" : bookInfoBean.getBookName();
        // Confirm ends the screen without saving the book; cancel saves it to the bookshelf first
        // and then ends the screen.
        confirmPopup = new ConfirmPopup(this, bookName, new ConfirmPopup.ConfirmListener() {
            @Override
            public void onConfirm() {
                ReadBookActivity.this.finish();
            }

            @Override
            public void onCancel() {
                presenter.saveToBookshelf(null);
                ReadBookActivity.this.finish();
            }
        });
        // Kept non-focusable; dispatchTouchEvent closes it on the next touch.
        confirmPopup.setFocusable(false);
        // A picked chapter goes through onChapterSelected, which may redirect the jump.
        chapterListView.setData(presenter.getBookShelf(), chapterIndex -> onChapterSelected(bookInfoBean, chapterIndex));
        brightnessPopup = new BrightnessPopup(this);
        brightnessPopup.applySavedBrightness();
        menuPopup = new MenuPopup(this);
        menuPopup.setClickListener(view -> onSubscribeMenuClick(bookInfoBean, view));
        settingsPopup = new ReaderSettingsPopup(this, new ReaderSettingsPopup.SettingsCallback() {
            @Override
            public void onColorSelected(int colorIndex) {
                contentSwitchView.changeBackground();
            }

            @Override
            public void onBackgroundToggle(boolean isNight) {
                // Only the toggle label changes here; the background itself changes through
                // onColorSelected.
                if (isNight) {
                    dayNightText.setText(nightLabel);
                } else {
                    dayNightText.setText(dayLabel);
                }
            }

            @Override
            public void onSizeChanged(int size) {
                contentSwitchView.changeTextSize();
            }
        });
        subscribePop = new SubscribePop(this, new SubscribePop.SubscribePopListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Persists the auto-subscribe choice together with the book name, the chapter URL
                // and the time of the change.
                SubscribedBean subscribedBean = presenter.getBookShelf().getSubscribedBean();
                subscribedBean.setAutoSubscribe(isChecked);
                subscribedBean.setBookName(presenter.getBookShelf().getName());
                subscribedBean.setBookUrl(presenter.getBookShelf().getBookInfoBean().getChapterUrl());
                subscribedBean.setSubscribeTime(System.currentTimeMillis());
                BalanceRepo.upsertSubscribed(subscribedBean);
            }

            @Override
            public void onBatchClick(int subscribeCount) {
                subscribePop.dismiss();
                showBatchSubscribe(subscribeCount);
            }

            @Override
            public void onPayClick(int price) {
                // Buys one chapter, the one after the current chapter, at the shown price. When
                // purchaseChapters returns false, nothing else happens.
                boolean purchased = presenter.purchaseChapters(
                        presenter.getBookShelf().getDurChapter() + 1,
                        1,
                        price);
                if (purchased) {
                    presenter.getBookShelf().getSubscribedBean().setAutoSubscribe(true);
                    Toast.makeText(ReadBookActivity.this, R.string.A4, Toast.LENGTH_SHORT).show();
                    subscribePop.dismiss();
                    chapterListView.refreshChapterList();
                    // After a purchase, the jump target is the subscribed chapter stored for this
                    // book's URL, not durChapter.
                    int chapterIndex = BalanceRepo.getSubscribeChapter(
                            presenter.getBookShelf().getBookInfoBean().getChapterUrl());
                    contentSwitchView.jumpToChapter(chapterIndex, bookInfoBean.getChapterList().size(), -1);
                }
            }
        });
        subscribeBatchPop = new SubscribeBatchPop<>(this, new SubscribeBatchPop.BatchConfirmListener() {
            @Override
            public void onConfirm(int quantity) {
                // Buys quantity chapters starting after the current one, passing a fixed 20 as the
                // price argument. On success the list and the current page are refreshed so the
                // unlocked content shows.
                boolean purchased = presenter.purchaseChapters(
                        presenter.getBookShelf().getDurChapter() + 1,
                        quantity,
                        20);
                if (purchased) {
                    Toast.makeText(ReadBookActivity.this, R.string.A4, Toast.LENGTH_SHORT).show();
                    subscribeBatchPop.dismiss();
                    chapterListView.refreshChapterList();
                    contentSwitchView.refreshContent();
                }
            }
        });
    }

    /**
     * Any touch anywhere first closes an open confirm or menu popup, then the event is dispatched
     * as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (confirmPopup != null && confirmPopup.isShowing()) {
            confirmPopup.dismiss();
        }

        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }

        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void hideLoading() {
        overlayController.hide();
    }

    @Override
    public void showLoading() {
        overlayController.showLoadingMessage("文本导入中...");
    }


    /**
     * The bar is 1-based, so its maximum equals the chapter count. moveStopProgress maps positions
     * back to 0-based chapters.
     */
    @Override
    public void setChapterCount(int chapterCount) {
        progressBar.setMaxProgress(chapterCount);
    }

    @Override
    public Paint getPaint() {
        return contentSwitchView.getTextPaint();
    }

    @Override
    public void showMenuButton() {
        menuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getContentWidth() {
        return contentSwitchView.getContentWidth();
    }

    /**
     * Called through Dismissible to refresh the chapter list marks. The null check covers calls
     * made before initData has bound the view.
     */
    @Override
    public void dismiss() {
        if (chapterListView != null) {
            chapterListView.refreshChapterList();
        }
    }

    @Override
    public void finishLoading() {
        contentSwitchView.finishLoading();
    }

    @Override
    public void jumpToChapter(int chapterIndex, int chapterCount, int pageIndex) {
        contentSwitchView.jumpToChapter(chapterIndex, chapterCount, pageIndex);
    }

    @Override
    public ReadContract createPresenter() {
        return new ReaderPresenter();
    }

    /**
     * Presenter setup is deferred through contentSwitchView.runWhenReady, so it starts only when
     * the page view calls back.
     */
    private void runInitTask() {
        contentSwitchView.runWhenReady(() -> initPresenter());
    }

    /**
     * Hides both bars and opens the chapter list, scrolled to the current chapter, after the hide
     * animation's duration, so the list appears once the bars are gone.
     */
    private void onChapterListClick(View view) {
        topLayout.startAnimation(topHideAnim);
        bottomLayout.startAnimation(bottomHideAnim);
        new Handler(Looper.getMainLooper()).postDelayed(this::scrollToCurrentChapter, topHideAnim.getDuration());
    }

    private void onBrightnessClick(View view) {
        topLayout.startAnimation(topHideAnim);
        bottomLayout.startAnimation(bottomHideAnim);
        new Handler(Looper.getMainLooper()).postDelayed(this::showBrightnessPopup, topHideAnim.getDuration());
    }

    /**
     * When the label shows dayLabel, the last stored color index is restored and the label
     * switches to nightLabel. Otherwise color index 3 is stored and dayLabel is shown. initData
     * keeps the same pairing of index 3 with dayLabel.
     */
    private void onThemeClick(View view) {
        if (dayNightText.getText().equals(dayLabel)) {
            dayNightText.setText(nightLabel);
            ReaderSettings.getInstance().setColorIndex(ReaderSettings.getInstance().getLastColorIndex());
            settingsPopup.setColor(ReaderSettings.getInstance().getLastColorIndex());
            contentSwitchView.changeBackground();
        } else {
            dayNightText.setText(dayLabel);
            ReaderSettings.getInstance().setColorIndex(3);
            settingsPopup.setColor(3);
            contentSwitchView.changeBackground();
        }
    }

    private void onMoreClick(View view) {
        topLayout.startAnimation(topHideAnim);
        bottomLayout.startAnimation(bottomHideAnim);
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // settings popup opens on the UI thread after the bars hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingsPopup.showAtLocation(rootFrame, Gravity.BOTTOM, 0, 0);
            }
        }, topHideAnim.getDuration());
    }

    /**
     * A book whose save type lacks the bookshelf bit gets the confirm popup first, unless that
     * popup is already up. A saved book closes the screen right away.
     */
    private void onBackClick(View view) {
        if ((presenter.getBookShelf().getSaveType() & BookShelfBean.SAVE_TYPE_BOOKSHELF) == 0
                && confirmPopup != null && !confirmPopup.isShowing()) {
            confirmPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
        } else {
            finish();
        }
    }

    private void onMenuClick(View view) {
        menuPopup.setFocusable(false);
        // Opens the menu below its button, shifted up by 3.5 dp.
        menuPopup.showAsDropDown(menuButton, 0, DisplayUtils.dp2px(this, -3.5f));
    }

    /**
     * Set when the subscribe popup opens. onPause combines it with the first_unlock flag to decide
     * whether to show the reward notification.
     */
    public boolean unlockPending = false;

    /**
     * Passes -1 as the page index, the same value every chapter jump in this class uses.
     */
    private void onPrevClick(View view) {
        contentSwitchView.jumpToChapter(presenter.getBookShelf().getDurChapter() - 1,
                presenter.getBookShelf().getBookInfoBean().getChapterList().size(), -1);
    }

    /**
     * If the presenter says the next chapter needs payment, the jump goes to the chapter after the
     * subscribed one instead. For example, durChapter 4 with subscribed chapter 2 moves to 3
     * rather than 5. Negative targets are clamped to 0.
     */
    private void onNextClick(View view) {
        int next = presenter.getBookShelf().getDurChapter() + 1;
        if (presenter.needsPayment(presenter.getBookShelf(), next)) {
            next = presenter.getBookShelf().getSubscribedBean().getSubscribeChater() + 1;
        }
        int item = next < 0 ? 0 : next;
        contentSwitchView.jumpToChapter(item, presenter.getBookShelf().getBookInfoBean().getChapterList().size(), -1);
    }

    /**
     * Reads the book from the launching intent, then registers this activity as the presenter's
     * view callback. It is reached only through runInitTask.
     */
    private void initPresenter() {
        presenter.initFromIntent(this);
        presenter.setListener(this);
    }

    /**
     * When isChapterUnlocked is true for the chosen index, the jump goes to the chapter after the
     * subscribed one; otherwise it goes to the chosen chapter. The list closes in both cases.
     */
    private void onChapterSelected(BookInfoBean bookInfoBean, int chapterIndex) {
        BookShelfBean bookShelfBean = presenter.getBookShelf();
        int targetChapter = presenter.isChapterUnlocked(bookShelfBean, chapterIndex)
                ? presenter.getBookShelf().getSubscribedBean().getSubscribeChater() + 1
                : chapterIndex;
        contentSwitchView.jumpToChapter(targetChapter, bookInfoBean.getChapterList().size(), -1);
        chapterListView.dismissChapterList();
    }

    /**
     * Closes the menu and hides the bars if they are showing, then opens the download range
     * picker. The picker's result is passed to downloadChapterRange.
     */
    private void onSubscribeMenuClick(BookInfoBean bookInfoBean, View view) {
        menuPopup.dismiss();
        if (bookContentFrame.getVisibility() == View.VISIBLE) {
            topLayout.startAnimation(topHideAnim);
            bottomLayout.startAnimation(bottomHideAnim);
        }
        // The end field shows endIndex as it is, 1-based, so it stops at the chapter count.
        int endIndex = presenter.getBookShelf().getDurChapter() + 30;
        // The range reaches up to 30 chapters past the current one: durChapter 10 gives 40, while
        // durChapter 80 of 100 chapters gives 110, capped to 100.
        if (endIndex > bookInfoBean.getChapterList().size()) {
            endIndex = bookInfoBean.getChapterList().size();
        }
        int subscribedChapter = presenter.getBookShelf().getSubscribedBean().getSubscribeChater();
        overlayController.showCustom(
                presenter.getBookShelf().getDurChapter(),
                endIndex,
                bookInfoBean.getChapterList().size(),
                subscribedChapter,
                AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName()),
                (downloadStart, downloadEnd) -> downloadChapterRange(bookInfoBean, downloadStart, downloadEnd));
    }

    private void scrollToCurrentChapter() {
        chapterListView.show(presenter.getBookShelf().getDurChapter());
    }

    private void showBrightnessPopup() {
        brightnessPopup.showAtLocation(rootFrame, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns null whenever no reader screen is alive.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * EventBus delivers this on the main thread. Each subscribe popup that has been created
     * refreshes its coin balance text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinsUpdated(BalanceChangedEvent event) {
        if (subscribePop != null) {
            subscribePop.updateCoinBalance();
        }
        if (subscribeBatchPop != null) {
            subscribeBatchPop.updateBalanceText();
        }
    }

    /**
     * Wires the progress bar, the buttons and the content view callbacks; the views must already
     * be bound by initData.
     */
    @Override
    public void initListeners() {
        progressBar.setProgressListener(new OnProgressListener() {
            @Override
            public void moveStartProgress(float curProgress) {
                // Positions are 1-based. A single chapter disables both buttons, the first chapter
                // disables prev, the last disables next, and any other position enables both.
                if (progressBar.getMaxProgress() == 1.0F) {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(false);
                } else if (curProgress == 1.0F) {
                    prevButton.setEnabled(false);
                    nextButton.setEnabled(true);
                } else if (curProgress == progressBar.getMaxProgress()) {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(false);
                } else {
                    prevButton.setEnabled(true);
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void durProgressChange(float curProgress) {
            }

            @Override
            public void setDurProgress(float curProgress) {
            }

            @Override
            public void moveStopProgress(float curProgress) {
                // Snaps the dragged position up to a whole chapter, at least 1, then converts it
                // to 0-based. For example, 3.2 becomes 4, which is chapter 3. The jump happens
                // only when that differs from the current chapter.
                int progress = (int) Math.ceil(curProgress);
                progress = progress < 1 ? 1 : progress;
                if (progressBar.getDurProgress() != progress) {
                    progressBar.setDurProgress(progress);
                }
                // Button states are recomputed for the snapped value rather than the raw drag
                // value.
                moveStartProgress(progress);
                progress--;
                if (progress != presenter.getBookShelf().getDurChapter()) {
                    contentSwitchView.jumpToChapter(progress, presenter.getBookShelf().getBookInfoBean().getChapterList().size(), -1);
                }
            }
        });
        backButton.setOnClickListener(view -> onBackClick(view));
        menuButton.setOnClickListener(view -> onMenuClick(view));
        contentSwitchView.setLoadDataListener(new ContentSwitchView.LoadDataListener() {
            @Override
            public int[] getUnlockConfig() {
                return new int[]{20, 5};
            }

            @Override
            public String getChapterTitle(int chapterIndex) {
                return presenter.getChapterName(chapterIndex);
            }

            @Override
            public String getChapterUrl() {
                return presenter.getBookShelf().getBookInfoBean().getChapterUrl();
            }

            // Stores the measured page geometry in the presenter, then recalculates reading
            // progress with it.
            @Override
            public void onLayoutMeasured(int linesPerPage, int extraLines, float fontSize, int pageHeight) {
                presenter.setLinesPerPage(linesPerPage);
                presenter.setFontSize(fontSize);
                presenter.setExtraLines(extraLines);
                presenter.setPageHeight(pageHeight);
                presenter.updateProgress();
            }

            // chapterIndex is ignored. The result depends only on the book's stored auto-subscribe
            // flag and a balance above 9.
            @Override
            public boolean isAutoSubscribe(int chapterIndex) {
                return BalanceRepo.isAutoSubscribe(presenter.getBookShelf().getBookInfoBean().getChapterUrl())
                        && BalanceRepo.getBalance2() > 9;
            }

            @Override
            public String getAuthor() {
                return presenter.getBookShelf().getBookInfoBean().getAuthorName();
            }

            // Records the price on the book. With auto-subscribe on, it buys the current chapter
            // at once and refreshes the list. Otherwise, if the chapter list is not empty, it
            // shows the subscribe popup for the chapter after the current one.
            @Override
            public void requestUnlock(int price) {
                BookShelfBean bookShelfBean = presenter.getBookShelf();
                bookShelfBean.setPricePerChapter(price);
                if (isAutoSubscribe(bookShelfBean.getDurChapter())) {
                    presenter.purchaseChapters(bookShelfBean.getDurChapter(), 1, price);
                    if (chapterListView != null) {
                        chapterListView.refreshChapterList();
                    }
                } else {
                    List<ChapterListBean> chapters = bookShelfBean.getBookInfoBean().getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        showSubscribePop(bookShelfBean.getDurChapter() + 1, 1, price);
                    }
                }
            }

            @Override
            public String getBookName() {
                return presenter.getBookShelf().getName();
            }

            // Clamps the reported chapter into the list range, so 12 with 10 chapters becomes 9.
            // It then saves progress, shows that chapter's title, and sets the 1-based bar
            // position only when it differs.
            @Override
            public void onPageChanged(int chapterIndex, int pageIndex) {
                List<ChapterListBean> chapters = presenter.getBookShelf().getBookInfoBean().getChapterList();
                if (chapters.size() > 0) {
                    chapterIndex = Math.min(chapters.size() - 1, chapterIndex);
                    chapterIndex = chapterIndex < 0 ? 0 : chapterIndex;
                    presenter.setReadProgress(chapterIndex, pageIndex);
                    chapterTitleView.setText(chapters.get(chapterIndex).getIndexName());
                    if (progressBar.getDurProgress() != chapterIndex + 1) {
                        progressBar.setDurProgress(chapterIndex + 1);
                    }
                } else {
                    // An empty chapter list shows a fallback title string.
                    chapterTitleView.setText(MainApplication.getAppResources().getText(R.string.R2));
                }
            }

            @Override
            public void onWatchAd(int chapterCount) {
                subscribeWithAd(chapterCount);
            }

            // Shows the current chapter's title, makes the menu frame visible and animates both
            // bars in. The tap-to-close handler is attached only when topShowAnim ends.
            @Override
            public void showMenu() {
                List<ChapterListBean> chapters = presenter.getBookShelf().getBookInfoBean().getChapterList();
                if (chapters != null && chapters.size() > 0) {
                    chapterTitleView.setText(chapters.get(presenter.getBookShelf().getDurChapter()).getIndexName());
                }
                bookContentFrame.setVisibility(View.VISIBLE);
                topLayout.startAnimation(topShowAnim);
                bottomLayout.startAnimation(bottomShowAnim);
            }

            @Override
            public void loadContent(BookContentView bookContentView, long requestTag, int chapterIndex, int pageIndex) {
                presenter.renderPage(bookContentView, requestTag, chapterIndex, pageIndex);
            }

            @Override
            public void onBackgroundChanged(int backgroundRes) {
                if (bannerLayout != null) {
                    bannerLayout.setBackgroundResource(backgroundRes);
                }
            }
        });
        prevButton.setOnClickListener(view -> onPrevClick(view));
        nextButton.setOnClickListener(view -> onNextClick(view));
        chapterListButton.setOnClickListener(view -> onChapterListClick(view));
        brightnessButton.setOnClickListener(view -> onBrightnessClick(view));
        themeButton.setOnClickListener(view -> onThemeClick(view));
        moreButton.setOnClickListener(view -> onMoreClick(view));
    }

    /**
     * Fills the batch popup with the names of the 10-, 50- and 100-chapter ranges starting at
     * currentChapter, then opens it at the bottom.
     */
    public void showBatchSubscribe(int currentChapter) {
        String range10 = presenter.getChapterRangeName(currentChapter, 10);
        String range50 = presenter.getChapterRangeName(currentChapter, 50);
        String range100 = presenter.getChapterRangeName(currentChapter, 100);
        subscribeBatchPop.setChapterTexts(range10, range50, range100);
        subscribeBatchPop.showAtLocation(rootFrame, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the single-chapter purchase popup for the range starting at chapterIndex, refreshes
     * its pay state for this book's URL and sets unlockPending.
     */
    public void showSubscribePop(int chapterIndex, int quantity, int price) {
        String chapterRange = presenter.getChapterRangeName(chapterIndex, quantity);
        subscribePop.setSubscribeData(chapterIndex, chapterRange, price);
        subscribePop.updatePayState(presenter.getBookShelf().getBookInfoBean().getChapterUrl());
        subscribePop.showAtLocation(rootFrame, Gravity.BOTTOM, 0, 0);
        unlockPending = true;
    }

    // Chooses which ad type to try first; falls back to the other one, then to a toast.
    private void subscribeWithAd(int quantity) {
        // Returns early while the activity is finishing, so no ad starts for a closing screen.
        if (isFinishing()) return;

        int winRate = RemoteConfig.getInstance().getVideoInterstitialRate();
        int roll = RandomUtil.randomInt(0, 100);

        // A winRate of exactly 50 alternates by the parity of nextVideoCount: odd tries the
        // interstitial first, even tries the rewarded ad first. Any other value is compared with
        // the random roll: winRate 70 with roll 40 tries rewarded first, while roll 85 tries
        // interstitial first. Each failed attempt calls nextVideoCount again before falling back.
        if (winRate == 50) {
            if (RemoteConfig.getInstance().nextVideoCount() % 2 == 1) {
                if (!tryInterstitial(quantity)) {
                    RemoteConfig.getInstance().nextVideoCount();
                    if (!tryRewardedAd(quantity)) {
                        RemoteConfig.getInstance().nextVideoCount();
                        showAdFailedToast();
                    }
                }
            } else {
                if (!tryRewardedAd(quantity)) {
                    RemoteConfig.getInstance().nextVideoCount();
                    if (!tryInterstitial(quantity)) {
                        RemoteConfig.getInstance().nextVideoCount();
                        showAdFailedToast();
                    }
                }
            }
        } else {
            if (winRate > roll) {
                if (!tryRewardedAd(quantity)) {
                    RemoteConfig.getInstance().nextVideoCount();
                    if (!tryInterstitial(quantity)) {
                        RemoteConfig.getInstance().nextVideoCount();
                        showAdFailedToast();
                    }
                }
            } else {
                if (!tryInterstitial(quantity)) {
                    RemoteConfig.getInstance().nextVideoCount();
                    if (!tryRewardedAd(quantity)) {
                        RemoteConfig.getInstance().nextVideoCount();
                        showAdFailedToast();
                    }
                }
            }
        }
    }

    /**
     * When an interstitial is ready, it is shown and the chapters are granted immediately, without
     * waiting for the ad to close. Otherwise a preload starts for next time and false tells the
     * caller to fall back.
     */
    private boolean tryInterstitial(int quantity) {
        if (InterstitialManager.getInstance().isAnyReady()) {
            InterstitialManager.getInstance().showInterstitial(this);
            subscribeChapters(quantity);
            return true;
        }
        InterstitialManager.getInstance().preload(this);
        return false;
    }

    private void showAdFailedToast() {
        Toast.makeText(MainApplication.getContext(), R.string.s5, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the unlock time under "rd_t", shows the unlocked count and adds quantity to the
     * subscribed chapter (7 plus 5 gives 12). It then stamps and upserts the bean, recomputes
     * progress and refreshes the list.
     */
    private void subscribeChapters(int quantity) {
        Context context = MainApplication.getContext();
        CacheStore.getInstance().saveLong("rd_t", System.currentTimeMillis());
        Toast.makeText(context, context.getString(R.string.N4, quantity), Toast.LENGTH_SHORT).show();

        BookShelfBean bookShelf = presenter.getBookShelf();
        SubscribedBean subscribedBean = bookShelf.getSubscribedBean();
        // A fresh bean is used when the shelf has none, so the count starts from that bean's
        // value.
        if (subscribedBean == null) {
            subscribedBean = new SubscribedBean();
        }
        subscribedBean.setBookUrl(bookShelf.getBookInfoBean().getChapterUrl());
        subscribedBean.setBookName(bookShelf.getName());
        subscribedBean.setSubscribeChater(subscribedBean.getSubscribeChater() + quantity);
        subscribedBean.setSubscribeTime(System.currentTimeMillis());
        BalanceRepo.upsertSubscribed(subscribedBean);

        presenter.updateProgress();
        if (chapterListView != null) {
            chapterListView.refreshChapterList();
        }
    }

    /**
     * Chapters are granted only in the completion callback, but true is returned as soon as the ad
     * is shown. The caller therefore never falls back once a rewarded ad has started.
     */
    private boolean tryRewardedAd(int quantity) {
        if (RewardedAdManager.getInstance().isReady()) {
            RewardedAdManager.getInstance().show(this, new RewardedAdListener() {
                @Override
                public void onRewardedAdCompleted() {
                    subscribeChapters(quantity);
                }
            });
            return true;
        }
        RewardedAdManager.getInstance().preload(this);
        return false;
    }

    /**
     * Binds the views and sets the day/night label. runInitTask needs only contentSwitchView, so
     * it is scheduled as soon as that view is found.
     */
    @Override
    public void initData() {
        setImmersive();
        overlayController = new OverlayController(this);
        rootFrame = findViewById(R.id.O4);
        contentParams = (RelativeLayout.LayoutParams) rootFrame.getLayoutParams();
        contentSwitchView = findViewById(R.id.n3);
        runInitTask();
        bookContentFrame = findViewById(R.id.P4);
        topLayout = findViewById(R.id.E6);
        bottomLayout = findViewById(R.id.D6);
        backButton = findViewById(R.id.g6);
        menuButton = findViewById(R.id.f6);
        chapterTitleView = findViewById(R.id.R0);
        prevButton = findViewById(R.id.xc);
        nextButton = findViewById(R.id.vc);
        progressBar = findViewById(R.id.A5);
        chapterListButton = findViewById(R.id.w6);
        brightnessButton = findViewById(R.id.C6);
        themeButton = findViewById(R.id.B6);
        dayNightText = findViewById(R.id.F6);
        bannerLayout = findViewById(R.id.L4);
        // Color index 3 is paired with dayLabel, matching onThemeClick.
        if (ReaderSettings.getInstance().getColorIndex() == 3) {
            dayNightText.setText(dayLabel);
        } else {
            dayNightText.setText(nightLabel);
        }
        moreButton = findViewById(R.id.G6);
        chapterListView = findViewById(R.id.S2);
    }

    /**
     * Saves history, then loads the four bar animations. Only the top show and hide animations
     * carry listeners, which manage tap-to-close and the frame's visibility; the bottom animations
     * play alongside them.
     */
    @Override
    public void initView() {
        presenter.saveHistory();
        topShowAnim = AnimationUtils.loadAnimation(this, R.anim.w);
        topShowAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // A tap on the menu frame hides the bars only after the show animation has finished.
            public void onAnimationEnd(Animation animation) {
                bookContentFrame.setOnClickListener(view -> hideMenu(view));
            }

            public void onAnimationRepeat(Animation animation) {
            }

            private void hideMenu(View view) {
                topLayout.startAnimation(topHideAnim);
                bottomLayout.startAnimation(bottomHideAnim);
            }
        });
        bottomShowAnim = AnimationUtils.loadAnimation(this, R.anim.u);
        topHideAnim = AnimationUtils.loadAnimation(this, R.anim.x);
        topHideAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The tap handler is removed as hiding starts, so a tap during the hide cannot
                // start it again.
                ReadBookActivity.this.bookContentFrame.setOnClickListener(null);
            }

            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the frame's layout. onKeyDown and onSubscribeMenuClick treat
                // VISIBLE as the menu being open.
                bookContentFrame.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomHideAnim = AnimationUtils.loadAnimation(this, R.anim.v);
    }

    /**
     * Sets the layout, publishes the static handle and registers for EventBus; onDestroy undoes
     * the last two.
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.G);
        currentActivity = this;
        EventBus.getDefault().register(this);
    }

    /**
     * Releases the banner and clears the static handle, then unregisters from EventBus after the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (bannerLayout != null) {
            bannerLayout.release(this);
        }
        currentActivity = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The overlay gets keys first. Back then closes an open menu, or shows the confirm popup for
     * an unsaved book, or closes the chapter list, or finishes the screen. Other keys go to the
     * content view and then to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean handled = overlayController.onKey(keyCode, event);
        if (handled) {
            return handled;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bookContentFrame.getVisibility() == View.VISIBLE) {
                topLayout.startAnimation(topHideAnim);
                bottomLayout.startAnimation(bottomHideAnim);
                return true;
            }
            if ((presenter.getBookShelf().getSaveType() & BookShelfBean.SAVE_TYPE_BOOKSHELF) == 0
                    && confirmPopup != null && !confirmPopup.isShowing()) {
                confirmPopup.showAtLocation(rootFrame, Gravity.CENTER, 0, 0);
                return true;
            }
            // A false result from dismissChapterList ends the screen; Back is consumed either way.
            if (!chapterListView.dismissChapterList()) {
                finish();
            }
            return true;
        }
        Boolean handledByContent = contentSwitchView.onKeyDown(keyCode, event);
        if (handledByContent) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key releases go to the content view first and reach the default handling only when it
     * declines them.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Boolean handled = contentSwitchView.onKeyUp(keyCode, event);
        if (handled) {
            return handled;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Pauses the banner. When a book is loaded, it saves history and book state, may post the
     * reward notification, and updates the welfare time. Without a book it returns early and skips
     * all of these.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerLayout != null) {
            bannerLayout.pauseAd(this);
        }
        if (presenter == null || presenter.getBookShelf() == null) {
            return;
        }
        presenter.saveHistory();
        saveCurrentBookState();

        // Posts a notification naming the five chapters after the current one. It appears only if
        // the subscribe popup was shown during this screen's life and the first_unlock flag, which
        // defaults to true, is still set.
        if (unlockPending && CacheStore.getInstance().getBoolean("first_unlock", true)) {
            NotificationHelper.getInstance(getApplicationContext())
                    .showRewardNotification(presenter.getBookShelf().getName(),
                            presenter.getChapterRangeName(presenter.getBookShelf().getDurChapter() + 1, 5),
                            presenter.getBookShelf().getCover());
        }
        WelfareTaskStore.updateWelfareTime();
    }

    /**
     * Resumes the banner and stores the welfare timestamp that onPause later updates from.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerLayout != null) {
            bannerLayout.showAd(this);
        }
        WelfareTaskStore.saveLastTimestamp();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Re-applies the immersive flags whenever the window regains focus, such as after a popup or
     * dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersive();
        }
    }
}
