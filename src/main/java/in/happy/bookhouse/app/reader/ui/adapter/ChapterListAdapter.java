/*
 * Binds one row per chapter of the shelf book's chapter list, showing the chapter title, a color
 * for its state and a lock icon. The shelf bean is read on every bind, not copied, so changes to
 * its chapter list appear after a notify call. Clicks are passed on by position to the
 * ChapterListView listener.
 */
package in.happy.bookhouse.app.reader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.view.ChapterListView;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {
    private final BookShelfBean bookShelfBean;
    private final ChapterListView.OnItemClickListener itemClickListener;
    /**
     * Index of the chapter shown as current; 0 until setDurChapter is called.
     */
    private int durChapter;

    /**
     * Reports each chapter of a download: its index, or -index - 1 when it failed.
     */
    public interface DownloadListener {
        /**
         * Decoding: a value of 0 or more succeeded; a negative value r stands for chapter -r - 1,
         * so chapter 0 failing arrives as -1.
         */
        void onResult(int index, BookContentBean bookContentBean);
    }

    public ChapterListAdapter(BookShelfBean bookShelfBean, ChapterListView.OnItemClickListener itemClickListener) {
        this.bookShelfBean = bookShelfBean;
        this.itemClickListener = itemClickListener;
    }

    public void setDurChapter(int durChapter) {
        this.durChapter = durChapter;
        // Rebinds every row, since both the old and the new current row change color.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.b0, parent, false));
    }

    /**
     * The current chapter is highlighted and downloaded chapters are darker than the others. The
     * lock follows the detail page: shown past the subscribed range of a book that needs one.
     */
    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        // Non-null here, because getItemCount returns 0 when the book info is missing and then no
        // row is bound.
        BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
        ChapterListBean chapter = bookInfoBean.getChapterList().get(position);
        holder.titleView.setText(chapter.getIndexName());
        // The current chapter takes priority over the downloaded state. Boolean.TRUE.equals treats
        // a null flag as not downloaded.
        if (position == durChapter) {
            holder.titleView.setTextColor(holder.itemView.getResources().getColor(R.color.reader_chapter_current));
        } else if (Boolean.TRUE.equals(chapter.getHasDownloaded())) {
            holder.titleView.setTextColor(0xFF333333);
        } else {
            holder.titleView.setTextColor(0xFF999999);
        }
        // With a subscribed chapter of 9, rows 0 to 9 stay open and rows 10 onward show the lock.
        boolean locked = AppUtils.isValid(bookInfoBean.getBookName(), bookInfoBean.getAuthorName())
                && position > bookShelfBean.getSubscribedBean().getSubscribeChater();
        // INVISIBLE rather than GONE keeps the icon's space, so titles keep the same width.
        holder.lockIcon.setVisibility(locked ? View.VISIBLE : View.INVISIBLE);
        // Reads the position at click time, so a row that has moved since binding still reports
        // where it is now.
        holder.itemView.setOnClickListener(v -> itemClickListener.itemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        BookInfoBean bookInfoBean = bookShelfBean.getBookInfoBean();
        return bookInfoBean == null ? 0 : bookInfoBean.getChapterList().size();
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView lockIcon;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.C2);
            lockIcon = itemView.findViewById(R.id.Oc);
        }
    }
}
