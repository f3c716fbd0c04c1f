/*
 * Wraps one recommendation row of a RecyclerView, finding its layout_title text view once when the
 * holder is built.
 */
package in.happy.bookhouse.app.root.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.happy.bookhouse.app.R;

public class BookRecommendHolder extends RecyclerView.ViewHolder {

    private TextView layoutTitle;

    public BookRecommendHolder(@NonNull View itemView) {
        super(itemView);
        layoutTitle = itemView.findViewById(R.id.layout_title);
    }
}
