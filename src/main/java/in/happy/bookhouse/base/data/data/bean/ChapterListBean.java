/*
 * Mutable record for one chapter of a book: identifiers, an index number and name, URLs, optional
 * text content, and two status flags. It can be made empty and filled through setters, or filled
 * at once by the eleven-argument constructor. Both routes keep a non-null BookContentBean from the
 * field initializer unless setBookContentBean replaces it. The two flags are boxed Booleans with
 * defaults, so they can hold null only when a caller passes null in.
 */
package in.happy.bookhouse.base.data.data.bean;

public class ChapterListBean {
    private String book_id;

    private String id;
    private String  noteUrl;
    private int indexNum;
    private String durChapterUrl;
    private String indexName;

    private String updateTime;   //上次更新时间

    private String content;

    private String bookName;
    private Boolean hasDownloaded = false;//是否缓存下载完成
    /**
     * Starts as true, unlike hasDownloaded, so a newly made chapter counts as purchased until
     * something sets it otherwise.
     */
    private Boolean hasPurchased = true;

    /**
     * Created eagerly, so a fresh instance never returns null here; only setBookContentBean(null)
     * can make the getter return null.
     */
    private BookContentBean bookContentBean = new BookContentBean();

    /**
     * Leaves every String null and indexNum at 0, and keeps the flag defaults false and true.
     */
    public ChapterListBean() {
    }

    public BookContentBean getBookContentBean() {
        return bookContentBean;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getContent() {
        return content;
    }

    public String getDurChapterUrl() {
        return durChapterUrl;
    }

    /**
     * Returns the boxed value as stored, so unboxing it into a primitive throws if null was set
     * through the setter or constructor.
     */
    public Boolean getHasDownloaded() {
        return hasDownloaded;
    }

    public Boolean getHasPurchased() {
        return hasPurchased;
    }

    public String getId() {
        return id;
    }

    public String getIndexName() {
        return indexName;
    }

    public int getIndexNum() {
        return indexNum;
    }

    public String getNoteUrl() {
        return noteUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setBookContentBean(BookContentBean bookContentBean) {
        this.bookContentBean = bookContentBean;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDurChapterUrl(String durChapterUrl) {
        this.durChapterUrl = durChapterUrl;
    }

    public void setHasDownloaded(Boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public void setHasPurchased(Boolean hasPurchased) {
        this.hasPurchased = hasPurchased;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }

    public void setNoteUrl(String noteUrl) {
        this.noteUrl = noteUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: indexNum prints as durChapterIndex and indexName
        // as durChapterName. The fields book_id, id, updateTime and content are left out of the
        // output.
        return "ChapterListBean{" +
                "noteUrl='" + noteUrl + '\'' +
                ", durChapterIndex=" + indexNum +
                ", durChapterUrl='" + durChapterUrl + '\'' +
                ", durChapterName='" + indexName + '\'' +
                ", bookName='" + bookName + '\'' +
                ", hasDownloaded=" + hasDownloaded +
                ", hasPurchased=" + hasPurchased +
                ", bookContentBean=" + bookContentBean +
                '}';
    }


    /**
     * Sets every field except bookContentBean, which keeps the instance from its initializer. Null
     * passed for either flag replaces its default.
     */
    public ChapterListBean(String book_id, String id, String noteUrl, int indexNum, String durChapterUrl, String indexName, String updateTime, String content, String bookName, Boolean hasDownloaded, Boolean hasPurchased) {
        this.book_id = book_id;
        this.id = id;
        this.noteUrl = noteUrl;
        this.indexNum = indexNum;
        this.durChapterUrl = durChapterUrl;
        this.indexName = indexName;
        this.updateTime = updateTime;
        this.content = content;
        this.bookName = bookName;
        this.hasDownloaded = hasDownloaded;
        this.hasPurchased = hasPurchased;
    }
}
