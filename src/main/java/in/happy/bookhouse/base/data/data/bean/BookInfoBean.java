/*
 * Describes one book's details: ids, name, author, cover, description, category, status, score,
 * several time strings, the source origin and the chapter-list url. It also holds a list of cached
 * chapters. copyFrom fills most fields from a BannerBean and derives chapterUrl and origin through
 * BookApi. The class is Serializable with a fixed serialVersionUID, so field changes affect data
 * that was serialized earlier. chapterUrl is volatile, so a write from one thread is seen by reads
 * on another; the other fields have no such guarantee.
 */
package in.happy.bookhouse.base.data.data.bean;

import app.book.source.web.BookApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：书籍详情
 */
public class BookInfoBean implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 536871008L;
    private String book_id;
    private String bookName;
    private volatile String chapterUrl;
    private String finish_time;
    private String picUrl;
    private String authorName;
    private String bookDesc;
    private String origin;
    private String catId;
    private String catName;
    private String updateTime;
    private String update_at;
    private String bookStatus;
    private boolean is_over;
    private String score;
    /**
     * 缓存章节
     */
    private List<ChapterListBean> chapterList = new ArrayList<>();

    public BookInfoBean() {
    }

    public BookInfoBean(String book_id, String bookName, String chapterUrl,
            String finish_time, String picUrl, String authorName, String bookDesc,
            String origin, String catId, String catName, String updateTime,
            String update_at, String bookStatus, boolean is_over, String score) {
        this.book_id = book_id;
        this.bookName = bookName;
        this.chapterUrl = chapterUrl;
        this.finish_time = finish_time;
        this.picUrl = picUrl;
        this.authorName = authorName;
        this.bookDesc = bookDesc;
        this.origin = origin;
        this.catId = catId;
        this.catName = catName;
        this.updateTime = updateTime;
        this.update_at = update_at;
        this.bookStatus = bookStatus;
        this.is_over = is_over;
        this.score = score;
    }

    /**
     * A null banner throws a NullPointerException on the first line. book_id must be set before
     * chapterUrl, because buildChapterListUrl reads this.book_id; with the order swapped, the url
     * would be built from the previous id. finish_time, updateTime and update_at all take
     * banner.getUpdateTime(). is_over and chapterList keep whatever values they had before.
     */
    public void copyFrom(BannerBean banner) {
        this.book_id = banner.getBookId();
        this.bookName = banner.getBookName();
        this.chapterUrl = BookApi.buildChapterListUrl(this.book_id);
        this.finish_time = banner.getUpdateTime();
        this.picUrl = banner.getPicUrl();
        this.authorName = banner.getAuthorName();
        this.bookDesc = banner.getBookDesc();
        this.origin = BookApi.getBaseUrl();
        this.catId = banner.getCatId();
        this.catName = banner.getCatName();
        this.updateTime = banner.getUpdateTime();
        this.update_at = banner.getUpdateTime();
        this.bookStatus = banner.getBookStatus();
        this.score = banner.getScore();
    }


    /**
     * Includes chapterList, so the output grows with each cached chapter's own toString.
     */
    @Override
    public String toString() {
        return "BookInfoBean{" +
                "book_id=" + book_id +
                ", name='" + bookName + '\'' +
                ", chapterUrl='" + chapterUrl + '\'' +
                ", finish_time=" + finish_time +
                ", cover='" + picUrl + '\'' +
                ", authorName='" + authorName + '\'' +
                ", bookDesc='" + bookDesc + '\'' +
                ", origin='" + origin + '\'' +
                ", catId='" + catId + '\'' +
                ", catName='" + catName + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", update_at='" + update_at + '\'' +
                ", bookStatus='" + bookStatus + '\'' +
                ", is_over=" + is_over +
                ", score='" + score + '\'' +
                ", chapterList=" + chapterList +
                '}';
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    /**
     * Stores the reference as given, null included; readers such as
     * BookShelfBean.getLastUpdateChapter check for null.
     */
    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }


    /**
     * isIs_over and getIs_over return the same field.
     */
    public boolean isIs_over() {
        return is_over;
    }

    public void setIs_over(boolean is_over) {
        this.is_over = is_over;
    }

    public boolean getIs_over() {
        return this.is_over;
    }

}
