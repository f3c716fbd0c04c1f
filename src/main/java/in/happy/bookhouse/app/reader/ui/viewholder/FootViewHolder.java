/*
 * Holds a RecyclerView footer row and finds its progress bar once in the constructor, so callers
 * can recolor it later.
 */
package in.happy.bookhouse.app.reader.ui.viewholder;

import android.graphics.PorterDuff;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import in.happy.bookhouse.app.R;

public class FootViewHolder extends RecyclerView.ViewHolder {

    private ContentLoadingProgressBar progressBar;

    public FootViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.p8);
    }

    /**
     * MULTIPLY blends the given color with the indeterminate drawable's own pixels rather than
     * replacing them.
     */
    public void setFootColor(int color){
        progressBar.getIndeterminateDrawable()
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

}
