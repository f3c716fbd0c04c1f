/*
 * Holds the four views of one book list row, looked up once from the item view so that an adapter
 * can fill them on each bind without searching the layout again.
 */
package in.happy.bookhouse.base.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.happy.bookhouse.app.R;

public class BookListViewHolder extends RecyclerView.ViewHolder {
    public TextView bookName;
    public ImageView bookIcon;
    public TextView bookAuthor;
    public TextView bookIntroduce;

    public BookListViewHolder(@NonNull View itemView) {
        super(itemView);
        bookName = itemView.findViewById(R.id.S1);
        bookIcon = itemView.findViewById(R.id.T1);
        bookAuthor = itemView.findViewById(R.id.R1);
        bookIntroduce = itemView.findViewById(R.id.H1);
    }
}
