/*
 * Shows the user's bookshelf as a three-column grid inside a ViewPager and keeps it in step with
 * shelf changes made elsewhere. onCreate builds mBookShelfList once from stored shelf rows, and if
 * none carry the shelf flag it fills the list from a parsed recommendation cache and saves those
 * books to the shelf. onCreateView hands that same list object to a BookShelfAdapter, so the
 * adapter's deletes and merged updates change the fragment's list directly. A long press toggles a
 * selection mode that shows per-item check views for deleting. The back key, or hiding the
 * fragment, leaves that mode.
 */
package in.happy.bookhouse.app.root.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import app.analytics.Analytics;
import app.data.repo.BalanceRepo;
import app.data.repo.BookRepo;
import app.data.repo.DatabaseManager;
import app.remote.BookDataParser;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.TaskExecutor;
import app.util.AppUtils;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.dao.BookInfoBeanDao;
import in.happy.bookhouse.base.ui.adapter.ViewPagerAdapter;
import in.happy.bookhouse.base.ui.fragment.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends TabFragment {

    //Data
    private List<BookShelfBean> mBookShelfList = new ArrayList<>();

    // View
    private List<View> pages = new ArrayList<>();
    private BookShelfAdapter mBookShelfAdapter;


    /**
     * Shows the value from BalanceRepo.getBalance2; it is set when the view is created and again
     * whenever the fragment is shown.
     */
    private TextView shubi;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Save type is a set of bit flags, so each row below is tested by bit rather than by
        // equality.
        List<BookShelfBean> localList = BookRepo.getShelfBooksByGroup(-1);
        // 只加载书架书籍
        for (BookShelfBean bookShelfBean : localList) {
            int type = bookShelfBean.getSaveType();
            // A row with no flags at all is skipped before the book-info lookup as well as for the
            // list.
            if (type==0) continue;
            // Any row whose flags include SAVE_TYPE_BOOKSHELF qualifies, even if other bits are
            // also set.
            if ((type & BookShelfBean.SAVE_TYPE_BOOKSHELF) > 0) {
                mBookShelfList.add(bookShelfBean);
            }
            // The book info lookup runs for every row with non-zero flags, not only shelf rows. It
            // matches on the book name, takes the first match, and leaves the row unchanged when
            // nothing matches. onBindViewHolder later uses it as a cover fallback.
            String bookName = bookShelfBean.getName();
            List<BookInfoBean> bookInfoBeans = DatabaseManager.getInstance().getBookSession().queryBuilder(BookInfoBean.class)
                    .where(BookInfoBeanDao.Properties.bookName.eq(bookName))
                    .list();
            if (bookInfoBeans.size() > 0) {
                bookShelfBean.setBookInfoBean(bookInfoBeans.get(0));
            }

        }

        // Fallback runs only when no stored row had the shelf bit.
        if(mBookShelfList.size() == 0){
            String recommendCache;
            // Gender 0 reads the main recommendation cache, and any other value reads the web one.
            if (CacheStore.getInstance().getGender()==0){
                recommendCache= CacheStore.getInstance().getMainRecommendCache();
            }else {
                recommendCache= CacheStore.getInstance().getWebRecommendCache();
            }
            // An empty cache skips parsing, and a null parse result skips sampling, leaving the
            // shelf empty.
            if(!StringUtils.isEmpty(recommendCache)){
                List<BookShelfBean> recommendBooks= BookDataParser.getInstance().parseBookShelfList(recommendCache);
                if (recommendBooks!=null){
                    List<BookShelfBean> sampledBooks=AppUtils.sampleBookShelfCopy(recommendBooks,3);
                    for (BookShelfBean bookShelfBean:sampledBooks){
                        mBookShelfList.add(bookShelfBean);
                        // Each sampled book is persisted with the shelf flag, so the next onCreate
                        // finds it among stored rows and does not take this branch again.
                        BookShelf.saveBookToShelf(bookShelfBean,BookShelfBean.SAVE_TYPE_BOOKSHELF);
                    }
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.I0, container, false);
        shubi= root.findViewById(R.id.ga);
        // Concatenating with an empty string turns the balance into text.
        shubi.setText(""+ BalanceRepo.getBalance2());
        // The cast assumes the host activity is a RootActivity. The click switches it to tab 1.
        root.findViewById(R.id.U4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RootActivity) getActivity()).selectTab(1);
            }
        });
        // The grid comes from its own layout, inflated without attaching. Only its RecyclerView is
        // kept, and it becomes the single ViewPager page.
        RecyclerView bookShelf = (RecyclerView) inflater.inflate(R.layout.R, container, false).findViewById(R.id.M1);
        // GridLayoutManager extends LinearLayoutManager, which is why setOrientation is available.
        // Three spans give three books per row.
        LinearLayoutManager layoutManager= new GridLayoutManager(getContext(),3);
        bookShelf.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        bookShelf.setItemAnimator(new DefaultItemAnimator());
        // The adapter registers itself as a shelf listener in its constructor, and onDestroyView
        // removes it.
        mBookShelfAdapter=new BookShelfAdapter(mBookShelfList,BookShelfBean.SAVE_TYPE_BOOKSHELF);
        bookShelf.setAdapter(mBookShelfAdapter);
        pages.add(bookShelf);
        ViewPager viewPager = root.findViewById(R.id.M3);
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        // The root must be focusable and focused, or the key listener below does not receive the
        // back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // back key leaves selection mode first
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    // Back is consumed only while selection mode is on. Returning false otherwise
                    // lets normal back handling proceed.
                    if (mBookShelfAdapter!=null && mBookShelfAdapter.isSelectionMode()){
                        mBookShelfAdapter.setSelectionMode(false);
                        mBookShelfAdapter.notifyDataSetChanged();
                        return true;
                    }
                }
                return false;
            }
        });
        return root;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter of this view stops taking shelf updates; a new view makes a new adapter.
        BookShelf.removeShelfUpdateListener(mBookShelfAdapter);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding leaves selection mode, so the shelf is shown again without check marks.
        if (hidden) {
            if (mBookShelfAdapter != null && mBookShelfAdapter.isSelectionMode()) {
                mBookShelfAdapter.setSelectionMode(false);
                mBookShelfAdapter.notifyDataSetChanged();
            }
        } else {
            // shubi is null until onCreateView has run.
            if (shubi != null) {
                shubi.setText(""+ BalanceRepo.getBalance2());
            }
        }
    }




    @Override
    public int selectIconId() {
        return R.mipmap.s;
    }

    @Override
    public int unSelectIconId() {
        return R.mipmap.t;
    }

    /**
     * Receives shelf updates so books added or changed elsewhere show up here. It registers on
     * construction and on each item attach, and the fragment unregisters it when its view is
     * destroyed.
     */
    public class BookShelfAdapter extends RecyclerView.Adapter implements BookShelf.ShelfUpdateListener {

        /**
         * Same list object as mBookShelfList, so removals and inserts here change the fragment's
         * data.
         */
        public List<BookShelfBean> books;
        /**
         * Only SAVE_TYPE_BOOKSHELF enables persisting deletes and merging incoming updates.
         */
        private int shelfType;
        /**
         * While true, check views are visible and taps on a book do not open it.
         */
        private boolean selectionMode;

        public BookShelfAdapter(List<BookShelfBean> objects, int shelfType) {
            this.books = objects;
            this.shelfType = shelfType;
            BookShelf.addShelfUpdateListener(this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.W, parent, false);
            return new BookShelfViewHolder(view);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Called for every attached item, in addition to the constructor registration.
            BookShelf.addShelfUpdateListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        private void openBook(String bookShelfName, View view) {
        if (selectionMode) {
            return;
        }
        // An unnamed book cannot be opened by name, so the tap is ignored.
        if (StringUtils.isEmpty(bookShelfName)) return;
        BookShelf.openMain(getActivity(), bookShelfName,true);
    }

    //delete one book
    private void deleteBook(int position, View view) {
        // The row leaves the in-memory list at once. The database work below runs later through
        // TaskExecutor.
        BookShelfBean book = books.remove(position);
        if (shelfType == BookShelfBean.SAVE_TYPE_BOOKSHELF) {
            TaskExecutor.execute(()->
            {
                // Only the shelf bit is cleared from the stored type and the other bits are kept.
                // For example, stored SHELF|X is written back as X.
                int type =BookShelf.getStoredSaveType(book.getName());
                type &= ~BookShelfBean.SAVE_TYPE_BOOKSHELF;
                book.setSaveType(type);
                DatabaseManager.getInstance().getBookSession().update(book);
                // Every stored chapter of the book is deleted, then its downloaded contents are
                // removed by name.
                for (ChapterListBean chapterListBean : BookRepo.getChaptersByBook(book.getName())) {
                    chapterListBean.setHasDownloaded(Boolean.FALSE);
                    DatabaseManager.getInstance().getBookSession().delete(chapterListBean);
                }
                BookRepo.deleteBookContents(book.getName());
            });
        }
        Analytics.logBundleEvent("delete_book", "" + shelfType);
        // A full refresh rebinds all rows, so each check view gets a click listener with its new
        // position.
        notifyDataSetChanged();
    }

    @Override
    public void onBookUpdated(BookShelfBean bookShelf) {
        // An update is merged only when the book carries the shelf bit and this adapter is
        // shelf-typed. The refresh below is posted either way.
        int type =bookShelf.getSaveType();
        if ((type & BookShelfBean.SAVE_TYPE_BOOKSHELF)>0  && shelfType==BookShelfBean.SAVE_TYPE_BOOKSHELF) {
            boolean found = false;
            for (BookShelfBean v : books) {
                // Books are matched by name. An existing entry takes only the new last-read
                // chapter and cover, and an unknown book is inserted at the top.
                if (v.getName().equals(bookShelf.getName())) {
                    found = true;
                    v.setLastReadChapter(bookShelf.getLastReadChapter());
                    v.setCover(bookShelf.getCover());
                    break;
                }
            }
            if (!found) books.add(0, bookShelf);
        }
        // The refresh is posted through TaskExecutor.postToMain instead of being called directly.
        TaskExecutor.postToMain(this::notifyDataSetChanged);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookShelfViewHolder viewHolder = (BookShelfViewHolder) holder;
        BookShelfBean book = books.get(position);
        BookInfoBean bookInfoBean = book.getBookInfoBean();
        String name = book.getName();
        String cover = book.getCover();
        // A book with an empty name shows a placeholder string resource.
        if (StringUtils.isEmpty(name)) {
            viewHolder.nameView.setText(R.string.r0);
        } else {
            viewHolder.nameView.setText(book.getName());
        }
        // A stored cover wins. The book-info picture URL is used only when the cover is empty and
        // info was attached in onCreate.
        if (bookInfoBean != null && StringUtils.isEmpty(cover)) {
            cover = bookInfoBean.getPicUrl();
        }

        ImageLoader.loadFragmentImage(BookShelfFragment.this, cover, viewHolder.coverView);
        // getDurChapter is shifted by one for display. For example, durChapter 4 and lastUpdate 20
        // format string r2 with 5 and 20, while lastUpdate 0 shows U2 instead.
        int lastRead = book.getDurChapter() + 1;
        int lastUpdate = book.getLastUpdateChapter();
        if (lastUpdate == 0) {
            viewHolder.updateView.setText(R.string.U2);
        } else {
            viewHolder.updateView.setText(MainApplication.getAppResources().getString(R.string.r2, lastRead, lastUpdate));
        }
        // INVISIBLE rather than GONE keeps the check view's space, so cells keep their size when
        // the mode toggles.
        if (selectionMode) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener((v) -> openBook(name, v));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on any item flips the mode for the whole adapter, and every row is
                // redrawn.
                selectionMode =!selectionMode;
                notifyDataSetChanged();
                return true;

            }
        });
        // The check view deletes the book at the position captured at bind time.
        viewHolder.checkView.setOnClickListener((v) -> deleteBook(position, v));
    }

    /**
     * Caches the four child views of an item layout so each bind avoids repeated lookups.
     */
    public class BookShelfViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView coverView;
        private TextView updateView;
        private View checkView;

        public BookShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.S1);
            coverView = itemView.findViewById(R.id.T1);
            updateView = itemView.findViewById(R.id.H1);
            checkView = itemView.findViewById(R.id.W8);
        }
    }
}
}
