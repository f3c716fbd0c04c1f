/*
 * Lists purchasable shelf items in a RecyclerView, one row per BookShelfItem showing its title and
 * price, and reports a tapped row to the supplied listener with that item's SKU.
 * PurchaseViewHolder supplies the two text views this adapter fills on each bind.
 */
package in.happy.bookhouse.app.purchase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.ui.purchase.model.BookShelfItem;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter {

    /**
     * Receives the value of getSku for the tapped row, under the parameter name code.
     */
    public interface OnItemClickListener {
        void onItemClick(String code);
    }

    public List<BookShelfItem> mPurchaseModels;
    public OnItemClickListener mItemClick;

    /**
     * Stores the given list itself, not a copy; getItemCount reads its size, so the list must not
     * be null.
     */
    public PurchaseAdapter(List<BookShelfItem> purchases, OnItemClickListener itemClick) {
        mPurchaseModels = purchases;
        mItemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return mPurchaseModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PurchaseViewHolder item = (PurchaseViewHolder) holder;

        // The listener reads the item at the position this bind received, at the moment the row is
        // tapped, and passes on its SKU.
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.onItemClick(mPurchaseModels.get(position).getSku());
            }
        });

        item.item_product_name.setText(mPurchaseModels.get(position).getTitle());
        item.item_product_price.setText(mPurchaseModels.get(position).getPrice());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(MainApplication.getContext())
                .inflate(R.layout.O0, parent, false);

        return new PurchaseViewHolder(view);
    }
}
