/*
 * Drives the main list header, which holds shortcut buttons and a banner carousel. Two shortcuts,
 * zhuixu and zongcai, change their label, icon and search tag by the gender that CacheStore holds:
 * 1 picks one set and any other value the default set. The constructor wires the fixed shortcuts,
 * then calls updateData, which rereads the gender, refreshes the two labels and gives the banners
 * to the CycleViewPager. Tapping a banner builds a new BookShelfBean from the banner's fields,
 * passes it to BookShelf, and opens it by name.
 */
package in.happy.bookhouse.app.root.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.book.source.web.BookApi;
import app.shelf.BookShelf;
import app.shelf.CacheStore;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BannerBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.ui.view.CycleViewPager;

import java.util.List;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView zhuixu;

    private TextView zongcai;

    private CycleViewPager mViewPager;

    /**
     * The field is read when the holder is built and again on each updateData call. The two search
     * handlers use this value, so a gender change reaches them only after the next updateData.
     */
    private int gender = CacheStore.getInstance().getGender();

    public HeaderViewHolder(@NonNull View itemView, List<BannerBean> pageBannerBeans) {
        super(itemView);
        zhuixu = itemView.findViewById(R.id.header_zhuixu);
        zongcai = itemView.findViewById(R.id.header_zongcai);
        // The sort and completed shortcuts open the same sort screen. Only the key string passed
        // to openBookSort tells them apart.
        itemView.findViewById(R.id.header_sort).setOnClickListener(v -> BookShelf.openBookSort("book_sort"));
        itemView.findViewById(R.id.header_new).setOnClickListener(v -> BookShelf.openNew());
        zhuixu.setOnClickListener(view -> openZhuixuSearch(view));
        zongcai.setOnClickListener(view -> openZongcaiSearch(view));
        itemView.findViewById(R.id.header_completed).setOnClickListener(v -> BookShelf.openBookSort("book_completed"));
        // This is the same label and icon switch that updateIcon makes. updateData, at the end of
        // the constructor, runs it again with a freshly read gender.
        if (1 == gender) {
            zhuixu.setText(R.string.zhuixu_label_gender_one);
            zhuixu.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zhuixu_gender_one), null, null);
            zongcai.setText(R.string.zongcai_label_gender_one);
            zongcai.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zongcai_gender_one), null, null);
        } else {
            zhuixu.setText(R.string.zhuixu_label_default);
            zhuixu.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zhuixu_default), null, null);
            zongcai.setText(R.string.zongcai_label_default);
            zongcai.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zongcai_default), null, null);
        }
        mViewPager = itemView.findViewById(R.id.banner_pager);
        updateData(pageBannerBeans);
    }

    /**
     * Picks the search tag string by the gender field and reads it through the application
     * context, not the clicked view's context.
     */
    private void openZhuixuSearch(View view) {
        if (1 == gender) {
            BookShelf.openSearchResult(MainApplication.getContext().getString(R.string.zhuixu_tag_gender_one));
        } else {
            BookShelf.openSearchResult(MainApplication.getContext().getString(R.string.zhuixu_tag_default));
        }
    }

    private void openZongcaiSearch(View view) {
        if (1 == gender) {
            BookShelf.openSearchResult(MainApplication.getContext().getString(R.string.zongcai_tag_gender_one));
        } else {
            BookShelf.openSearchResult(MainApplication.getContext().getString(R.string.zongcai_tag_default));
        }
    }

    /**
     * Builds the shelf entry straight from the banner: the info bean is copied from it, the cover
     * is the banner's picture URL, and the origin is BookApi's base URL. The entry is passed to
     * BookShelf before the main screen is opened by book name.
     */
    private void openBannerBook(BannerBean pageBannerBean, int position, View view) {
        String bookName = pageBannerBean.getBookName();
        BookShelfBean bookShelfBean = new BookShelfBean();
        BookInfoBean bookInfoBean = new BookInfoBean();
        bookInfoBean.copyFrom(pageBannerBean);
        bookShelfBean.setName(bookName);
        bookShelfBean.setCover(pageBannerBean.getPicUrl());
        bookShelfBean.setOrigin(BookApi.getBaseUrl());
        bookShelfBean.setBookInfoBean(bookInfoBean);
        BookShelf.putBook(bookShelfBean);
        BookShelf.openMain(mViewPager.getContext(), bookName);
    }

    /**
     * Reads the gender from CacheStore directly instead of the gender field. updateData sets the
     * field from the same source just before calling this, so the two match.
     */
    private void updateIcon() {
        if (1 == CacheStore.getInstance().getGender()) {
            zhuixu.setText(R.string.zhuixu_label_gender_one);
            zhuixu.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zhuixu_gender_one), null, null);
            zongcai.setText(R.string.zongcai_label_gender_one);
            zongcai.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zongcai_gender_one), null, null);
        } else {
            zhuixu.setText(R.string.zhuixu_label_default);
            zhuixu.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zhuixu_default), null, null);
            zongcai.setText(R.string.zongcai_label_default);
            zongcai.setCompoundDrawablesWithIntrinsicBounds(null, itemView.getResources().getDrawable(R.mipmap.ic_zongcai_default), null, null);
        }
    }

    /**
     * Can be called again to refresh the header with new banners. Because mViewPager is
     * null-checked, a layout without banner_pager still gets the label refresh.
     */
    public void updateData(List<BannerBean> pageBannerBeans) {
        gender = CacheStore.getInstance().getGender();
        updateIcon();
        if (mViewPager != null) {
            mViewPager.setData(pageBannerBeans, (pageBannerBean, position, view) -> openBannerBook(pageBannerBean, position, view));
        }
    }
}
