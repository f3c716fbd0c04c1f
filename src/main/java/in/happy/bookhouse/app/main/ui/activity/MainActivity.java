/*
 * Shows one book's details and chapter list on a two-page tabbed pager, and lets the user open the
 * reader at a chapter, add the book to the shelf, or download a range of chapters. onCreate builds
 * the views in initView, then initData fetches a BookShelfBean by the intent key, fills the views
 * through assembleData and registers for BookShelf callbacks; onBookShelfReady later refills the
 * same views, and onBookShelfError offers a retry dialog. mSimpleChapterList backs the chapter
 * adapter and is reversed in place to flip order, while mChapterOrder maps a row position back to
 * a chapter index. The download panel is inflated once from a ViewStub and reused; it shows a
 * 1-based range and hands 0-based indices to the download methods, whose counters report progress
 * on the main thread.
 */
package in.happy.bookhouse.app.main.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.ads.AdRotation;
import app.ads.MaxAdViewCache;
import app.ads.NativeAdCache;
import app.ads.NativeAdManager;
import app.ads.NativeAdPool;
import app.ads.display.AdHolderAttacher;
import app.ads.display.ViewContainerAttacher;
import app.ads2.NativeAdInflater;
import app.ads.nativeloader.NativeAdViewFactory;
import app.data.repo.BalanceRepo;
import app.ui.overlay.OverlayController;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.TaskExecutor;
import book.download.BookCacheDownloader;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.bean.SubscribedBean;
import in.happy.bookhouse.base.ui.activity.FullSlideActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements ShelfCallback so BookShelf can push loaded or failed book data; the activity
 * registers in initData and unregisters in onDestroy.
 */
public class MainActivity extends FullSlideActivity implements BookShelf.ShelfCallback {
    /**
     * Hides the open panel, saves the book to the shelf, then downloads chapters
     * startIndex..endIndex inclusive (0-based); e.g. 4..10 takes subList(4, 11) and count 7.
     * endIndex must be below the chapter list size or subList throws.
     */
    private void downloadChapters(BookShelfBean bookShelfBean, BookInfoBean bookInfoBean, int startIndex, int endIndex) {
        if (downloadView != null) {
            downloadView .setVisibility(View.GONE);
            fullScreen();
            hideInput();
        }
        BookShelf.saveBookToShelf(bookShelfBean, BookShelfBean.SAVE_TYPE_BOOKSHELF);
        // subList's end is exclusive, hence endIndex + 1.
        List<ChapterListBean> chapters = bookInfoBean.getChapterList().subList(startIndex, endIndex + 1);
        int count = endIndex - startIndex + 1;
        // Both counters are shared with every callback of this one download run, and a fresh pair
        // per call keeps separate runs from mixing their totals.
        AtomicInteger downloadedCount = new AtomicInteger();
        AtomicInteger failedCount = new AtomicInteger();
        BookCacheDownloader.downloadChapterList(bookInfoBean.getOrigin(), chapters, (pos, bookContentBean) -> {
            onChapterDownloaded(downloadedCount, failedCount, count, pos, bookContentBean);
        });
    }
    private ChapterItemAdapter chapterItemAdapter;
    /**
     * Close handler for the download panel: hides it, restores full screen and drops the soft
     * keyboard.
     */
    private void dismissDownloadPanel(View view) {
        if (downloadView != null) {
            downloadView .setVisibility(View.GONE);
            fullScreen();
            hideInput();
        }
    }
    /**
     * Download handler wired by onBookShelfReady; proposes a range from the current chapter up to
     * 30 chapters ahead, clipped to the last index. E.g. current 5 of 100 chapters gives 5..35,
     * shown as 6..36; with 20 chapters it gives 5..19. An empty list returns before the panel
     * opens.
     */
    private void onDownloadClick(BookShelfBean bookShelfBean, BookInfoBean bookInfoBean, View view) {
        if(mSimpleChapterList.size()<1)return;
        int startIndex = bookShelfBean.getDurChapter();
        int endIndex = Math.min(startIndex + 30, mSimpleChapterList.size() - 1);
        boolean requireSubscription = AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName());

