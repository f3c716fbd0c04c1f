/*
 * Keeps per-book subscription state and a running coin balance in the image database, through
 * static methods over greenDAO. Subscription rows are keyed by book URL: getSubscribed feeds
 * getSubscribeChapter, isAutoSubscribe and canReadChapter, and saveSubscribed looks up the same
 * key before it writes. The balance is an append-only ledger. addBalance and subBalance each
 * insert a new row, and getBalance2 treats the row with the newest update time as the current
 * balance.
 */
package app.data.repo;

import android.util.Log;


import in.happy.bookhouse.base.data.data.bean.BalanceBean;
import in.happy.bookhouse.base.data.data.bean.SubscribedBean;
import in.happy.bookhouse.base.data.data.dao.BalanceBeanDao;
import in.happy.bookhouse.base.data.data.dao.SubscribedBeanDao;

import java.util.List;

public class BalanceRepo {
    
    /**
     * unique() returns null when no row matches the URL and throws if more than one row does.
     */
    public static SubscribedBean getSubscribed(String bookUrl) {
        return DatabaseManager.getInstance().getImageSession().getSubscribedDao().queryBuilder()
                .where(SubscribedBeanDao.Properties.BookUrl.eq(bookUrl))
                .unique();
    }
    
    public static int getSubscribeChapter(String bookUrl) {
        SubscribedBean subscribedBean = getSubscribed(bookUrl);
        if (subscribedBean != null) {
            return subscribedBean.getSubscribeChater();
        }

        // With no subscription row, the book counts as subscribed through chapter 9, which matches
        // the open range in canReadChapter.
        return 9;
    }
    
    /**
     * insertOrReplace picks the DAO from the bean's class and replaces any row with the same
     * primary key.
     */
    public static void upsertSubscribed(SubscribedBean bean) {
        DatabaseManager.getInstance().getImageSession().insertOrReplace(bean);
    }
    public static boolean isAutoSubscribe(String bookUrl) {
        SubscribedBean subscribedBean = getSubscribed(bookUrl);
        if (subscribedBean != null) {
            return subscribedBean.getAutoSubscribe();
        }

        return false;

    }
    
    public static void saveSubscribed(SubscribedBean subscribedBean) {
        SubscribedBean dbBean = DatabaseManager.getInstance().getImageSession().getSubscribedDao().queryBuilder()
                .where(SubscribedBeanDao.Properties.BookUrl.eq(subscribedBean.getBookUrl()))
                .unique();

        if (dbBean == null) {
            DatabaseManager.getInstance().getImageSession().getSubscribedDao().insertInTx(subscribedBean);
        } else {
            // An existing row is overwritten only when its stored chapter count is above 10;
            // otherwise the call leaves the database unchanged.
            if (dbBean.getSubscribeChater() > 10) {
                DatabaseManager.getInstance().getImageSession().getSubscribedDao().updateInTx(subscribedBean);
            }
        }
    }
    
    public static boolean canReadChapter(String bookUrl, int index) {
        // Indexes up to 9 are always readable. For index 10 with no subscription row,
        // getSubscribeChapter returns 9, and 9 >= 10 is false, so the chapter is refused.
        if (index > 9) {
            int subscribeNumber = getSubscribeChapter(bookUrl);
            return subscribeNumber >= index;
        }

        return true;
    }
    
    public static void resetSubscribeChapters() {
        List<SubscribedBean> subscribedBeans = DatabaseManager.getInstance().getImageSession().getSubscribedDao().loadAll();

        for (SubscribedBean bean : subscribedBeans) {
            // Only rows whose count equals exactly 29 are set back to 9, and each such row is
            // written in its own transaction.
            if (bean.getSubscribeChater() == 29) {
                bean.setSubscribeChater(9);
                DatabaseManager.getInstance().getImageSession().getSubscribedDao().updateInTx(bean);
            }
        }
    }
    
    /**
     * Example: the newest row holds 50 and balanceInput is 30, so a new row stores balance 80,
     * purchase amount 30 and zero consumption, with both dates set to now.
     */
    public static boolean addBalance(int balanceInput) {
        long maxTimeMills = System.currentTimeMillis();

        int bal = getBalance2();
        int balanceNew = bal + balanceInput;

        BalanceBean balanceBean = new BalanceBean();
        balanceBean.setBalance(balanceNew);
        balanceBean.setBalanceConsume(0);
        balanceBean.setUpdateDate(maxTimeMills);
        balanceBean.setPurchaseAmount(balanceInput);
        balanceBean.setPurchaseDate(maxTimeMills);
        DatabaseManager.getInstance().getImageSession().getBalanceDao().insertInTx(balanceBean);

        return true;
    }
    
    public static int getBalance2() {
        List<BalanceBean> balanceBeans =
                DatabaseManager.getInstance().getImageSession().getBalanceDao()
                        .queryBuilder()
                        .orderDesc(BalanceBeanDao.Properties.UpdateDate)
                        .limit(1)
                        .list();

        // An empty ledger reads as a balance of 0.
        if (balanceBeans.size() > 0) {
            return balanceBeans.get(0).getBalance();
        }

        return 0;
    }
    
    public static boolean subBalance(BalanceBean balanceBean) {
        Log.e("jdoe", " subBalance::" + balanceBean.toString());

        // The caller's bean already carries the new balance. Clearing the id makes the insert add
        // a new ledger row instead of touching the old one, and the fresh update date makes it the
        // row getBalance2 reads next.
        balanceBean.setUpdateDate(System.currentTimeMillis());
        balanceBean.setPurchaseAmount(0);
        balanceBean.setPurchaseDate(0);
        balanceBean.setId(null);
        DatabaseManager.getInstance().getImageSession().getBalanceDao().insertInTx(balanceBean);

        return true;
    }
}
