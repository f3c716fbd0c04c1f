/*
 * Holds the text fields of one book entry: id, name, cover picture URL, author, description,
 * category id and name, update time, status and score. Every value is a String, with plain getters
 * and setters and no checks or conversion, so callers must parse score or time themselves. The
 * class is Serializable with a fixed serialVersionUID, so stored or passed instances stay readable
 * as long as that value and the field types are kept.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {
    /**
     * The UID is fixed, so serialized instances do not break when the class is rebuilt. Changing
     * it makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = 536871008L;

    private String bookId;
    private String bookName;
    private String picUrl;
    private String authorName;
    private String bookDesc;
    private String catId;
    private String catName;
    private String updateTime;
    private String bookStatus;
    /**
     * Kept as text, so comparing or sorting scores requires converting them first.
     */
    private String score;

    /**
     * Every field stays null until its setter is called.
     */
    public BannerBean() {
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
