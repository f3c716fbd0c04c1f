/*
 * Carries one chapter's text with its position: book and record ids, chapter url, index and order,
 * page index, tag and book name. It also keeps a save type that tells download from cache. isRight
 * starts true and setContent clears it for null or empty text. lineContent and lineSize are only
 * stored and returned here.
 */
package in.happy.bookhouse.base.data.data.bean;

import java.util.ArrayList;
import java.util.List;

public class BookContentBean {
    private String id;
    /**
     * 书籍唯一标识
     */
    private String book_id;
    /**
     * 当前章节内容url
     **/
    private String durChapterUrl;
    /**
     * 章节序号
     */
    private int durChapterIndex;
    /**
     * A boxed Boolean: setRight(null) is accepted, and getRight then returns null, which throws if
     * unboxed.
     */
    private Boolean isRight=true;
    /**
     * Starts as an empty list, so getLineContent is non-null unless setLineContent(null) is
     * called.
     */
    private List<String> lineContent=new ArrayList<>();
    private float lineSize;
    private String content;
    private String tag;
    private int durPageIndex;
    private String bookName;

    private String chapter_name;//章节名
    private int chapter_order;//章节索引
    private long update_at;

    /**
     * These are public and non-final. With the no-argument constructor saveType stays 0, which
     * equals SAVE_TYPE_DOWNLOAD.
     */
    public static int SAVE_TYPE_DOWNLOAD = 0;//此数据类型为下载
    public static int SAVE_TYPE_CACHE = 1;//此数据类型为缓存
    private int saveType;

    public String getContent() {
        return content;
    }

    public BookContentBean() {
    }

    /**
     * Leaves out id, book_id, chapter_name, chapter_order, update_at and saveType, and prints
     * content under the label durChapterContent.
     */
    @Override
    public String toString() {
        return "BookContentBean{" +
                "durChapterUrl='" + durChapterUrl + '\'' +
                ", durChapterIndex=" + durChapterIndex +
                ", durChapterContent='" + content + '\'' +
                ", tag='" + tag + '\'' +
                ", durPageIndex=" + durPageIndex +
                ", bookName='" + bookName + '\'' +
                ", isRight=" + isRight +
                ", lineContent=" + lineContent +
                ", lineSize=" + lineSize +
                '}';
    }

    /**
     * Assigns content directly instead of going through setContent, so isRight stays true even
     * when content is null or empty.
     */
    public BookContentBean(String book_id, String id, String chapter_name,
            int chapter_order, String durChapterUrl, int durChapterIndex,
            String content, String tag, int durPageIndex, long update_at,
            String bookName, int saveType) {
        this.book_id = book_id;
        this.id = id;
        this.chapter_name = chapter_name;
        this.chapter_order = chapter_order;
        this.durChapterUrl = durChapterUrl;
        this.durChapterIndex = durChapterIndex;
        this.content = content;
        this.tag = tag;
        this.durPageIndex = durPageIndex;
        this.update_at = update_at;
        this.bookName = bookName;
        this.saveType = saveType;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_order() {
        return chapter_order;
    }

    public void setChapter_order(int chapter_order) {
        this.chapter_order = chapter_order;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setContent(String content) {
        this.content = content;
        // This only ever sets false. For example, setContent("") followed by setContent("abc")
        // still leaves isRight false until setRight(true) is called.
        if (content == null || content.length() == 0) {
            isRight = false;
        }
    }

    public void setDurChapterIndex(int durChapterIndex) {
        this.durChapterIndex = durChapterIndex;
    }

    public void setDurChapterUrl(String durChapterUrl) {
        this.durChapterUrl = durChapterUrl;
    }

    public int getDurChapterIndex() {
        return durChapterIndex;
    }

    public String getDurChapterUrl() {
        return durChapterUrl;
    }

    public String getTag() {
        return tag;
    }

    public int getDurPageIndex() {
        return durPageIndex;
    }

    public void setDurPageIndex(int durPageIndex) {
        this.durPageIndex = durPageIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getRight() {
        return isRight;
    }

    public void setRight(Boolean right) {
        isRight = right;
    }

    public List<String> getLineContent() {
        return lineContent;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getLineContent.
     */
    public void setLineContent(List<String> lineContent) {
        this.lineContent = lineContent;
    }

    public float getLineSize() {
        return lineSize;
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }
}
