/*
 * Fills the shelf screen with banners, recommended shelf books and ranking lists for the gender
 * stored in CacheStore, where gender 0 selects the main caches and view methods and any other
 * value selects the web ones. refreshAll first shows what YuepiaoManager already holds, falls back
 * to cached JSON for banners and shelf books, then registers success and error listeners for both
 * genders. Banner and shelf handlers save every arriving list to its cache but push it to the view
 * only when it matches the gender selected at that moment. Load errors open one lazily built
 * confirm dialog whose positive button reloads all three lists.
 */
package app.ui.shelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;

import app.shelf.CacheStore;
import app.ui.presenter.BasePresenter;
import app.ui.shelf.view.ShelfView;
import app.util.AppUtils;
import home.rank.LoadCallback;
import home.rank.YuepiaoManager;

import io.reactivex.annotations.NonNull;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.Collections;
import java.util.List;

public class ShelfPresenter extends BasePresenter<ShelfView> implements ShelfPresenterCallback {
    private CacheStore store;
    private Fragment fragment;
    /**
     * Built on first need and reused; set to null when a ranking success arrives after the
     * fragment is gone, so the next showConfirmDialog builds a fresh one.
     */
    private AlertDialog confirmDialog;

    public ShelfPresenter(Fragment fragment) {
        this.store = CacheStore.getInstance(MainApplication.getContext());
        this.fragment = fragment;
    }

    /**
     * Same effect as DismissClickListener.INSTANCE, in a form usable as a method reference.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Reads the main cache for gender 0 and the web cache otherwise; a null or empty string yields
     * an immutable empty list instead of a parse.
     */
    private List<BannerBean> loadCachedBanners(int gender) {
        String cacheValue;
        if (gender == 0) {
            cacheValue = CacheStore.getInstance().getMainCache();
        } else {
            cacheValue = CacheStore.getInstance().getWebMainCache();
        }
        List<BannerBean> beans;
        if (!TextUtils.isEmpty(cacheValue)) {
            beans = JSON.parseArray(cacheValue, BannerBean.class);
        } else {
            beans = Collections.emptyList();
        }
        return beans;
    }

    /**
     * Same pattern as loadCachedBanners, over the two recommend caches.
     */
    private List<BookShelfBean> loadCachedShelfBooks(int gender) {
        String cacheValue;
        if (gender == 0) {
            cacheValue = CacheStore.getInstance().getMainRecommendCache();
        } else {
            cacheValue = CacheStore.getInstance().getWebRecommendCache();
        }
        List<BookShelfBean> beans;
        if (!TextUtils.isEmpty(cacheValue)) {
            beans = JSON.parseArray(cacheValue, BookShelfBean.class);
        } else {
            beans = Collections.emptyList();
        }
        return beans;
    }

