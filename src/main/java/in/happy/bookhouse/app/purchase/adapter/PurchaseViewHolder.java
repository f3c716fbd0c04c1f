/*
 * Holds the name and price TextViews of one purchase row, looked up once by id when the holder is
 * created so that PurchaseAdapter can set their text on every bind.
 */
package in.happy.bookhouse.app.purchase.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.happy.bookhouse.app.R;

public class PurchaseViewHolder extends RecyclerView.ViewHolder {

    public TextView item_product_name;
    public TextView item_product_price;

    public PurchaseViewHolder(@NonNull View itemView) {
        super(itemView);


        item_product_name = itemView.findViewById(R.id.a6);
        item_product_price = itemView.findViewById(R.id.b6);
    }
}
