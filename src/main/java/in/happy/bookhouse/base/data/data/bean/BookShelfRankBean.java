/*
 * Mirrors BookShelfBean's reading fields for a book listed in a ranking, with the cover stored as
 * mainCoverUrl. saveRankType picks the list by comparing against SAVE_RANK_TYPE constants 1 to 4.
 * Unlike BookShelfBean, getLastUpdateChapter returns the stored number and ignores any linked
 * chapter list. It carries the same serialVersionUID value as the other book beans and computes or
 * checks nothing.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.io.Serializable;

public class BookShelfRankBean implements Serializable {
    private static final long serialVersionUID = 536871008L;
    /**
     * 最新更新章节名
     */
    private String lastUpdateChapterName;
    private int lastUpdateChapter;
    private String mainCoverUrl;
    private String name = "";                      //书籍名称(也就是bookName)
    /**
     * 当前章节页数
     */
    private int durChapterPage = -1;
    private int durChapter;
    /**
     * 最后一次时间变化
     */
    private long finalDate;
    private String origin;//来源
    private String lastReadChapter;
    /**
     * These are public and non-final. The no-argument constructor leaves saveRankType at 0, which
     * matches none of the four.
     */
    public static int SAVE_RANK_TYPE_RECOMMENDED = 1;//推荐
    public static int SAVE_RANK_TYPE_COLLECTION = 2;//收藏
    public static int SAVE_RANK_TYPE_INDEX = 3;
    public static int SAVE_RANK_TYPE_HOT = 4;//热门
    private int saveRankType;

    /**
     * Null unless set, so callers of getBookInfoBean must handle null.
     */
    private BookInfoBean bookInfoBean = null;

    private SubscribedBean subscribedBean=new SubscribedBean();

    /**
     * Leaves bookInfoBean null and subscribedBean at its default instance.
     */
    public BookShelfRankBean(String lastUpdateChapterName,
            int lastUpdateChapter, String mainCoverUrl, String name,
            int durChapter, int durChapterPage, long finalDate, String origin,
            String lastReadChapter, int saveRankType) {
        this.lastUpdateChapterName = lastUpdateChapterName;
        this.lastUpdateChapter = lastUpdateChapter;
        this.mainCoverUrl = mainCoverUrl;
        this.name = name;
        this.durChapter = durChapter;
        this.durChapterPage = durChapterPage;
        this.finalDate = finalDate;
        this.origin = origin;
        this.lastReadChapter = lastReadChapter;
        this.saveRankType = saveRankType;
    }

    public BookShelfRankBean() {
    }

    public int getSaveRankType() {
        return saveRankType;
    }

    public void setSaveRankType(int saveRankType) {
        this.saveRankType = saveRankType;
    }

    public String getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(String lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }

    public String getLastUpdateChapterName() {
        return lastUpdateChapterName;
    }

    public void setLastUpdateChapterName(String lastUpdateChapterName) {
        this.lastUpdateChapterName = lastUpdateChapterName;
    }

    /**
     * Returns the stored count only; a BookInfoBean set here does not change it.
     */
    public int getLastUpdateChapter() {
        return lastUpdateChapter;
    }

    public void setLastUpdateChapter(int lastUpdateChapter) {
        this.lastUpdateChapter = lastUpdateChapter;
    }


    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public long getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(long finalDate) {
        this.finalDate = finalDate;
    }

    public BookInfoBean getBookInfoBean() {
        return bookInfoBean;
    }

    public void setBookInfoBean(BookInfoBean bookInfoBean) {
        this.bookInfoBean = bookInfoBean;
    }

    public String getMainCoverUrl() {
        return mainCoverUrl;
    }

    public void setMainCoverUrl(String mainCoverUrl) {
        this.mainCoverUrl = mainCoverUrl;
    }

    public int getDurChapter() {
        return durChapter;
    }

    public void setDurChapter(int durChapter) {
        this.durChapter = durChapter;
    }

    public int getDurChapterPage() {
        return durChapterPage;
    }

    public void setDurChapterPage(int durChapterPage) {
        this.durChapterPage = durChapterPage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * A static accessor that returns the fixed serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public SubscribedBean getSubscribedBean() {
        return subscribedBean;
    }

    public void setSubscribedBean(SubscribedBean subscribedBean) {
        this.subscribedBean = subscribedBean;
    }


}
