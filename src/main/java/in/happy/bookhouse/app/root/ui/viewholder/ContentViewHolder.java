/*
 * Binds one bookshelf entry to a content card showing name, author and category, description and
 * cover, with a tap that opens the book. The constructor caches the card's child views once.
 * handleContentEvent reads the entry at a position and fills those views, falling back to a
 * default name string and to the info bean's picture URL when fields are empty. A tap hands the
 * entry to BookShelf.putBook, then calls BookShelf.openMain with the book's name.
 */
package in.happy.bookhouse.app.root.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.shelf.BookShelf;
import app.util.ImageLoader;
import app.util.StringUtils;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.List;

public class ContentViewHolder extends RecyclerView.ViewHolder {
    private ImageView cardTitleImage;

    private TextView cardBookName;

    private TextView cardBookType;

    private TextView cardBookContent;

    private View cardLayout;

    public ContentViewHolder(@NonNull View itemView) {
        super(itemView);
        cardTitleImage = itemView.findViewById(R.id.card_title_image);
        cardBookName = itemView.findViewById(R.id.card_book_name);
        cardBookType = itemView.findViewById(R.id.card_book_type);
        cardBookContent = itemView.findViewById(R.id.card_book_content);
        cardLayout = itemView.findViewById(R.id.card_layout);
    }

    /**
     * Does nothing when position is at or past the end of dataSet. In that case the card keeps the
     * text, image and click listener from its previous bind.
     */
    public void handleContentEvent(Context context, List<BookShelfBean> dataSet, int position) {
        if (dataSet.size() > position) {
            BookShelfBean bookShelf = dataSet.get(position);
            String cover = bookShelf.getCover();
            BookInfoBean bookInfoBean = bookShelf.getBookInfoBean();
            String name = bookShelf.getName();
            if (StringUtils.isEmpty(name)) {
                cardBookName.setText(R.string.default_book_name);
            } else {
                cardBookName.setText(name);
            }
            // Without bookInfoBean, the type and description views are cleared.
            if (bookInfoBean != null) {
                cardBookType.setText(String.format("%s %s", bookInfoBean.getAuthorName(), bookInfoBean.getCatName()));
                cardBookContent.setText(bookInfoBean.getBookDesc());
                // The shelf entry's own cover wins; picUrl is used only when that cover is empty.
                // For example, an empty cover with a set picUrl loads picUrl.
                if (StringUtils.isEmpty(cover)) {
                    cover = bookInfoBean.getPicUrl();
                }
            } else {
                cardBookType.setText("");
                cardBookContent.setText("");
            }
            ImageLoader.loadViewImage(cardTitleImage, cover, cardTitleImage);
            // The listener captures this entry and its name. Each in-range bind replaces the
            // listener, so a recycled card opens the entry it now shows.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookShelf.putBook(bookShelf);
                    BookShelf.openMain(context, name);
                }
            });
        }
    }
}
