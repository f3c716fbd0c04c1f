/*
 * Popup for buying one chapter. setSubscribeData fills the title, the current coin balance and the
 * price, and stores the price and batch amount. Pay-now compares the newest stored balance record
 * with that price, then calls onPayClick or opens the purchase screen. The checkbox reports its
 * new state and the batch button passes the stored batch amount to SubscribePopListener.
 * updatePayState relabels the pay button from the same balance query and checks the checkbox.
 */
package in.happy.bookhouse.base.ui.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.shelf.BookShelf;
import app.data.repo.DatabaseManager;
import app.data.repo.BalanceRepo;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BalanceBean;
import in.happy.bookhouse.base.data.data.dao.BalanceBeanDao;

public class SubscribePop extends PopupWindow {
	private Context context;
	private SubscribePopListener listener;
	private View contentView;
	private int batchAmount;
	/**
	 * Price used for the balance check; it stays 20 until setSubscribeData replaces it.
	 */
	private int payAmount=20;
	@Bind(R.id.bb)
	public TextView subscribeTitle;
	@Bind(R.id.Xa)
	public TextView subscribe_pay_now;
	@Bind(R.id.Ua)
	public TextView subscribe_display_surplus_coin;
	@Bind(R.id.Va)
	public TextView subscribe_display_surplus_premium;
	@Bind(R.id.Sa)
	public AppCompatCheckBox subscribeCheckbox;

	public SubscribePop(Context context, SubscribePopListener listener) {
		super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context=context;
		this.listener=listener;
		contentView= LayoutInflater.from(context).inflate(R.layout.F2, null);
		setContentView(contentView);
		ButterKnife.bind(this, contentView);
		setFocusable(true);
		setTouchable(true);
		setAnimationStyle(R.style.Ob);
	}

	@OnClick(R.id.Ya)
	public void subscribe_pay_now_layout() {
		// most recent balance record
		BalanceBean balanceBean = DatabaseManager.getInstance().getImageSession().getBalanceDao()
				.queryBuilder()
				.orderDesc(BalanceBeanDao.Properties.UpdateDate)
				.limit(1)
				.unique();
		if (balanceBean != null) {
			// Equal is enough: balance 20 with payAmount 20 calls onPayClick(20), while balance 19
			// opens purchase.
			if (balanceBean.getBalance() >= payAmount)
				listener.onPayClick(payAmount);
			else
				BookShelf.openPurchase();
		}else{
			BookShelf.openPurchase();
		}
	}

	@OnClick(R.id.Sa)
	public void subscribe_checkbox(View view) {
		// The checkbox has already toggled itself before the click handler runs, so this reads the
		// new state.
		boolean checked=subscribeCheckbox.isChecked();
		listener.onCheckedChange(checked);
	}

	@OnClick(R.id.Ra)
	public void subscribe_batch_button() {
		// Passes the value last given to setSubscribeData, or 0 before that call.
		listener.onBatchClick(batchAmount);
	}

	public void updateCoinBalance(){
		if (subscribe_display_surplus_coin!=null) {subscribe_display_surplus_coin.setText(context.getString(R.string.y4, BalanceRepo.getBalance2()));}
	}

	public void updatePayState(String title){
		BalanceBean balanceBean = DatabaseManager.getInstance().getImageSession().getBalanceDao()
				.queryBuilder()
				.orderDesc(BalanceBeanDao.Properties.UpdateDate)
				.limit(1)
				.unique();
		if (balanceBean!=null){
			if (balanceBean.getBalance() >= payAmount){
				subscribe_pay_now.setText(R.string.x4);
			}else{
				// With no balance record the pay text stays as it was.
				subscribe_pay_now.setText(R.string.D0);
			}
		}
		// Setting the state in code does not go through the click listener, so onCheckedChange is
		// not reported here.
		subscribeCheckbox.setChecked(true);
	}

	public void setSubscribeData(int batchAmount,String title,int payAmount){
		this.payAmount=payAmount;
		if (subscribeTitle!=null){
			subscribeTitle.setText(title);
		}
		if (subscribe_display_surplus_coin!=null) {subscribe_display_surplus_coin.setText(context.getString(R.string.y4, BalanceRepo.getBalance2()));}
		// The price reuses format y4, the same string used to show the balance.
		if (subscribe_display_surplus_premium!=null) {subscribe_display_surplus_premium.setText(context.getString(R.string.y4, payAmount));}
		this.batchAmount=batchAmount;
	}

	public interface SubscribePopListener {
		void onBatchClick(int batchAmount);
		void onCheckedChange(boolean isChecked);
		void onPayClick(int payAmount);
	}
}
