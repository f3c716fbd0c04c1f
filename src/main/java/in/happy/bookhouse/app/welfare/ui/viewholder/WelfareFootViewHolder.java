/*
 * Handles the tap on the footer row's button. If a share time is stored and falls on the current
 * day, it shows a toast and stops. Otherwise it asks the listener to refresh the footer item and
 * logs a share event. This holder only reads "welfare_share_time" and never writes it, so whatever
 * code stores that value decides when the button works again.
 */
package in.happy.bookhouse.app.welfare.ui.viewholder;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.shelf.CacheStore;
import app.analytics.Analytics;
import app.util.DateUtil;
import e.a.a.f.n.listener.RefreshListener;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.welfare.adapter.WelfareMainAdapter;

public class WelfareFootViewHolder extends RecyclerView.ViewHolder {

    public WelfareFootViewHolder(View inflate, RefreshListener listener) {
        super(inflate);
        inflate.findViewById(R.id.Z9).setOnClickListener((v) -> {

            // A stored value of 0 means no share has been recorded, so the same-day check is
            // skipped and the tap goes through.
            long welfare_share_time = CacheStore.getInstance().getLong("welfare_share_time", 0);
            if (welfare_share_time != 0 && !DateUtil.isDifferentDay(welfare_share_time)) {
                Toast.makeText(MainApplication.getContext(), MainApplication.getContext().getString(R.string.g5), Toast.LENGTH_SHORT).show();
                return;
            }

            if (listener != null) {
                listener.notifyRefreshData(WelfareMainAdapter.ITEM_TYPE_FOOT, -1);
            }
            Analytics.logBundleEvent("welfare_name", "share");

        });
    }
}
