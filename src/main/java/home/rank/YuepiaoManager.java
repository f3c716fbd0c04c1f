/*
 * A process-wide singleton that caches two variants of banner, ranking and recommendation lists.
 * Type 0 selects the first variant and any other type selects the second. Each load method hands
 * back its cached list at once if that list is non-empty. Otherwise it subscribes to a BookApi
 * stream that runs on the io scheduler and delivers on the Android main thread, appends items to
 * the cache as they arrive, and reports the whole list to the matching LoadCallback. Listeners are
 * set separately and may be null. fetchYuepiao is independent of the caches: when the weekly
 * CacheStore timestamp allows, it stores shelf entries from a bundled JSON string resource and
 * then fetches rank data for two URL arrays into YuepiaoBeanStore.
 */
package home.rank;

import com.alibaba.fastjson.JSON;

import app.data.repo.YuepiaoBeanStore;
import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.book.source.web.BookApi;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.QDYuepiaoBean;

import java.util.ArrayList;
import java.util.List;

public class YuepiaoManager {

    /**
     * Set to true when a ranking fetch fails. Nothing in this class clears it or reads it.
     */
    public boolean hasFailed;

    /**
     * Each pair holds the listener for type 0 (first) and for every other type (second). With a
     * null listener, results are still cached but nobody is told.
     */
    private LoadCallback<List<BannerBean>> firstBannerListener, secondBannerListener;

    private LoadCallback<List<BookShelfBean>> firstShelfListener, secondShelfListener;

    private LoadCallback<List<BookShelfBean>> firstRankingListener, secondRankingListener;

    /**
     * Caches filled only by the load methods. Banners and shelves are never emptied here, and
     * rankings are emptied only on error. A non-empty list is served as it is on later loads.
     */
    private List<BannerBean> firstBanners = new ArrayList<>(), secondBanners = new ArrayList<>();

    private List<BookShelfBean> firstShelf = new ArrayList<>(), secondShelf = new ArrayList<>();
    private List<BookShelfBean> firstRanking = new ArrayList<>(), secondRanking = new ArrayList<>();

    /**
     * Created eagerly, so all callers share the same caches and listeners.
     */
    private static YuepiaoManager instance = new YuepiaoManager();

    /**
     * Parses a JSON array of BookShelfBean from a string resource and saves one QDYuepiaoBean per
     * entry. The book info's chapter URL is stored as the book URL, along with the name, author
     * and category. Each parsed entry needs a non-null book info, or the loop throws partway
     * through.
     */
    private void exportShelf() {
        List<BookShelfBean> shelfBeans = JSON.parseArray(MainApplication.getContext().getString(R.string.m2), BookShelfBean.class);
        for (BookShelfBean shelfBean : shelfBeans) {
            QDYuepiaoBean yuepiaoBean = new QDYuepiaoBean();
            yuepiaoBean.setBookName(shelfBean.getName());
            yuepiaoBean.setBookUrl(shelfBean.getBookInfoBean().getChapterUrl());
            yuepiaoBean.setAuthor(shelfBean.getBookInfoBean().getAuthorName());
            yuepiaoBean.setKind(shelfBean.getBookInfoBean().getCatName());
            YuepiaoBeanStore.save(yuepiaoBean);
        }
    }

    public static YuepiaoManager getInstance() {
        return instance;
    }

