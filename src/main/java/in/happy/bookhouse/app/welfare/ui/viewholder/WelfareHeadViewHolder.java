/*
 * Shows the user's balance in the header row, formatted through a string resource, and opens the
 * purchase screen when its layout is tapped. refreshBanlance re-reads the balance so callers can
 * update the text after a reward changes it.
 */
package in.happy.bookhouse.app.welfare.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shelf.BookShelf;
import app.data.repo.BalanceRepo;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

public class WelfareHeadViewHolder extends RecyclerView.ViewHolder {

    private TextView my_shubi;

    public WelfareHeadViewHolder(View inflate) {
        super(inflate);
        Context context = inflate.getContext();
        View purchase_layout = inflate.findViewById(R.id.U4);
        // Kept as a field so refreshBanlance can rewrite the same view without another lookup.
        my_shubi = inflate.findViewById(R.id.r7);
        my_shubi.setText(context.getString(R.string.K2, BalanceRepo.getBalance2()));
        purchase_layout.setOnClickListener((v->BookShelf.openPurchase()));
    }

    public void refreshBanlance() {
        my_shubi.setText(MainApplication.getContext().getString(R.string.K2,BalanceRepo.getBalance2()));
    }
}
