/*
 * Stores search keywords in the image database, one row per key, and lists either all of them or
 * the eight most recent by search time.
 */
package app.data.repo;

import in.happy.bookhouse.base.data.data.bean.SearchHistoryBean;
import in.happy.bookhouse.base.data.data.dao.SearchHistoryBeanDao;

import java.util.List;

public class SearchHistoryRepo {
    public static List<SearchHistoryBean> getAllSearchHistory() {
        return DatabaseManager.getInstance().getImageSession().getSearchHistoryDao().loadAll();
    }
    
    /**
     * Newest first, at most 8 rows.
     */
    public static List<SearchHistoryBean> getRecentSearchHistory() {
        return DatabaseManager.getInstance()
                .getImageSession()
                .getSearchHistoryDao()
                .queryBuilder()
                .orderDesc(SearchHistoryBeanDao.Properties.SearchTime)
                .limit(8)
                .list();
    }
    
    public static void saveSearchHistory(SearchHistoryBean item) {
        SearchHistoryBean dbBean = DatabaseManager.getInstance()
                .getImageSession()
                .getSearchHistoryDao()
                .queryBuilder()
                .where(SearchHistoryBeanDao.Properties.SearchKey.eq(item.getSearchKey()))
                .unique();

        // The time is refreshed on every save, so repeating a search moves it to the front of
        // getRecentSearchHistory.
        item.setSearchTime(System.currentTimeMillis());
        if (dbBean == null) {
            DatabaseManager.getInstance().getImageSession().getSearchHistoryDao().insertInTx(item);
        } else {
            // Copying the stored id turns the save into an update of the existing row, so the same
            // key never gets a second row.
            item.setId(dbBean.getId());
            DatabaseManager.getInstance().getImageSession().getSearchHistoryDao().updateInTx(item);
        }
    }
    
    public static void countSearchHistory() {
        getAllSearchHistory().size();
    }
}
