/*
 * Shows the reading history as a three-column grid of books. initView reads the shelf books and
 * keeps those with the history save-type bit and a last-read chapter, attaching book info looked
 * up by name. A long press toggles edit mode, which reveals delete buttons. Deleting removes the
 * row at once and clears the history bit in the database on a background task. Releasing a key
 * while editing leaves edit mode.
 */
package in.happy.bookhouse.app.history;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.analytics.Analytics;
import app.data.repo.BookRepo;
import app.data.repo.DatabaseManager;
import app.shelf.BookShelf;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.TaskExecutor;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.dao.BookInfoBeanDao;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {
    private BookShelfAdapter mBookShelfAdapter;

    /**
     * Filled by HistoryActivity$$ViewBinder inside ButterKnife.bind, so they are null until
     * onCreate has bound them.
     */
    @Bind(R.id.M1)
    public RecyclerView mBookShelfRecyclerView;
    @Bind(R.id.p8)
    public View pb_progress;

    /**
     * The same list instance is the adapter's backing list, so rows added in initView or removed
     * by deleteBook change what it shows.
     */
    private List<BookShelfBean> mBookShelfList = new ArrayList<>();

    private void initView() {


        GridLayoutManager layoutManager = new GridLayoutManager(HistoryActivity.this, 3);
        mBookShelfRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBookShelfRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The history save type makes deleteBook take the branch that also deletes the book's
        // cached chapters.
        mBookShelfAdapter = new BookShelfAdapter(mBookShelfList, BookShelfBean.SAVE_TYPE_HISTORY);
        mBookShelfRecyclerView.setAdapter(mBookShelfAdapter);

        List<BookShelfBean> books = BookRepo.getShelfBooksByGroup(-1);

        // Rows are added after setAdapter but still within onCreate, before the first layout pass
        // reads the item count.
        for (BookShelfBean bookShelfBean : books) {
            int saveType = bookShelfBean.getSaveType();
            if (saveType != 0) {
                // Tests the history bit with a mask, so a book that also carries other save-type
                // bits is still listed; one with no last-read chapter is left out.
                if ((saveType & BookShelfBean.SAVE_TYPE_HISTORY) > 0) {
                    if (!StringUtils.isEmpty(bookShelfBean.getLastReadChapter()))
                        mBookShelfList.add(bookShelfBean);
                }

                // Book info is looked up for every flagged book, listed or not; only the first
                // match is attached, and the adapter uses its picture URL when the shelf cover is
                // empty.
                String bookName = bookShelfBean.getName();
                List<BookInfoBean> bookInfoBeanList =
                        DatabaseManager.getInstance().getBookSession().queryBuilder(BookInfoBean.class)
                                .where(BookInfoBeanDao.Properties.bookName.eq(bookName)).list();
                if (bookInfoBeanList.size() > 0) {
                    bookShelfBean.setBookInfoBean(bookInfoBeanList.get(0));
                }
            }
        }
    }

    @OnClick(R.id.D5)
    public void onBackClick(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.D);
        // Binding must follow setContentView so the ids resolve, and initView must follow binding
        // because it uses mBookShelfRecyclerView.
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));

        initView();
    }

    /**
     * Any key release while editing is consumed to leave edit mode and redraw all rows, hiding the
     * delete buttons.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mBookShelfAdapter != null && mBookShelfAdapter.isEditMode()) {
            mBookShelfAdapter.setEditMode(false);
            mBookShelfAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * editMode is shared by every row: it decides whether delete buttons show and whether taps
     * open books.
     */
    public class BookShelfAdapter extends RecyclerView.Adapter {
        private boolean editMode;
        public List<BookShelfBean> books;
        private int saveType;

        public BookShelfAdapter(List<BookShelfBean> books, int saveType) {
            this.books = books;
            this.saveType = saveType;
        }

        /**
         * A tap does nothing in edit mode, and a row without a name cannot be opened.
         */
        private void openBook(String bookName, View view) {
            if (editMode) return;

            if (!StringUtils.isEmpty(bookName))
                BookShelf.openMain(HistoryActivity.this, bookName, true);
        }


        /**
         * Removes the row on the calling thread, then updates the database in the background. The
         * stored save type is re-read by name and only the history bit is cleared, so stored
         * history|other becomes other and other memberships survive.
         */
        private void deleteBook(int position, View view) {
            BookShelfBean bookShelfBean = books.remove(position);
            // The history adapter also deletes each cached chapter of the book and the content
            // stored under that chapter's URL.
            if (saveType == BookShelfBean.SAVE_TYPE_HISTORY) {
                TaskExecutor.execute(() -> {

                    int saveType = BookShelf.getStoredSaveType(bookShelfBean.getName());
                    saveType &= (~BookShelfBean.SAVE_TYPE_HISTORY);
                    bookShelfBean.setSaveType(saveType);

                    BookRepo.updateShelfBook(bookShelfBean);
                    List<ChapterListBean> chapters = BookRepo.getChaptersByBook(bookShelfBean.getName());
                    for (ChapterListBean chapter : chapters) {
                        DatabaseManager.getInstance().getBookSession().delete(chapter);
                        if (!StringUtils.isEmpty(chapter.getDurChapterUrl())) {
                            DatabaseManager.getInstance().getBookSession().getBookContentDao().deleteByKey(chapter.getDurChapterUrl());
                        }
                    }
                });
            } else {
                // Other adapters clear only the history bit and update the bean, keeping chapter
                // data.
                TaskExecutor.execute(() -> {
                    int saveType = BookShelf.getStoredSaveType(bookShelfBean.getName());
                    saveType &= (~BookShelfBean.SAVE_TYPE_HISTORY);
                    bookShelfBean.setSaveType(saveType);
                    DatabaseManager.getInstance().getBookSession().update(bookShelfBean);
                });
            }
            // This saveType is the adapter's field; inside the lambdas above a local variable with
            // the same name shadows it.
            Analytics.logBundleEvent("delete_book", "" + saveType);
            // Redrawing every row also rebinds the delete listeners, so their captured positions
            // match the shortened list.
            notifyDataSetChanged();
        }

        public boolean isEditMode() {
            return editMode;
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            BookShelfViewHolder bookShelfViewHolder = (BookShelfViewHolder) holder;
            BookShelfBean bookShelfBean = books.get(position);
            final BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
            final String bookName = bookShelfBean.getName();
            String strCoverUrl = bookShelfBean.getCover();

            if (StringUtils.isEmpty(bookName))
                BookShelfViewHolder.getNameView(bookShelfViewHolder).setText(R.string.r0);
            else BookShelfViewHolder.getNameView(bookShelfViewHolder).setText(bookShelfBean.getName());

            if (bookInfoBean != null && StringUtils.isEmpty(strCoverUrl))
                strCoverUrl = bookInfoBean.getPicUrl();
            ImageLoader.loadActivityImage(HistoryActivity.this, strCoverUrl, BookShelfViewHolder.getCoverView(bookShelfViewHolder));


            // The stored index is shown one higher: durChapter 4 with lastUpdateChapter 20 fills
            // R.string.r2 with 5 and 20.
            int durIndex = bookShelfBean.getDurChapter() + 1;

            int lastUpdateIndex = bookShelfBean.getLastUpdateChapter();
            // A last-update index of 0 shows a fixed string instead of the progress pair.
            if (lastUpdateIndex == 0)
                BookShelfViewHolder.getLastUpdateView(bookShelfViewHolder).setText(R.string.U2);
            else
                BookShelfViewHolder.getLastUpdateView(bookShelfViewHolder).setText(MainApplication.getAppResources().getString(R.string.r2,
                        durIndex, lastUpdateIndex));

            // INVISIBLE rather than GONE keeps each row the same size in both modes.
            if (editMode) {
                BookShelfViewHolder.getDeleteButton(bookShelfViewHolder).setVisibility(View.VISIBLE);
            } else {
                BookShelfViewHolder.getDeleteButton(bookShelfViewHolder).setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(view -> openBook(bookName, view));

            // A long press on any row flips edit mode for the whole list and redraws all rows.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    editMode = !editMode;
                    notifyDataSetChanged();
                    return true;
                }
            });
            // Captures the position at bind time; the full redraw after each delete keeps it
            // current.
            BookShelfViewHolder.getDeleteButton(bookShelfViewHolder).setOnClickListener(view -> deleteBook(position, view));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookShelfViewHolder(LayoutInflater.from(HistoryActivity.this).inflate(R.layout.W, parent, false));
        }


        public class BookShelfViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView coverView;
            private TextView lastUpdateView;
            private View deleteButton;

            public BookShelfViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.S1);
                coverView = itemView.findViewById(R.id.T1);
                lastUpdateView = itemView.findViewById(R.id.H1);
                deleteButton = itemView.findViewById(R.id.W8);
            }


            public static TextView getNameView(BookShelfViewHolder holder) {
                return holder.nameView;
            }

            public static ImageView getCoverView(BookShelfViewHolder holder) {
                return holder.coverView;
            }

            public static TextView getLastUpdateView(BookShelfViewHolder holder) {
                return holder.lastUpdateView;
            }

            public static View getDeleteButton(BookShelfViewHolder holder) {
                return holder.deleteButton;
            }
        }
    }
}