        // The total chapter count becomes the panel's upper bound, and the selected range goes to
        // downloadChapters.
        showDownloadList(startIndex, endIndex, mSimpleChapterList.size(), bookShelfBean.getSubscribedBean().getSubscribeChater(), requireSubscription, (from, to) -> downloadChapters(bookShelfBean,bookInfoBean,from,to), view1 -> dismissDownloadPanel(view1));
    }

    /**
     * Shelf handler wired by onBookShelfReady; saves the book and shows a short toast.
     */
    private void onAddShelfClick(BookShelfBean bookShelfBean, View view) {
        BookShelf.saveBookToShelf(bookShelfBean,BookShelfBean.SAVE_TYPE_BOOKSHELF);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.V), Toast.LENGTH_SHORT).show();
    }
    /**
     * True while the list shows chapters ascending; onChapterOrderClick flips it and the click
     * handlers use it to map a row position back to a chapter index.
     */
    private boolean mChapterOrder = true;
    private ImageView mBookCover;
    private TextView mBookName;
    private TextView mBookAuthor;
    private TextView mBookChapterCount;
    private TextView mBookUpdateTime;
    private TextView mBookIntroduce;

    /**
     * Click handler set by onBookShelfReady. In descending order a row maps to size - 1 -
     * position, e.g. 50 chapters and row 0 gives index 49. If subscription is required and the
     * index passes the subscribed chapter read fresh from BalanceRepo, a toast shows and the
     * reader opens at subscribeChapter + 1 instead; e.g. subscribed 9 and a tap on 20 opens 10.
     */
    private void onChapterItemClick(BookInfoBean bookInfoBean, AdapterView parent, View view, int position, long id) {

        int index = mChapterOrder?position:bookInfoBean.getChapterList().size()-1-position;
        int subscribeChapter = BalanceRepo.getSubscribeChapter(bookInfoBean.getChapterUrl());
        // Clamps to the last index.
        index = Math.min(index, bookInfoBean.getChapterList().size()-1);
        if(AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName())&&index>subscribeChapter){
            Toast.makeText(this,R.string.y3,Toast.LENGTH_SHORT).show();
            index = subscribeChapter+1;
        }
        BookShelf.openReaderAt(this,bookInfoBean.getBookName(),index);
    }


    private void onReadNowClick(BookInfoBean bookInfoBean, View view) {
        BookShelf.openReader(this, bookInfoBean);
    }

    /**
     * Same mapping and subscription cap as onChapterItemClick; assembleData installs this one, and
     * onBookShelfReady later replaces it.
     */
    private void onChapterSelected(BookInfoBean bookInfoBean, AdapterView parent, View view, int position, long id) {
        int index = mChapterOrder?position:bookInfoBean.getChapterList().size()-1-position;
        int subscribeChapter = BalanceRepo.getSubscribeChapter(bookInfoBean.getChapterUrl());
        index = Math.min(index, bookInfoBean.getChapterList().size()-1);
        if(AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName())&&index>subscribeChapter){
            Toast.makeText(this,R.string.y3,Toast.LENGTH_SHORT).show();
            index = subscribeChapter+1;
        }
        BookShelf.openReaderAt(this,bookInfoBean.getBookName(),index);
    }

    /**
     * Adds at most one ad: it runs only while the container is empty, so repeated onResume calls
     * don't stack ads, and nothing is added when AppUtils.isFeatureEnabled() is true.
     */
    private void addNativeAd(){
        if(mAdContainer.getChildCount()==0) {
            if(!AppUtils.isFeatureEnabled()) {
                // Each network id fills the container from its own ad source
                int network = AdRotation.getNextShowNetwork(MainActivity.this);
                // Only ids 0, 1, 2 and 7 attach a view; any other id leaves the container empty,
                // so the next onResume tries again.
                switch (network) {
                    case 1:
                        ViewContainerAttacher.attachView(MainActivity.this, NativeAdPool.getInstance().getAd(MainActivity.this),
                                mAdContainer);
                        break;
                    case 2:
                        AdHolderAttacher.attachAdHolder(MainActivity.this, MaxAdViewCache.getInstance().loadAd(MainActivity.this), mAdContainer);
                        break;
                    case 0:
                        NativeAdInflater.addAdViewWithLayout(MainActivity.this, NativeAdCache.getInstance().obtainAd(MainActivity.this), mAdContainer, false);
                        break;
                    case 7:
                        NativeAdViewFactory.addNativeAdView(MainActivity.this, NativeAdManager.getInstance().loadAd(MainActivity.this), mAdContainer, false);
                        break;
                }
            }
        }
    }
    private ListView mSimpleChapterListView;
    /**
     * Chapter names in displayed order; it is the adapter's backing list, so in-place clear, add
     * and reverse show up after notifyDataSetChanged.
     */
    private List<String> mSimpleChapterList = new ArrayList<>();
    /**
     * First fill of the views from the bean that initData got. The spinner shows while the bean is
     * still searching. With no BookInfoBean only the name and cover are set, and the cover falls
     * back to the info's picture URL when the shelf cover is empty.
     */
    private void assembleData(BookShelfBean bookShelfBean) {
        if (bookShelfBean.isSearching()) {
            this.setProgressVisible(View.VISIBLE);
        } else {
            this.setProgressVisible(View.GONE);
        }
        String bookName = bookShelfBean.getName();
        mBookName.setText(bookName);
        String coverUrl = bookShelfBean.getCover();
        BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
        if (bookInfoBean != null) {

            // Names are appended without clearing, so the list must be empty on entry; it is on
            // the first call from initData.
            Iterator chapterIterator = bookInfoBean.getChapterList().iterator();

            while(chapterIterator.hasNext()) {
                ChapterListBean chapterBean = (ChapterListBean)chapterIterator.next();
                this.mSimpleChapterList.add(chapterBean.getIndexName());
            }
            // A stored subscription record for this chapter URL replaces the bean's own.
            if(!StringUtils.isEmpty(bookInfoBean.getChapterUrl())) {
                SubscribedBean bean = BalanceRepo.getSubscribed(bookInfoBean.getChapterUrl());
                if(bean!=null){
                    bookShelfBean.setSubscribedBean(bean);
                }
            }
            int subscribeChapter = bookShelfBean.getSubscribedBean().getSubscribeChater();
            boolean requireSubscription = AppUtils.isValid(bookName, bookInfoBean.getAuthorName());
            // The new adapter keeps its default ascending order, which matches mChapterOrder's
            // initial true.
            chapterItemAdapter = new ChapterItemAdapter(this, R.layout.b0, this.mSimpleChapterList,subscribeChapter,requireSubscription );
            this.mSimpleChapterListView.setAdapter(chapterItemAdapter);
            this.mSimpleChapterListView.setOnItemClickListener((parent, view, position, id) -> {
                onChapterSelected(bookInfoBean,parent,view,position,id);
            });
            this.mBookAuthor.setText(bookInfoBean.getAuthorName());
            if(!StringUtils.isEmpty(bookInfoBean.getBookDesc())) {
                this.mBookIntroduce.setText(String.format("    %s", new Object[]{bookInfoBean.getBookDesc()}));
            }
            if(!StringUtils.isEmpty(bookInfoBean.getUpdateTime())) {
                // The update time is a string holding a long that DateUtil.formatDate renders;
                // Long.parseLong throws NumberFormatException if it is not numeric.
                this.mBookUpdateTime.setText(String.format(this.getString(R.string.J4), new Object[]{DateUtil.formatDate(Long.parseLong(bookInfoBean.getUpdateTime()))}));
            }
            // Buttons capture this bean; onBookShelfReady rewires them with the refreshed one.
            this.readNow.setOnClickListener(v -> onReadNowClick(bookInfoBean, v));
            this.downloadNow.setOnClickListener(v -> onDownloadNowClick(bookShelfBean, bookInfoBean, v));
            this.addShelf.setOnClickListener(v -> onAddShelfNowClick(bookShelfBean, v));
            this.mBookChapterCount.setText(String.format(this.getString(R.string.I4), new Object[]{Integer.toString(bookInfoBean.getChapterList().size())}));
            if (StringUtils.isEmpty(coverUrl)) {
                coverUrl = bookInfoBean.getPicUrl();
            }
        }
        // Runs even without BookInfoBean, then using only the shelf cover URL.
        ImageLoader.loadActivityImage(this, coverUrl, this.mBookCover);
    }

    private void onReadChapterClick(BookInfoBean bookInfoBean, View view) {
        BookShelf.openReader(this, bookInfoBean);
    }


    /**
     * Download handler wired by assembleData; same default range as onDownloadClick, but the
     * selection goes to downloadChaptersInDetail.
     */
    private void onDownloadNowClick(BookShelfBean bookShelfBean, BookInfoBean bookInfoBean, View view) {
        if(mSimpleChapterList.size()<1)return;
        int startIndex = bookShelfBean.getDurChapter();
        int endIndex = Math.min(startIndex + 30, mSimpleChapterList.size() - 1);
        boolean requireSubscription = AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName());

        showDownloadList(startIndex, endIndex, mSimpleChapterList.size(), bookShelfBean.getSubscribedBean().getSubscribeChater(), requireSubscription, (from, to) -> downloadChaptersInDetail(bookShelfBean,bookInfoBean,from,to), view1 -> dismissDownloadPanel(view1));

    }

    /**
     * Shelf handler wired by assembleData; saves the book and shows a short toast.
     */
    private void onAddShelfNowClick(BookShelfBean bookShelfBean, View view) {
        BookShelf.saveBookToShelf(bookShelfBean,BookShelfBean.SAVE_TYPE_BOOKSHELF);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.V), Toast.LENGTH_SHORT).show();
    }

    /**
     * Retry dialog, built once by netWorkFailDialog and dismissed by onBookShelfReady on success.
     */
    private AlertDialog mAlertDialog;
    private View readNow;
    private View downloadNow;
    private View addShelf;

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Looks up the book by the intent's "key_name" and "is_from_shelf" extras; a null result shows
     * a toast and finishes before any view is filled or callback registered.
     */
    private void initData() {
        String key = getIntent().getStringExtra("key_name");
        boolean isShelf = getIntent().getBooleanExtra("is_from_shelf", false);
        BookShelfBean bookShelfBean = BookShelf.getOrCreateBook(key,isShelf);
        if(bookShelfBean==null){
            Toast.makeText(this,R.string.h0,Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        assembleData(bookShelfBean);
        // Registered after the first fill, so later BookShelf results refresh views that already
        // hold data.
        BookShelf.addShelfCallback(this);
        // Runs once for the notification action: "first_unlock" defaults to true and is set false
        // right away, so later launches skip this grant.
        if("in.happy.bookhouse.app.notification.action".equals(getIntent().getAction())&&CacheStore.getInstance().getBoolean("first_unlock",true)) {
            CacheStore.getInstance().saveBoolean("first_unlock",false);
            Toast.makeText(this,getString(R.string.U3),Toast.LENGTH_LONG).show();
            SubscribedBean subscribedBean = bookShelfBean.getSubscribedBean();
            subscribedBean.setBookUrl(bookShelfBean.getBookInfoBean().getChapterUrl());
            // Grants five more chapters, e.g. 9 becomes 14; the same five are added to the adapter
            // so the lock icons redraw without rebuilding it.
            subscribedBean.setSubscribeChater(subscribedBean.getSubscribeChater()+5);
            subscribedBean.setAutoSubscribe(false);
            BalanceRepo.upsertSubscribed(subscribedBean);
            chapterItemAdapter.addSubscribedCount(5);
            chapterItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before initData, which writes into these views. Both pages are inflated against the
     * pager without attaching, because MainPagerAdapter adds them itself.
     */
    private void initView() {
        findViewById(R.id.D5).setOnClickListener(view -> onBackClick(view));
        this.mViewPager = (ViewPager)findViewById(R.id.M3);
        this.mTabLayout = (TabLayout)findViewById(R.id.Rb);
        this.mDetailView = LayoutInflater.from(this).inflate(R.layout.K, this.mViewPager, false);
        this.progressBar = this.mDetailView.findViewById(R.id.p8);
        // Tints the spinner with the same colour as the status bar.
        progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(R.color.v2), PorterDuff.Mode.MULTIPLY);
        this.mAdContainer = (ViewGroup)this.mDetailView.findViewById(R.id.r0);
        this.mChapterGroupView = LayoutInflater.from(this).inflate(R.layout.S, this.mViewPager, false);
        this.mSimpleChapterListView = (ListView)this.mChapterGroupView.findViewById(R.id.B2);
        this.mChapterGroupView.findViewById(R.id.ib).setOnClickListener(v -> onChapterOrderClick(v));
        // Insertion order fixes the pages: details at index 0, chapters at index 1, matching the
        // tab labels below.
        this.mViewPage.add(this.mDetailView);
        this.mViewPage.add(this.mChapterGroupView);
        this.mViewPager.setAdapter(new MainActivity.MainPagerAdapter());
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        this.mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Labels are set only once both tabs exist.
        if (this.mTabLayout.getTabCount() > 1) {
            this.mTabLayout.getTabAt(0).setText(R.string.g0);
            this.mTabLayout.getTabAt(1).setText(R.string.e0);
        }

        this.mBookCover = (ImageView)this.mDetailView.findViewById(R.id.G1);
        this.mBookName = (TextView)this.mDetailView.findViewById(R.id.I1);
        this.mBookAuthor = (TextView)this.mDetailView.findViewById(R.id.D1);
        this.mBookChapterCount = (TextView)this.mDetailView.findViewById(R.id.A2);
        this.mBookUpdateTime = (TextView)this.mDetailView.findViewById(R.id.Lc);
        this.mBookIntroduce = (TextView)this.mDetailView.findViewById(R.id.U5);
        readNow = mDetailView.findViewById(R.id.L8);
        downloadNow = mDetailView.findViewById(R.id.h4);
        addShelf = mDetailView.findViewById(R.id.y0);

    }

    /**
     * Reverses the shared list in place and tells the adapter the new order so its lock check maps
     * positions back correctly; e.g. with 50 chapters, row 0 then shows chapter 49.
     */
    private void onChapterOrderClick(View v){
        mChapterOrder=!mChapterOrder;
        Collections.reverse(mSimpleChapterList);
        if(chapterItemAdapter!=null){
            chapterItemAdapter.setChapterAscending(mChapterOrder);
            chapterItemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Asks BookShelf to load the key again; the result comes back through onBookShelfReady or
     * onBookShelfError, and the spinner shows until then.
     */
    private void onRetryConfirmed(String key, DialogInterface dialog, int which){
        BookShelf.getBookShelfBean(key);
        dialog.dismiss();
        this.setProgressVisible(View.VISIBLE);
    }

    /**
     * Skipped while finishing, so no dialog is shown on a closing window. The dialog is built on
     * first use and reused, so its retry button keeps the key captured then; it is shown only if
     * not already showing, so repeated errors don't stack dialogs.
     */
    private void netWorkFailDialog(String key) {

        if (this.isFinishing()) {
            return;
        }
        if(mAlertDialog==null) {
            mAlertDialog = new MaterialAlertDialogBuilder(this).setTitle(this.getString(R.string.L2))
                    .setMessage(this.getString(R.string.M2))
                    .setNegativeButton(this.getString(R.string.E0), (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(this.getString(R.string.S3), (dialog, which) -> onRetryConfirmed(key,dialog,which)).create();
        }
        if(!mAlertDialog.isShowing()){
            mAlertDialog.show();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit transition.
        this.overridePendingTransition(0, 0);
    }
    /**
     * peekDecorView returns null before the window's decor exists, in which case nothing is
     * hidden.
     */
    public void hideInput(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Formats downloaded, total and failed counts into the panel's tip; downLoadTip is set when
     * the panel is first inflated, which happens before any download can start.
     */
    private void updateDownloadTip(AtomicInteger downloadedCount, int count, AtomicInteger failedCount) {
        downLoadTip.setText(String.format(MainApplication.getAppResources().getString(R.string.X), downloadedCount.get(), count, failedCount.get()));
    }

    /**
     * A non-negative position counts a success and a negative one a failure; the text update is
     * posted to the main thread because it touches a view.
     */
    private void onChapterDownloadedInDetail(AtomicInteger downloadedCount, AtomicInteger failedCount, int count, int pos, BookContentBean bookContentBean) {
        if (pos >= 0) {
            downloadedCount.addAndGet(1);
        } else {
            failedCount.addAndGet(1);
        }
        TaskExecutor.postToMain(() -> updateDownloadTip(downloadedCount, count, failedCount));
    }

    /**
     * Hiding the spinner also enables the read button; showing it leaves the button as it is.
     */
    private void setProgressVisible(int visible){
        progressBar.setVisibility(visible);
        if(visible==View.GONE &&readNow!=null){
            readNow.setEnabled(true);
        }
    }

    /**
     * Same steps as downloadChapters, reporting through onChapterDownloadedInDetail.
     */
    private void downloadChaptersInDetail(BookShelfBean bookShelfBean, BookInfoBean bookInfoBean, int startIndex, int endIndex) {
        if(downloadView!=null){
            downloadView.setVisibility(View.GONE);
            fullScreen();
            hideInput();
        }
        BookShelf.saveBookToShelf(bookShelfBean,BookShelfBean.SAVE_TYPE_BOOKSHELF);
        List<ChapterListBean> chapters = bookInfoBean.getChapterList().subList(startIndex, endIndex + 1);
        int count = endIndex - startIndex + 1;
        AtomicInteger downloadedCount = new AtomicInteger();
        AtomicInteger failedCount = new AtomicInteger();
        BookCacheDownloader.downloadChapterList(bookInfoBean.getOrigin(), chapters, (pos, bookContentBean) -> {
            onChapterDownloadedInDetail(downloadedCount, failedCount, count, pos, bookContentBean);
        });
    }
    private TextView downLoadTip;

    /**
     * Hides the download panel, restores full screen and drops the soft keyboard.
     */
    private void dismissDownloadPanelOnClick(View view) {
        if(downloadView!=null){
            downloadView.setVisibility(View.GONE);
            fullScreen();
            hideInput();
        }
    }

    /**
     * Same formatting as updateDownloadTip, used by onChapterDownloaded.
     */
    private void updateDownloadTipOnUi(AtomicInteger downloadedCount, int count, AtomicInteger failedCount) {
        downLoadTip.setText(String.format(MainApplication.getAppResources().getString(R.string.X), downloadedCount.get(),count,failedCount.get()));
    }

    /**
     * Same counting as onChapterDownloadedInDetail: a non-negative position is a success, a
     * negative one a failure.
     */
    private void onChapterDownloaded(AtomicInteger downloadedCount,AtomicInteger failedCount,int count,int pos,BookContentBean bookContentBean) {
        if(pos>=0){
            downloadedCount.addAndGet(1);
        }else{
            failedCount.addAndGet(1);
        }
        TaskExecutor.postToMain(() -> updateDownloadTipOnUi(downloadedCount,count,failedCount));
    }

    @Override
    @RequiresApi(
            api = 17
    )
    public void onCreate(Bundle savedInstanceState) {
        // initView has to come before initData, since data is written into the views it finds. The
        // status bar colour call needs API 21.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.C);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.v2));
        }

        this.initView();
        this.initData();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so BookShelf stops calling into a destroyed activity.
        BookShelf.removeShelfCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; addNativeAd's empty-container check keeps it to one ad.
        addNativeAd();
    }

    /**
     * Null until showDownloadList first inflates the stub, then only toggled between visible and
     * gone.
     */
    private View downloadView;
    /**
     * The current watchers are kept so the next showDownloadList call can remove them.
     */
    private TextWatcher beginWatcher;
    private TextWatcher endWatcher;
    /**
     * Takes a 0-based start and end, the chapter total as max, and the subscribed chapter. It
     * shows the range 1-based, checks it as the user types and again on confirm, then passes
     * 0-based indices to overlayCallback. E.g. start 5, end 35 shows "6" and "36".
     */
    public void showDownloadList(int start, int end, int max, int subscribeChapter,boolean requireSubscription,OverlayController.OverlayCallback overlayCallback,
                                 View.OnClickListener clickListener) {

        // Inflates only once: after inflate the stub is replaced in the hierarchy, so a second
        // lookup of R.id.f4 would return null.
        if (this.downloadView == null) {
            ViewStub stub = (ViewStub)this.findViewById(R.id.f4);
            this.downloadView = stub.inflate();
            downLoadTip = findViewById(R.id.g4);
        }else{
            downloadView.setVisibility(View.VISIBLE);
        }

        EditText beginEt = this.findViewById(R.id.u4);
        EditText endEt = this.findViewById(R.id.t4);
        TextView vipText = this.findViewById(R.id.T6);
        // The vip note is hidden when the stored "vip" value is 1.
        if(CacheStore.getInstance().getInt("vip")==1){
            vipText.setVisibility(View.GONE);
        }
        TextView closeText = this.findViewById(R.id.hc);
        // The close listener is replaced on each call with the caller's.
        closeText.setOnClickListener(clickListener);
        TextView downText = this.findViewById(R.id.lc);
        // Both fields are shown 1-based, i.e. start + 1 and end + 1.
        beginEt.removeTextChangedListener(beginWatcher);
        endEt.removeTextChangedListener(endWatcher);
        beginEt.setText(String.valueOf(start + 1));
        endEt.setText(String.valueOf(end + 1));

        Context context=MainApplication.getContext();
        // The fields are reused, so the watchers of an earlier call, with the values they
        // captured, are removed above before this call's watchers are added.
        beginEt.addTextChangedListener(beginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the start to 1..max; e.g. max 100 and typed 150 becomes 100 with a toast.
                // setText here fires this watcher again, which then finds the value in range and
                // stops. Non-numeric text fails to parse, is printed and stays as typed.
                if (beginEt.getText().length() > 0) {
                    try {
                        int beginPos = Integer.parseInt(beginEt.getText().toString().trim());
                        if (beginPos > max) {
                            beginEt.setText(String.valueOf(max));
                            // Moves the cursor to the end of the replaced text.
                            beginEt.setSelection(beginEt.getText().length());
                            Toast.makeText(context, context.getResources().getString(R.string.U), Toast.LENGTH_SHORT).show();
                        } else if (beginPos <= 0) {
                            beginEt.setText(String.valueOf(1));
                            beginEt.setSelection(beginEt.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        endEt.addTextChangedListener(endWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks run in order: subscription cap, then max, then below 1, then the non-vip
                // span. A capped subscription value returns early, so the later checks wait for
                // the next edit.
                if (endEt.getText().length() > 0) {
                    try {
                        int endPos = Integer.parseInt(endEt.getText().toString().trim());
                        // An empty or non-numeric start makes this parse throw, so none of the
                        // checks below run for this edit.
                        int beginPos = Integer.parseInt(beginEt.getText().toString().trim());
                        // The 1-based cap subscribeChapter + 1 is 0-based index subscribeChapter;
                        // e.g. subscribed 9 and typed 20 becomes 10. A duration of 0 equals
                        // Toast.LENGTH_SHORT.
                        if (requireSubscription && endPos > (subscribeChapter + 1)) {
                            endEt.setText(String.valueOf(subscribeChapter + 1));
                            endEt.setSelection(endEt.getText().length());
                            Toast.makeText(context, context.getResources().getString(R.string.y3), 0).show();
                            return;
                        }

                        if (endPos > max) {
                            endEt.setText(String.valueOf(max));
                            endEt.setSelection(endEt.getText().length());
                            Toast.makeText(context, context.getResources().getString(R.string.U), Toast.LENGTH_SHORT).show();
                        } else if (endPos <= 0) {
                            endEt.setText(String.valueOf(1));
                            endEt.setSelection(endEt.getText().length());
                        } else if (endPos - beginPos>30&&CacheStore.getInstance().getInt("vip")!=1){
                            // non-vip users may select at most 30 chapters at once
                            endEt.setText(String.valueOf(beginPos+30-1));
                            // E.g. start 6 and typed end 40: 40 - 6 = 34 > 30, so the end becomes
                            // 6 + 30 - 1 = 35.
                            endEt.setSelection(endEt.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Final check on confirm: an empty field, a start after the end, or an end below 1 shows
        // an error toast, and the subscription cap is checked again because the typed checks can
        // be bypassed by later edits.
        downText.setOnClickListener(view -> {
            if (beginEt.getText().length() <= 0 || endEt.getText().length() <= 0) {
                Toast.makeText(context, context.getResources().getString(R.string.M4), Toast.LENGTH_SHORT).show();
            } else {
                int st = Integer.parseInt(beginEt.getText().toString());
                int ed = Integer.parseInt(endEt.getText().toString());
                if (st > ed || ed < 1) {
                    Toast.makeText(context, context.getResources().getString(R.string.L4), Toast.LENGTH_SHORT).show();
                } else if (requireSubscription && (subscribeChapter + 1) < ed) {

                    Toast.makeText(context, context.getResources().getString(R.string.y3), 0).show();
                } else {
                    if (overlayCallback != null) {
                        // Subtracting 1 returns the 0-based indices that the download methods pass
                        // to subList; e.g. fields 6 and 35 give onSelect(5, 34).
                        overlayCallback.onSelect(Integer.parseInt(beginEt.getText().toString()) - 1, Integer.parseInt(endEt.getText().toString()) - 1);
                    }
                }
            }
        });
    }

    /**
     * Chapter list adapter whose rows show a lock icon, when showLockIcon is set, for chapters
     * whose index is above subscribedCount. Recycled rows reuse their ChapterViewHolder from the
     * view tag.
     */
    public static class ChapterItemAdapter extends ArrayAdapter<String> {
        private final int layoutId;
        private final boolean showLockIcon;
        /**
         * Must mirror the activity's mChapterOrder, because lock state is computed from the
         * chapter index, not the row position.
         */
        private boolean chapterAscending = true;
        private int subscribedCount;

        public ChapterItemAdapter(Context context, int resource, List<String> objects,int subscribedCount,boolean showLockIcon) {
            super(context, resource, objects);
            this.layoutId = resource;
            this.subscribedCount = subscribedCount;
            this.showLockIcon = showLockIcon;
        }

        public void setChapterAscending(boolean ascending){
            this.chapterAscending = ascending;
        }

        /**
         * Callers must follow this with notifyDataSetChanged for the icons to redraw.
         */
        public void addSubscribedCount(int count){
            subscribedCount += count;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            MainActivity.ChapterItemAdapter.ChapterViewHolder holder;
            String chapterName = this.getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(this.getContext()).inflate(this.layoutId, parent, false);
                holder = new MainActivity.ChapterItemAdapter.ChapterViewHolder();
                holder.titleView = (TextView)convertView.findViewById(R.id.C2);
                holder.lockIcon = convertView.findViewById(R.id.Oc);
                convertView.setTag(holder);
            } else {
                holder = (MainActivity.ChapterItemAdapter.ChapterViewHolder)convertView.getTag();
            }

            holder.titleView.setText(chapterName);
            if(!showLockIcon) {
                // INVISIBLE keeps the icon's space in the row, so titles stay aligned whether
                // locked or not.
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }else{
                // Indices 0..subscribedCount stay unlocked; e.g. 50 chapters descending with
                // subscribedCount 9: row 0 maps to index 49 and shows the lock, row 45 maps to 4
                // and does not.
                int index = chapterAscending?position:getCount()-1-position;
                if(index<=subscribedCount){
                    holder.lockIcon.setVisibility(View.INVISIBLE);
                }else{
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        public class ChapterViewHolder {
            public TextView titleView;
            public ImageView lockIcon;
            public ChapterViewHolder() {
            }
        }
    }
    /**
     * Pages served by MainPagerAdapter; their order sets the tab order.
     */
    private List<View> mViewPage = new ArrayList();
    private ViewGroup mAdContainer;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View mDetailView;
    private ContentLoadingProgressBar progressBar;
    private View mChapterGroupView;
    @Override
    public void onBookShelfError(String key) {
        if(isFinishing())return;
        setProgressVisible(View.GONE);
        netWorkFailDialog(key);
    }

    @Override
    public void onBookShelfReady(BookShelfBean bookShelfBean) {
        if (this.isFinishing()) {
            return;
        }
        setProgressVisible(View.GONE);
        BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
        if (bookInfoBean == null||bookInfoBean.getChapterList().size()==0) {
            netWorkFailDialog(bookShelfBean.getName());
            return;
        }else if(mAlertDialog!=null&&mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }
        // The list is cleared before refilling, because assembleData may already have filled it.
        mSimpleChapterList.clear();

        Iterator chapterIterator = bookInfoBean.getChapterList().iterator();

        while(chapterIterator.hasNext()) {
            ChapterListBean chapterBean = (ChapterListBean)chapterIterator.next();
            this.mSimpleChapterList.add(chapterBean.getIndexName());
        }
        // The refilled list is ascending; it follows the chosen order as onChapterOrderClick does.
        if (!mChapterOrder) {
            Collections.reverse(mSimpleChapterList);
        }
        // An existing adapter is only notified, since it already holds this list; a new one gets
        // the current order.
        if(chapterItemAdapter==null) {
            int subscribeChapter = bookShelfBean.getSubscribedBean().getSubscribeChater();
            boolean requireSubscription = AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName());
             chapterItemAdapter = new ChapterItemAdapter(this, R.layout.b0, this.mSimpleChapterList,subscribeChapter,requireSubscription);
             chapterItemAdapter.setChapterAscending(mChapterOrder);

             this.mSimpleChapterListView.setAdapter(this.chapterItemAdapter);
        }else{
            chapterItemAdapter.notifyDataSetChanged();


        }
        // Replaces the assembleData handlers so clicks use this refreshed bean.
        this.mSimpleChapterListView.setOnItemClickListener((parent, view, position, id) -> {
            onChapterItemClick(bookInfoBean,parent,view,position,id);
        });
        this.mBookAuthor.setText(bookInfoBean.getAuthorName());
        // Set even when empty here, unlike assembleData, which skips an empty description.
        this.mBookIntroduce.setText(String.format("    %s", new Object[]{bookInfoBean.getBookDesc()}));
        if(!StringUtils.isEmpty(bookInfoBean.getUpdateTime())){
            this.mBookUpdateTime.setText(String.format(this.getString(R.string.J4), new Object[]{DateUtil.formatDate(Long.parseLong(bookInfoBean.getUpdateTime()))}));
        }
        this.readNow.setOnClickListener(v -> onReadChapterClick(bookInfoBean, v));
        this.downloadNow.setOnClickListener(v -> onDownloadClick(bookShelfBean, bookInfoBean, v));
        this.addShelf.setOnClickListener(v -> onAddShelfClick(bookShelfBean, v));
        this.mBookChapterCount.setText(String.format(this.getString(R.string.I4), new Object[]{Integer.toString(bookInfoBean.getChapterList().size())}));
        // The cover comes from the info's picture URL, not the shelf cover.
        ImageLoader.loadActivityImage(this, bookInfoBean.getPicUrl(), this.mBookCover);



    }

    /**
     * Serves the fixed views in mViewPage: instantiateItem adds the stored view and returns it as
     * the page key, destroyItem removes it, and the views themselves stay in the list for reuse.
     */
    public class MainPagerAdapter extends PagerAdapter {
        private MainPagerAdapter() {
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        public int getCount() {
            return MainActivity.this.mViewPage == null ? 0 : MainActivity.this.mViewPage.size();
        }

        public View instantiateItem(ViewGroup container, int position) {
            View v = MainActivity.this.mViewPage.get(position);
            container.addView(v);
            return v;
        }

        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key is the view itself, so identity comparison is enough.
            return view == object;
        }
    }


    public void onCloseClick(View view) {
        // Goes through the overridden finish, so the exit animation is off here too.
        finish();
    }

    public void onReadBookClick(BookInfoBean bookInfoBean, View view) {
        // Opens the reader for the given book.
        BookShelf.openReader(this, bookInfoBean);
    }

    public void onReadBookTap(BookInfoBean bookInfoBean, View view) {
        // Opens the reader for the given book.
        BookShelf.openReader(this, bookInfoBean);
    }
}
