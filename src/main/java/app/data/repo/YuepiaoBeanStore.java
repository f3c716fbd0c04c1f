/*
 * Static helpers over the QDYuepiao table in DatabaseManager's image session: clearAll empties it,
 * save upserts one bean keyed by book URL, saveAll upserts each bean in turn, and exists looks a
 * book up by name and author.
 */
package app.data.repo;

import app.util.StringUtils;

import in.happy.bookhouse.base.data.data.bean.QDYuepiaoBean;
import in.happy.bookhouse.base.data.data.dao.QDYuepiaoBeanDao;

import java.util.List;

public class YuepiaoBeanStore {

    public static void clearAll() {
        DatabaseManager.getInstance().getImageSession().getQDYuepiaoDao().deleteAll();
    }

    public static void save(QDYuepiaoBean yuepiao) {
        // unique() expects at most one stored row per bookUrl. On a match only updateTime is
        // stamped before the passed bean is written; otherwise createTime is stamped and the bean
        // is inserted.
        QDYuepiaoBean localYuepiao = DatabaseManager.getInstance().getImageSession().getQDYuepiaoDao().queryBuilder().where(QDYuepiaoBeanDao.Properties.bookUrl.eq(yuepiao.getBookUrl())).unique();
        if (localYuepiao != null) {
            yuepiao.setUpdateTime(System.currentTimeMillis());
            DatabaseManager.getInstance().getImageSession().getQDYuepiaoDao().updateInTx(yuepiao);
            return;
        }
        yuepiao.setCreateTime(System.currentTimeMillis());
        DatabaseManager.getInstance().getImageSession().getQDYuepiaoDao().insertInTx(yuepiao);
    }

    public static void saveAll(List<QDYuepiaoBean> yuepiaoList) {
        for (QDYuepiaoBean yuepiao : yuepiaoList) {
            save(yuepiao);
        }
    }

    public static boolean exists(String bookName, String author) {
        // An empty name or author returns false without querying.
        if (StringUtils.isEmpty(author) || StringUtils.isEmpty(bookName) || DatabaseManager.getInstance().getImageSession().getQDYuepiaoDao().queryBuilder().where(QDYuepiaoBeanDao.Properties.bookName.eq(bookName), QDYuepiaoBeanDao.Properties.author.eq(author)).unique() == null) {
            return false;
        }
        return true;
    }
}