    /**
     * The timestamp is saved before any fetch runs; a failed fetch resets it, so the next call
     * refreshes again.
     * 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. A clock set backwards gives a
     * negative gap and no refresh.
     */
    private boolean shouldRefresh() {
        long lastTime = CacheStore.getInstance().getLong(CacheStore.KEY_YUEPIAO);
        if (System.currentTimeMillis() - lastTime > 7 * 24 * 60 * 60 * 1000) {
            CacheStore.getInstance().saveLong(CacheStore.KEY_YUEPIAO, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public void setSecondBannerListener(LoadCallback<List<BannerBean>> secondBannerListener) {
        this.secondBannerListener = secondBannerListener;
    }

    public void setSecondShelfListener(LoadCallback<List<BookShelfBean>> secondShelfListener) {
        this.secondShelfListener = secondShelfListener;
    }

    public void setSecondRankingListener(LoadCallback<List<BookShelfBean>> secondRankingListener) {
        this.secondRankingListener = secondRankingListener;
    }

    /**
     * Returns at once unless shouldRefresh allows a run. The work goes to a new plain thread, so
     * the caller is never blocked by the export or by the rank requests.
     */
    public void fetchYuepiao() {
        if (!shouldRefresh()) {
            return;
        }
        //每周更新
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The export runs synchronously on the worker thread, before any rank request is
                // subscribed.
                exportShelf();
                // Each URL in this array is fetched with rank type 0. subscribe returns
                // immediately, so this loop only starts the requests and the thread can finish
                // while they are still running.
                String[] urls = MainApplication.getAppResources().getStringArray(R.array.g);
                for (String url : urls) {
                    // A fresh list per URL, so each URL's results are saved as one batch when its
                    // stream completes.
                    final List<QDYuepiaoBean> list = new ArrayList<>();
                    BookApi.fetchYuepiaoRank(url, 0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<QDYuepiaoBean>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull QDYuepiaoBean o) {
                                    list.add(o);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Writing 0 makes the next shouldRefresh see a gap far above a
                                    // week, so the whole refresh runs again. Items already
                                    // collected for this URL are not saved.
                                    CacheStore.getInstance().saveLong(CacheStore.KEY_YUEPIAO, 0);
                                }

                                @Override
                                public void onComplete() {
                                    // Reached only when the stream for this URL finishes without
                                    // error.
                                    YuepiaoBeanStore.saveAll(list);
                                }
                            });
                }
                // The second URL array gets the same handling, but with rank type 1.
                urls = MainApplication.getAppResources().getStringArray(R.array.h);
                for (String url : urls) {
                    final List<QDYuepiaoBean> list = new ArrayList<>();
                    BookApi.fetchYuepiaoRank(url, 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<QDYuepiaoBean>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull QDYuepiaoBean o) {
                                    list.add(o);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    CacheStore.getInstance().saveLong(CacheStore.KEY_YUEPIAO, 0);
                                }

                                @Override
                                public void onComplete() {
                                    YuepiaoBeanStore.saveAll(list);
                                }
                            });
                }
            }
        }).start();
    }

    /**
     * Returns the live cached list, not a copy. It can be empty, or partly filled while a fetch is
     * still delivering items.
     */
    public List<BannerBean> getBanners(int type) {
        if (type == 0)
            return firstBanners;
        return secondBanners;
    }

    public List<BookShelfBean> getRankings(int type) {
        if (type == 0)
            return firstRanking;
        return secondRanking;
    }

    public List<BookShelfBean> getShelves(int type) {
        if (type == 0)
            return firstShelf;
        return secondShelf;
    }

    /**
     * When the cache is non-empty, onSuccess is called synchronously on the calling thread.
     * Otherwise the banners are fetched, each emitted batch is appended in onNext, and onComplete
     * reports the whole list on the main thread.
     */
    public void loadBanners(int type) {
        if (type == 0) {
            if (firstBanners.size() > 0) {
                if (null != firstBannerListener) {
                    firstBannerListener.onSuccess(firstBanners);
                }
                return;
            }
        } else {
            if (secondBanners.size() > 0) {
                if (null != secondBannerListener) {
                    secondBannerListener.onSuccess(secondBanners);
                }
                return;
            }
        }

        // Work runs on the io scheduler and callbacks run on the main thread, so the cache lists
        // are changed on the main thread.
        BookApi.fetchBannerList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<BannerBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<BannerBean> banners) {
                        if (type == 0)
                            firstBanners.addAll(banners);
                        else
                            secondBanners.addAll(banners);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Banners appended before the error stay cached, so a later call finds a
                        // non-empty list and does not fetch again.
                        if (type == 0) {
                            if (firstBannerListener != null)
                                firstBannerListener.onError();
                        } else {
                            if (secondBannerListener != null)
                                secondBannerListener.onError();
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (type == 0) {
                            if (firstBannerListener != null)
                                firstBannerListener.onSuccess(firstBanners);
                        } else {
                            if (secondBannerListener != null)
                                secondBannerListener.onSuccess(secondBanners);
                        }
                    }
                });
    }

    /**
     * Follows the same cache-or-fetch flow as loadBanners, but the hot list arrives as single
     * books rather than batches. On error the cache is emptied and hasFailed is set.
     */
    public void loadRankings(int type) {
        if (type == 0) {
            if (firstRanking.size() > 0) {
                if (null != firstRankingListener) {
                    firstRankingListener.onSuccess(firstRanking);
                }
                return;
            } else {
                firstRanking.clear();
            }
        } else {
            if (secondRanking.size() > 0) {
                if (null != secondRankingListener) {
                    secondRankingListener.onSuccess(secondRanking);
                }
                return;
            } else {
                secondRanking.clear();
            }
        }

        // The second argument is always 1 here.
        BookApi.fetchHotList(type, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BookShelfBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BookShelfBean bookShelfBean) {
                        // Each book is passed to BookShelf.mergeBook with true, and then the same
                        // object is added to the cache.
                        BookShelf.mergeBook(bookShelfBean, true);
                        if (type == 0)
                            firstRanking.add(bookShelfBean);
                        else
                            secondRanking.add(bookShelfBean);
                    }

                    // Books received before an error are dropped, so the next loadRankings fetches
                    // the full list again.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (type == 0) {
                            firstRanking.clear();
                            if (null != firstRankingListener) {
                                firstRankingListener.onError();
                            }
                        } else {
                            secondRanking.clear();
                            if (null != secondRankingListener) {
                                secondRankingListener.onError();
                            }
                        }

                        // Set after the listener is told, so an onError handler that reads
                        // hasFailed still sees the earlier value.
                        hasFailed = true;
                    }

                    @Override
                    public void onComplete() {
                        // onSuccess receives the cache list itself, so any change the listener
                        // makes to it changes the cache.
                        if (type == 0) {
                            if (null != firstRankingListener) {
                                firstRankingListener.onSuccess(firstRanking);
                            }
                        } else {
                            if (null != secondRankingListener) {
                                secondRankingListener.onSuccess(secondRanking);
                            }
                        }
                    }
                });
    }

    /**
     * Follows the same cache-or-fetch flow as loadBanners, using the recommend list for the type.
     * Each emission is a whole batch appended to the cache.
     */
    public void loadShelves(int type) {
        if (type == 0) {
            if (firstShelf.size() > 0) {
                if (null != firstShelfListener) {
                    firstShelfListener.onSuccess(firstShelf);
                }
                return;
            }
        } else {
            if (secondShelf.size() > 0) {
                if (null != secondShelfListener) {
                    secondShelfListener.onSuccess(secondShelf);
                }
                return;
            }
        }

        BookApi.fetchRecommendList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<BookShelfBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<BookShelfBean> shelfBeanList) {
                        if (type == 0)
                            firstShelf.addAll(shelfBeanList);
                        else
                            secondShelf.addAll(shelfBeanList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The stack trace is printed before the listener is told. Shelves appended
                        // before the error stay cached.
                        e.printStackTrace();
                        if (type == 0) {
                            if (null != firstShelfListener)
                                firstShelfListener.onError();
                        } else {
                            if (null != secondShelfListener)
                                secondShelfListener.onError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (type == 0) {
                            if (null != firstShelfListener)
                                firstShelfListener.onSuccess(firstShelf);
                        } else {
                            if (null != secondShelfListener)
                                secondShelfListener.onSuccess(secondShelf);
                        }
                    }
                });
    }

    /**
     * Setting a listener neither starts a load nor replays a cached result. Call loadBanners(0)
     * afterwards to receive one.
     */
    public void setFirstBannerListener(LoadCallback<List<BannerBean>> firstBannerListener) {
        this.firstBannerListener = firstBannerListener;
    }

    /**
     * Applies only to type 0. Passing null stops notifications, while loads still fill the cache.
     */
    public void setFirstShelfListener(LoadCallback<List<BookShelfBean>> firstShelfListener) {
        this.firstShelfListener = firstShelfListener;
    }

    public void setFirstRankingListener(LoadCallback<List<BookShelfBean>> firstRankingListener) {
        this.firstRankingListener = firstRankingListener;
    }
}
