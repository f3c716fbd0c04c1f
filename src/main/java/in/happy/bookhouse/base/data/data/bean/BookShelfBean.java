/*
 * Represents a book on the shelf or in reading history; saveType tells the two apart by comparing
 * against SAVE_TYPE_BOOKSHELF (1) and SAVE_TYPE_HISTORY (2). Alongside the reading position,
 * cover, origin, chapter price and rank, it links a BookInfoBean for details and a SubscribedBean.
 * getLastUpdateChapter prefers the linked book's cached chapter count over the stored number.
 * Search state is kept as one isSearching flag plus a per-engine map, and isEngineSearching()
 * reports whether any engine is still marked as searching.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class BookShelfBean implements Serializable {
    private static final long serialVersionUID = 536871008L;
    /**
     * These are public and non-final. The no-argument constructor leaves saveType at 0, which
     * matches neither constant.
     */
    public static int SAVE_TYPE_BOOKSHELF = 1;
    public static int SAVE_TYPE_HISTORY = 2;
    /**
     * 最新更新章节名
     */
    private String lastUpdateChapterName;
    private int lastUpdateChapter;
    private String cover;
    private String name = "";                      //书籍名称(也就是bookName)
    /**
     * 当前章节页数
     */
    private int durChapterPage = -1;
    private int durChapter;
    /**
     *书籍最后一次时间变化
     */
    private long finalDate;
    private String origin;//来源
    private String lastReadChapter;
    private int saveType;
    /**
     * 收费章节的价格
     */
    private int pricePerChapter;
    /**
     * 排行
     */
    private int rank;
    private SearchCallBack waitSearchCallback;
    private boolean isSearching = false;
    /**
     * A LinkedHashMap, so isEngineSearching() scans engines in the order they were first put.
     * Putting an existing engine again replaces its value without reordering.
     */
    private HashMap<String ,Boolean> isEngineSearching=new LinkedHashMap<>() ;
    /**
     * 书籍详情
     */
    private BookInfoBean bookInfoBean = null;

    /**
     * A fresh instance per bean, so getSubscribedBean is non-null unless it is set to null.
     */
    private SubscribedBean subscribedBean=new SubscribedBean();

    public interface  SearchCallBack{
        void result(boolean isDeleteAll);
    }
    /**
     * pricePerChapter and rank stay 0, bookInfoBean stays null, and subscribedBean gets its
     * default instance.
     */
    public BookShelfBean(String lastUpdateChapterName, int lastUpdateChapter,
            String cover, String name, int durChapter, int durChapterPage,
            long finalDate, String origin, String lastReadChapter, int saveType) {
        this.lastUpdateChapterName = lastUpdateChapterName;
        this.lastUpdateChapter = lastUpdateChapter;
        this.cover = cover;
        this.name = name;
        this.durChapter = durChapter;
        this.durChapterPage = durChapterPage;
        this.finalDate = finalDate;
        this.origin = origin;
        this.lastReadChapter = lastReadChapter;
        this.saveType = saveType;
    }
    public BookShelfBean() {
    }

    @Override
    public String toString() {
        return "BookShelfBean{" +
                "lastUpdateChapterName='" + lastUpdateChapterName + '\'' +
                ", lastUpdateChapter=" + lastUpdateChapter +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                ", durChapter=" + durChapter +
                ", durChapterPage=" + durChapterPage +
                ", finalDate=" + finalDate +
                ", origin='" + origin + '\'' +
                ", lastReadChapter='" + lastReadChapter + '\'' +
                ", saveType=" + saveType +
                ", pricePerChapter=" + pricePerChapter +
                ", rank=" + rank +
                ", waitSearchCallback=" + waitSearchCallback +
                ", isSearching=" + isSearching +
                ", isEngineSearching=" + isEngineSearching +
                ", bookInfoBean=" + bookInfoBean +
                ", subscribedBean=" + subscribedBean +
                '}';
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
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
    public boolean isSearching() {
        return isSearching;
    }

    public void setSearching(boolean searching) {
        isSearching = searching;
    }

    /**
     * Returns true as soon as one value is true. For example {a=false, b=true} gives true, and an
     * empty map gives false.
     */
    public boolean isEngineSearching() {//任一源仍在搜索则返回true
        Set<String> keys = isEngineSearching.keySet();
        for (String key : keys) {
            // Values come only from setEngineSearching's primitive argument, so unboxing here
            // never meets null.
            if (isEngineSearching.get(key)) {
                return true;
            }
        }
        return false;
    }

    public void setEngineSearching(String engine, boolean engineSearching) {
        isEngineSearching.put(engine,engineSearching);
    }
    /**
     * With 52 cached chapters in bookInfoBean and a stored 50, this returns 52. With a null bean,
     * a null list or an empty list it returns 50, so setLastUpdateChapter only shows through in
     * those cases.
     */
    public int getLastUpdateChapter() {
        if (bookInfoBean != null
                && bookInfoBean.getChapterList() != null
                && bookInfoBean.getChapterList().size() > 0) {
            return bookInfoBean.getChapterList().size();
        }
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public SubscribedBean getSubscribedBean() {
        return subscribedBean;
    }

    public void setSubscribedBean(SubscribedBean subscribedBean) {
        this.subscribedBean = subscribedBean;
    }

    public int getPricePerChapter() {
        return pricePerChapter;
    }

    public void setPricePerChapter(int pricePerChapter) {
        this.pricePerChapter = pricePerChapter;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
