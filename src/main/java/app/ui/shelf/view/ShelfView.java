/*
 * Callbacks the home page presenter uses to push each loaded list into the view: banners,
 * recommendations and the two hot-book lists, on top of OverlayHost.
 */
package app.ui.shelf.view;

import app.ui.overlay.OverlayHost;

import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.List;

/**
 * The home page view that ShelfPresenter feeds.
 */
public interface ShelfView extends OverlayHost {

    void notifyBannerUpdate(List<BannerBean> banner);

    void notifyRecommendUpdate(List<BookShelfBean> beans);

    void notifyManHotbooksUpdate(List<BookShelfBean> beans);

    void notifyWomenHotbooksUpdate(List<BookShelfBean> beans);
}