    private void showConfirmDialog() {
        // A detached fragment returns null here, and then no dialog is built or shown.
        Activity activity = fragment.getActivity();
        if (activity == null)
            return;

        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.L2));
            builder.setMessage(activity.getString(R.string.M2));
            builder.setNegativeButton(activity.getString(R.string.E0), DismissClickListener.INSTANCE);
            // Gender is read when the button is pressed, not when the dialog was built, so a
            // reused dialog reloads for the current selection.
            builder.setPositiveButton(activity.getString(R.string.S3), (dialog, which) -> {
                int gender = CacheStore.getInstance().getGender();
                YuepiaoManager.getInstance().loadBanners(gender);
                YuepiaoManager.getInstance().loadShelves(gender);
                YuepiaoManager.getInstance().loadRankings(gender);
                dialog.dismiss();
            });
            confirmDialog = builder.create();
        }

        // Several failing loads can reach this in turn; the check keeps a single dialog on screen.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void handleBanners(int gender, List<BannerBean> list) {
        if (gender == 0) {
            handleManBanners(list);
        } else {
            handleWomanBanners(list);
        }
    }

    /**
     * Unlike banners and shelf books, rankings go to separate man and woman view methods whatever
     * the selected gender, and are never cached.
     */
    private void notifyHotBooks(int gender, List<BookShelfBean> list) {
        if (view != null) {
            if (gender == 0) {
                view.notifyManHotbooksUpdate(list);
            } else {
                view.notifyWomenHotbooksUpdate(list);
            }
        }
    }

    private void handleManBanners(List<BannerBean> list) {
        // The list's gender is fixed by the caller and compared with the selected one. Example:
        // gender 1 is selected and the first banner listener delivers a list, so the view is left
        // alone but the main cache is still overwritten, ready for loadCachedBanners(0).
        int gender = CacheStore.getInstance().getGender();
        if (view != null) {
            // 更新banner
            if (gender == 0) {
                view.notifyBannerUpdate(list);
            }
        }
        // Saved even when the view is detached, so a later refreshAll can fall back to it.
        String dbValue = JSON.toJSONString(list);
        CacheStore.getInstance().saveMainCache(dbValue);
    }

    /**
     * Same rule as handleManBanners, applied to shelf books and the main recommend cache.
     */
    private void handleManRecommend(List<BookShelfBean> list) {
        int gender = CacheStore.getInstance().getGender();
        if (view != null) {
            // 更新shelf
            if (gender == 0) {
                view.notifyRecommendUpdate(list);
            }
        }
        String json = JSON.toJSONString(list);
        CacheStore.getInstance().saveMainRecommendCache(json);
    }

    private void handleShelfBooks(int gender, List<BookShelfBean> list) {
        if (gender == 0) {
            handleManRecommend(list);
        } else {
            handleWomanRecommend(list);
        }
    }

    /**
     * Mirror of handleManBanners: shown only while gender 1 is selected, always saved to the web
     * cache.
     */
    private void handleWomanBanners(List<BannerBean> list) {
        int gender = CacheStore.getInstance().getGender();
        if (view != null) {
            // 更新banner
            if (gender == 1) {
                view.notifyBannerUpdate(list);
            }

        }
        String dbValue = JSON.toJSONString(list);
        CacheStore.getInstance().saveWebMainCache(dbValue);
    }

    /**
     * Mirror of handleManRecommend: shown only while gender 1 is selected, always saved to the web
     * recommend cache.
     */
    private void handleWomanRecommend(List<BookShelfBean> list) {
        int gender = CacheStore.getInstance().getGender();
        if (view != null) {
            // 更新shelf
            if (gender == 1) {
                view.notifyRecommendUpdate(list);
            }

        }
        String json = JSON.toJSONString(list);
        CacheStore.getInstance().saveWebRecommendCache(json);
    }

    @Override
    public void refreshAll() {
        int gender = CacheStore.getInstance().getGender();

        {
            // An empty in-memory list falls back to the cache, and a null from loadCachedBanners
            // is tolerated too.
            List<BannerBean> list = YuepiaoManager.getInstance().getBanners(gender);
            if (list.size() > 0) {
                handleBanners(gender, list);
            } else {
                list = loadCachedBanners(gender);
                if (list != null && list.size() > 0) {
                    handleBanners(gender, list);
                }
            }
            // Listeners for both genders are set after the immediate pass, so later loads for
            // either gender are cached and shown if they match the selection; banner errors are
            // ignored.
            YuepiaoManager.getInstance().setFirstBannerListener(new LoadCallback<List<BannerBean>>() {
                @Override
                public void onSuccess(@NonNull List<BannerBean> data) {
                    handleBanners(0, data);
                }

                @Override
                public void onError() {
                }
            });
            YuepiaoManager.getInstance().setSecondBannerListener(new LoadCallback<List<BannerBean>>() {
                @Override
                public void onSuccess(@NonNull List<BannerBean> data) {
                    handleBanners(1, data);
                }

                @Override
                public void onError() {
                }
            });
        }
        {
            List<BookShelfBean> list = YuepiaoManager.getInstance().getShelves(gender);
            if (list.size() > 0) {
                handleShelfBooks(gender, list);
            } else {
                list = loadCachedShelfBooks(gender);
                if (list != null && list.size() > 0) {
                    handleShelfBooks(gender, list);
                }
            }
            YuepiaoManager.getInstance().setFirstShelfListener(new LoadCallback<List<BookShelfBean>>() {
                @Override
                public void onSuccess(@NonNull List<BookShelfBean> data) {
                    handleShelfBooks(0, data);
                }

                @Override
                public void onError() {
                    // Shelf and ranking errors share the single confirm dialog.
                    showConfirmDialog();
                }
            });
            YuepiaoManager.getInstance().setSecondShelfListener(new LoadCallback<List<BookShelfBean>>() {
                @Override
                public void onSuccess(@NonNull List<BookShelfBean> data) {
                    handleShelfBooks(1, data);
                }

                @Override
                public void onError() {
                    showConfirmDialog();
                }
            });
        }
        {
            List<BookShelfBean> list = YuepiaoManager.getInstance().getRankings(gender);
            if (list.size() > 0) {
                notifyHotBooks(gender, list);
            } else if (YuepiaoManager.getInstance().hasFailed) {
                YuepiaoManager.getInstance().hasFailed = false;
                showConfirmDialog();
            }

            YuepiaoManager.getInstance().setFirstRankingListener(new LoadCallback<List<BookShelfBean>>() {
                @Override
                public void onSuccess(@NonNull List<BookShelfBean> data) {
                    notifyHotBooks(0, data);
                    // Arriving ranking data closes an open confirm dialog; if the fragment is gone
                    // the dialog is dropped instead, so one tied to the old activity is not
                    // reused.
                    if (!AppUtils.isFragmentGone(fragment)) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    } else {
                        confirmDialog = null;
                    }
                }

                @Override
                public void onError() {
                    showConfirmDialog();
                }
            });

            YuepiaoManager.getInstance().setSecondRankingListener(new LoadCallback<List<BookShelfBean>>() {
                @Override
                public void onSuccess(@NonNull List<BookShelfBean> data) {
                    // Same handling as the first ranking listener, for gender 1.
                    notifyHotBooks(1, data);
                    if (!AppUtils.isFragmentGone(fragment)) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    } else {
                        confirmDialog = null;
                    }
                }

                @Override
                public void onError() {
                    showConfirmDialog();
                }
            });
        }
    }
}
