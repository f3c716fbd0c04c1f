/*
 * Binds one database to one instance of each of the ten generated DAOs and keeps a separate
 * identity cache for each of them. The constructor clones each DAO configuration from the master's
 * map, gives it an identity scope of the requested type, builds the DAO on it and registers that
 * DAO under its entity class. Repos either get a DAO through a getter or call the session's
 * generic methods, such as insertOrReplace, update, queryBuilder and loadAll, which find the DAO
 * through that registration. clearAllIdentityScopes empties every cache at once.
 */
package app.db.schema;

import in.happy.bookhouse.base.data.data.bean.BalanceBean;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfRankBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.bean.QDYuepiaoBean;
import in.happy.bookhouse.base.data.data.bean.SearchHistoryBean;
import in.happy.bookhouse.base.data.data.bean.SignInBean;
import in.happy.bookhouse.base.data.data.bean.SubscribedBean;
import in.happy.bookhouse.base.data.data.dao.BalanceBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookContentBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookInfoBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookShelfBeanDao;
import in.happy.bookhouse.base.data.data.dao.BookShelfRankBeanDao;
import in.happy.bookhouse.base.data.data.dao.ChapterListBeanDao;
import in.happy.bookhouse.base.data.data.dao.QDYuepiaoBeanDao;
import in.happy.bookhouse.base.data.data.dao.SearchHistoryBeanDao;
import in.happy.bookhouse.base.data.data.dao.SignInBeanDao;
import in.happy.bookhouse.base.data.data.dao.SubscribedBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One DAO per entity, each created once in the constructor and kept for the life of the
     * session.
     */
    private final BalanceBeanDao balanceDao;
    private final BookContentBeanDao bookContentDao;
    private final BookInfoBeanDao bookInfoDao;
    private final BookShelfBeanDao bookShelfDao;
    private final BookShelfRankBeanDao bookShelfRankDao;
    private final ChapterListBeanDao chapterListDao;
    private final QDYuepiaoBeanDao qdYuepiaoDao;
    private final SearchHistoryBeanDao searchHistoryDao;
    private final SignInBeanDao signInDao;
    private final SubscribedBeanDao subscribedDao;

    /**
     * This session's own copies of the master's configs, each holding its identity scope.
     */
    private final DaoConfig balanceConfig;
    private final DaoConfig bookContentConfig;
    private final DaoConfig bookInfoConfig;
    private final DaoConfig bookShelfConfig;
    private final DaoConfig bookShelfRankConfig;
    private final DaoConfig chapterListConfig;
    private final DaoConfig qdYuepiaoConfig;
    private final DaoConfig searchHistoryConfig;
    private final DaoConfig signInConfig;
    private final DaoConfig subscribedConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database that every DAO in this session uses.
        super(db);

        // clone leaves the master's shared config untouched, so two sessions never share an
        // identity scope. A DAO class missing from the map makes get return null, and the clone
        // then throws NullPointerException.
        balanceConfig = daoConfigMap.get(BalanceBeanDao.class).clone();
        // The scope type comes from DaoMaster.newSession, and DatabaseManager's sessions use
        // IdentityScopeType.Session.
        balanceConfig.initIdentityScope(type);

        bookContentConfig = daoConfigMap.get(BookContentBeanDao.class).clone();
        bookContentConfig.initIdentityScope(type);

        bookInfoConfig = daoConfigMap.get(BookInfoBeanDao.class).clone();
        bookInfoConfig.initIdentityScope(type);

        bookShelfConfig = daoConfigMap.get(BookShelfBeanDao.class).clone();
        bookShelfConfig.initIdentityScope(type);

        bookShelfRankConfig = daoConfigMap.get(BookShelfRankBeanDao.class).clone();
        bookShelfRankConfig.initIdentityScope(type);

        chapterListConfig = daoConfigMap.get(ChapterListBeanDao.class).clone();
        chapterListConfig.initIdentityScope(type);

        qdYuepiaoConfig = daoConfigMap.get(QDYuepiaoBeanDao.class).clone();
        qdYuepiaoConfig.initIdentityScope(type);

        searchHistoryConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryConfig.initIdentityScope(type);

        signInConfig = daoConfigMap.get(SignInBeanDao.class).clone();
        signInConfig.initIdentityScope(type);

        subscribedConfig = daoConfigMap.get(SubscribedBeanDao.class).clone();
        subscribedConfig.initIdentityScope(type);

        // Each DAO is built only after every config has its scope, and each gets this session so
        // it can reach the other DAOs.
        balanceDao = new BalanceBeanDao(balanceConfig, this);
        bookContentDao = new BookContentBeanDao(bookContentConfig, this);
        bookInfoDao = new BookInfoBeanDao(bookInfoConfig, this);
        bookShelfDao = new BookShelfBeanDao(bookShelfConfig, this);
        bookShelfRankDao = new BookShelfRankBeanDao(bookShelfRankConfig, this);
        chapterListDao = new ChapterListBeanDao(chapterListConfig, this);
        qdYuepiaoDao = new QDYuepiaoBeanDao(qdYuepiaoConfig, this);
        searchHistoryDao = new SearchHistoryBeanDao(searchHistoryConfig, this);
        signInDao = new SignInBeanDao(signInConfig, this);
        subscribedDao = new SubscribedBeanDao(subscribedConfig, this);

        // Registration lets session-level calls such as insertOrReplace(bean) in BalanceRepo and
        // SignInRepo find the DAO from the bean's class; a class that is not registered would not
        // be found.
        registerDao(BalanceBean.class, balanceDao);
        registerDao(BookContentBean.class, bookContentDao);
        registerDao(BookInfoBean.class, bookInfoDao);
        registerDao(BookShelfBean.class, bookShelfDao);
        registerDao(BookShelfRankBean.class, bookShelfRankDao);
        registerDao(ChapterListBean.class, chapterListDao);
        registerDao(QDYuepiaoBean.class, qdYuepiaoDao);
        registerDao(SearchHistoryBean.class, searchHistoryDao);
        registerDao(SignInBean.class, signInDao);
        registerDao(SubscribedBean.class, subscribedDao);
    }
    
    /**
     * Empties the cache of every DAO, so later loads build fresh objects from the database and do
     * not return instances held from earlier reads.
     */
    public void clearAllIdentityScopes() {
        balanceConfig.clearIdentityScope();
        bookContentConfig.clearIdentityScope();
        bookInfoConfig.clearIdentityScope();
        bookShelfConfig.clearIdentityScope();
        bookShelfRankConfig.clearIdentityScope();
        chapterListConfig.clearIdentityScope();
        qdYuepiaoConfig.clearIdentityScope();
        searchHistoryConfig.clearIdentityScope();
        signInConfig.clearIdentityScope();
        subscribedConfig.clearIdentityScope();
    }

    /**
     * Used by BalanceRepo on the image session for the balance ledger.
     */
    public BalanceBeanDao getBalanceDao() {
        return balanceDao;
    }

    /**
     * Used by BookRepo for cached chapter text.
     */
    public BookContentBeanDao getBookContentDao() {
        return bookContentDao;
    }

    /**
     * Used by BookRepo.saveBookInfo.
     */
    public BookInfoBeanDao getBookInfoDao() {
        return bookInfoDao;
    }

    /**
     * Used by BookRepo for name lookups and shelf saves.
     */
    public BookShelfBeanDao getBookShelfDao() {
        return bookShelfDao;
    }

    /**
     * Used by ShelfRankRepo for rank reads and deletes.
     */
    public BookShelfRankBeanDao getBookShelfRankDao() {
        return bookShelfRankDao;
    }

    /**
     * Used by BookRepo.saveChapters and saveChapter.
     */
    public ChapterListBeanDao getChapterListDao() {
        return chapterListDao;
    }

    public QDYuepiaoBeanDao getQDYuepiaoDao() {
        return qdYuepiaoDao;
    }

    /**
     * Used by SearchHistoryRepo for every history read and write.
     */
    public SearchHistoryBeanDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SignInBeanDao getSignInDao() {
        return signInDao;
    }

    /**
     * Used by BalanceRepo for subscription rows.
     */
    public SubscribedBeanDao getSubscribedDao() {
        return subscribedDao;
    }

}
