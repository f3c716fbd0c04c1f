/*
 * Popup that lets the reader buy the next 10, 50 or 100 chapters at once. After construction binds
 * the layout, setChapterTexts stores the three chapter labels and preselects the 10-chapter
 * option. Each option handler shows its label and the price at index 0, 1 or 2 of integer array
 * R.array.c, records the batch size and its price, and relabels the confirm button from the newest
 * stored balance record. On confirm the same newest balance is compared with the recorded price,
 * and the batch size goes either to BatchConfirmListener or to BookShelf.openPurchase.
 */
package in.happy.bookhouse.base.ui.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.shelf.BookShelf;
import app.data.repo.DatabaseManager;
import app.data.repo.BalanceRepo;
import app.ui.presenter.ViewAttachable;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BalanceBean;
import in.happy.bookhouse.base.data.data.dao.BalanceBeanDao;

public class SubscribeBatchPop<T extends ViewAttachable> extends PopupWindow{
    private View contentView;
    private Context context;
    private SubscribeBatchPop.BatchConfirmListener listener;
    /**
     * Price of the selected batch, checked on confirm; it and batchCount stay 0 until
     * setChapterTexts or an option handler sets them.
     */
    private int requiredCoins;
    private int batchCount;
    private String chapterText10;
    private String chapterText50;
    private String chapterText100;
    @Bind(R.id.p1)
    public TextView batch_subscribe_balance;
    @Bind(R.id.q1)
    public TextView batch_subscribe_chap;
    @Bind(R.id.t1)
    public TextView batch_subscribe_price;
    @Bind(R.id.s1)
    public TextView batch_subscribe_confirm;
    @Bind(R.id.l1)
    public RadioButton batch_subscribe_10;

    public SubscribeBatchPop(Context context, BatchConfirmListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context=context;
        this.listener=listener;
        // With a null parent the inflated root's own layout parameters are not applied; the popup
        // size comes from the super constructor: full width, height of the content.
        contentView= LayoutInflater.from(context).inflate(R.layout.B2, null);
        setContentView(contentView);
        // Binding must follow setContentView and precede every method here, since all of them read
        // the bound views.
        ButterKnife.bind(this, contentView);
        // Focusable lets the popup take key input such as back to close it.
        setFocusable(true);
        setTouchable(true);
        setAnimationStyle(R.style.Ob);
        setup();
    }

    private void setup(){
    }

    @OnClick(R.id.l1)
    public void batch_subscribe_10() {
        if (batch_subscribe_chap!=null) {batch_subscribe_chap.setText(chapterText10);}
        // Index 0 pairs with 10 chapters; if entry 0 were 30, the price text reads "30" plus
        // string N0 and confirm needs a balance of at least 30.
        if (batch_subscribe_price!=null) {batch_subscribe_price.setText(formatPriceText(0));}
        requiredCoins= getBatchPrice(0);
        batchCount=10;
        updateConfirmText(requiredCoins);
    }

    @OnClick(R.id.n1)
    public void batch_subscribe_50() {
        if (batch_subscribe_chap!=null) {batch_subscribe_chap.setText(chapterText50);}
        if (batch_subscribe_price!=null) {batch_subscribe_price.setText(formatPriceText(1));}
        requiredCoins= getBatchPrice(1);
        batchCount=50;
        updateConfirmText(requiredCoins);
    }

    @OnClick(R.id.m1)
    public void batch_subscribe_100() {
        if (batch_subscribe_chap!=null) {batch_subscribe_chap.setText(chapterText100);}
        if (batch_subscribe_price!=null) {batch_subscribe_price.setText(formatPriceText(2));}
        requiredCoins= getBatchPrice(2);
        batchCount=100;
        updateConfirmText(requiredCoins);
    }

    @OnClick(R.id.s1)
    public void batch_subscribe_confirm() {
        // most recent balance record
        BalanceBean balanceBean = DatabaseManager.getInstance().getImageSession().getBalanceDao()
                .queryBuilder()
                .orderDesc(BalanceBeanDao.Properties.UpdateDate)
                .limit(1)
                .unique();
        // No balance record at all is treated like too few coins and opens the purchase screen.
        if (balanceBean != null) {
            // An equal balance is enough: balance 30 against price 30 reports batchCount to the
            // listener.
            if (balanceBean.getBalance() >= requiredCoins) {
                listener.onConfirm(batchCount);
            } else {
                BookShelf.openPurchase();
            }
        }else{
            BookShelf.openPurchase();
        }
    }

    private String formatPriceText(int index){
        // The integer price is appended first, then the unit suffix from string N0.
        return new StringBuffer().append(getBatchPrice(index)).append(context.getString(R.string.N0)).toString();
    }

    private int getBatchPrice(int index){
        // The array is read from resources on each call; only indices 0 to 2 are passed, and an
        // index past the array's end would throw.
        return context.getResources().getIntArray(R.array.c)[index];
    }


    public void updateBalanceText(){
        // The shown balance comes from BalanceRepo, while the confirm check queries the balance
        // table directly.
        if (batch_subscribe_balance!=null) {batch_subscribe_balance.setText(context.getString(R.string.y4, BalanceRepo.getBalance2()));}
    }

    /**
     * With no balance record the confirm text is left unchanged; unlike the other views, the
     * confirm view is used without a null check.
     */
    public void updateConfirmText(int price){
        BalanceBean balanceBean = DatabaseManager.getInstance().getImageSession().getBalanceDao()
                .queryBuilder()
                .orderDesc(BalanceBeanDao.Properties.UpdateDate)
                .limit(1)
                .unique();
        if (balanceBean!=null){
            if (balanceBean.getBalance() >= price){
                batch_subscribe_confirm.setText(R.string.x4);
            }else{
                batch_subscribe_confirm.setText(R.string.v3);
            }
        }
    }

    public void setChapterTexts(String text10,String text50,String text100){
        if (batch_subscribe_chap!=null) {batch_subscribe_chap.setText(text10);}
        if (batch_subscribe_price!=null) {batch_subscribe_price.setText(formatPriceText(0));}
        updateConfirmText(getBatchPrice(0));
        // On a RadioButton toggle only checks an unchecked button, so repeat calls keep the 10
        // option selected; this programmatic change does not fire the click handler, which is why
        // the fields are set by hand below.
        batch_subscribe_10.toggle();
        requiredCoins= getBatchPrice(0);
        batchCount=10;
        updateBalanceText();
        // The labels are stored only here, so the option handlers show whatever the latest call
        // passed.
        chapterText10=text10;
        chapterText50=text50;
        chapterText100=text100;
    }

    /**
     * Receives 10, 50 or 100, and only when the newest balance covers the selected price.
     */
    public interface BatchConfirmListener{
        void onConfirm(int count);
    }
}
