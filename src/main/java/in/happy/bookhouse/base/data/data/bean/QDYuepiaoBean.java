/*
 * Mutable record for one book listing: book URL, name, author, kind, a free-text other field,
 * cover URL, and two long time values. It can be made empty and filled through setters, or filled
 * at once by the eight-argument constructor. No accessor checks or converts its input: strings may
 * be null and the longs keep whatever value they are given. toString prints all eight fields for
 * logging.
 */
package in.happy.bookhouse.base.data.data.bean;

public class QDYuepiaoBean {

    private String bookUrl;
    private String bookName;
    private String author;
    private String kind;
    private String other;
    private String coverUrl;
    /**
     * Both long fields are 0 until set, which readers cannot tell apart from a real value of zero.
     */
    private long createTime;
    private long updateTime;

    /**
     * Leaves all six strings null and both time values at 0.
     */
    public QDYuepiaoBean() {
    }

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getKind() {
        return kind;
    }

    public String getOther() {
        return other;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, quoting the string fields and printing the longs
        // as bare numbers.
        return "QDYuepiaoBean{" +
                "bookUrl='" + bookUrl + '\'' +
                ", bookName='" + bookName + '\'' +
                ", author='" + author + '\'' +
                ", kind='" + kind + '\'' +
                ", other='" + other + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }


    /**
     * The arguments follow the field declaration order. The two longs come last and are easy to
     * swap by mistake, since both have the same type.
     */
    public QDYuepiaoBean(String bookUrl, String bookName, String author, String kind, String other, String coverUrl, long createTime, long updateTime) {
        this.bookUrl = bookUrl;
        this.bookName = bookName;
        this.author = author;
        this.kind = kind;
        this.other = other;
        this.coverUrl = coverUrl;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
}
