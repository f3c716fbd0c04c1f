/*
 * Reads shelf-rank rows from the image database, filtered by rank type.
 */
package app.data.repo;

import app.db.schema.DaoSession;

import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfRankBean;
import in.happy.bookhouse.base.data.data.dao.BookShelfRankBeanDao;

import java.util.List;

public class ShelfRankRepo {
    
    /**
     * Returns the rows whose saveRankType equals the given value, in no set order.
     */
    public static List<BookShelfRankBean> getShelfRanksByGroup(int saveType) {
        DaoSession session = DatabaseManager.getInstance().getImageSession();

        return session.getBookShelfRankDao().queryBuilder().where(
                BookShelfRankBeanDao.Properties.saveRankType.eq(saveType))
                .list();
    }
    
    /**
     * Deletes every rank row in the image database, whatever its type.
     */
    private static void deleteAllShelfRanks() {
        DatabaseManager.getInstance().getImageSession().getBookShelfRankDao().deleteAll();
    }
    
    public static void saveShelfBooks(List<BookShelfBean> list) {
    }
}
