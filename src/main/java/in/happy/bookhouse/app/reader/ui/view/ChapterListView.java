/*
 * Shows a full-screen chapter list over the reader, with the book name, the chapter count, a
 * RecyclerView of chapters and a scroll bar. setData must run before show, because show and the
 * notify methods do nothing while there is no adapter. show highlights the current chapter,
 * scrolls it to the top and makes the view visible. A tap on the shade, or a call to
 * dismissChapterList, hides it again, and the return value tells the caller whether anything was
 * closed.
 */
package in.happy.bookhouse.app.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.adapter.ChapterListAdapter;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

public class ChapterListView extends FrameLayout {
    private final View shadeView;
    private final TextView bookView;
    private final TextView countView;
    private final RecyclerView listView;
    private final RecyclerViewBar barView;
    private final LinearLayoutManager layoutManager;
    private ChapterListAdapter adapter;
    /**
     * Kept apart from the view's visibility so that dismissChapterList can report whether the list
     * was open. Only show sets it and only dismissChapterList clears it.
     */
    private boolean showing;

    public interface OnItemClickListener {
        void itemClick(int chapterIndex);
    }

    public ChapterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.reader_chapter_list_view, this, true);
        shadeView = findViewById(R.id.reader_chapter_shade);
        bookView = findViewById(R.id.reader_chapter_book);
        countView = findViewById(R.id.reader_chapter_count);
        listView = findViewById(R.id.reader_chapter_list);
        barView = findViewById(R.id.reader_chapter_bar);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        shadeView.setOnClickListener(v -> dismissChapterList());
        // INVISIBLE keeps the view in the layout but hides it, so nothing shows until show is
        // called.
        setVisibility(INVISIBLE);
    }

    public void setData(BookShelfBean bookShelfBean, OnItemClickListener itemClickListener) {
        bookView.setText(bookShelfBean.getName());
        // The count is the size of the book's chapter list at the time of this call. It is not
        // updated when refreshChapterList runs.
        countView.setText(getContext().getString(R.string.reader_chapter_count,
                bookShelfBean.getBookInfoBean().getChapterList().size()));
        // Each call builds a new adapter, which replaces the previous one together with its
        // listener.
        adapter = new ChapterListAdapter(bookShelfBean, itemClickListener);
        listView.setAdapter(adapter);
        // The bar is attached after the adapter is set, so it is tied to the list that is actually
        // filled.
        barView.setRecyclerView(listView);
    }

    /**
     * Shows the list with the current chapter highlighted at the top.
     */
    public void show(int durChapter) {
        if (adapter == null) {
            return;
        }
        adapter.setDurChapter(durChapter);
        // An offset of 0 places the current chapter's row at the top edge. For example, durChapter
        // 12 puts row 12 first on screen instead of just somewhere in view.
        layoutManager.scrollToPositionWithOffset(durChapter, 0);
        barView.updateThumbPosition(durChapter);
        showing = true;
        setVisibility(VISIBLE);
    }

    /**
     * Returns false when the list was not shown.
     */
    public boolean dismissChapterList() {
        // A caller such as a back-key handler can use false to carry on with its own handling.
        if (!showing) {
            return false;
        }
        showing = false;
        setVisibility(INVISIBLE);
        return true;
    }

    public void notifyChapterCached(int chapterIndex) {
        if (adapter != null) {
            // Only the row at chapterIndex is rebound, which is cheaper than refreshing the whole
            // list.
            adapter.notifyItemChanged(chapterIndex);
        }
    }

    public void refreshChapterList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
