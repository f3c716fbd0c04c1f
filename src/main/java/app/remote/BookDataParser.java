/*
 * Converts JSON response text from the book service into the app's bean types with fastjson,
 * through one shared instance. Plain parsers map the whole string straight to a bean or list.
 * Envelope parsers first run parseReturnData and accept the result only when its code is "200",
 * then take one part of the data object. The hot, rank and recommend variants also stamp each book
 * with its chapter list URL and BookApi's base URL and wrap it in a BookShelfBean. Failed object
 * parsers give null, and failed list-building envelope parsers give an empty list.
 */
package app.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.core.common.ui.purchase.model.BookShelfItem;
import app.common.model.result.ResultItem;
import app.book.source.web.BookApi;
import app.util.AppLog;

import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.data.data.bean.BooksData;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;
import in.happy.bookhouse.base.data.data.bean.HTML5ADRoot;
import in.happy.bookhouse.base.data.data.bean.ReturnData;
import in.happy.bookhouse.base.data.data.bean.RewardsBean;
import in.happy.bookhouse.base.data.data.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Two failure styles are used here. Direct parsers log JSONException and return null. Parsers built on
 * parseReturnData return null or an empty list unless the response code is "200".
 */
public class BookDataParser extends JsonFieldReader {

    /**
     * Created on the first getInstance call and reused afterwards; the parser holds no other
     * state.
     */
    private static BookDataParser instance;

    public static BookDataParser getInstance() {
        if (instance == null) {
            instance = new BookDataParser();
        }
        return instance;
    }

    /**
     * Parses a top-level JSON array into shelf beans. Only JSONException is caught and turned into
     * null; any other runtime exception reaches the caller.
     */
    public List<BookShelfBean> parseBookShelfList(String jsonString) {
        try {
            return JSON.parseArray(jsonString, BookShelfBean.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }
    
    /**
     * Maps the whole string to one HTML5ADRoot, or null after logging a JSONException.
     */
    public HTML5ADRoot parseHtml5Ad(String jsonString) {
        try {
            return JSON.parseObject(jsonString, HTML5ADRoot.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    public List<BookShelfBean> parseShelfBookList(String jsonString) {
        try {
            return JSON.parseArray(jsonString, BookShelfBean.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    public List<RewardsBean> parseRewards(String jsonString) {
        try {
            return JSON.parseArray(jsonString, RewardsBean.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    public List<TaskBean> parseTasks(String jsonString) {
        try {
            return JSON.parseArray(jsonString, TaskBean.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    /**
     * Returns null for unparsable text, a code other than "200", a missing data object or missing
     * content; only the full path yields a bean.
     */
    public BookContentBean parseBookContent(String jsonString) {
        BookContentBean contentBean = null;
        ReturnData returnData = parseReturnData(jsonString);

        // 正常返回
        if (returnData != null && !TextUtils.isEmpty(returnData.getCode()) && "200".equals(returnData.getCode())) {
            if (returnData.getData() != null && returnData.getData().getContent() != null) {
                // 章节内容
                contentBean = returnData.getData().getContent();
            }
        }
        return contentBean;
    }

    /**
     * Starts with an empty list, so callers get an empty list, never null, when parsing fails or
     * the code or chapters are missing. On success, the list inside the parsed data is returned as
     * it is.
     */
    public List<ChapterListBean> parseChapterList(String jsonString) {
        List<ChapterListBean> result = new ArrayList<>();
        ReturnData returnData = parseReturnData(jsonString);
        // 正常返回
        if (returnData != null && !TextUtils.isEmpty(returnData.getCode()) && "200".equals(returnData.getCode())) {
            if (returnData.getData() != null && returnData.getData().getChapters() != null) {
                // 章节列表
                result = returnData.getData().getChapters();
            }

        }
        return result;
    }

    /**
     * Each hot book is completed before it is wrapped. Its chapter list URL is built from book_id
     * and its origin set to BookApi's base URL. A new BookShelfBean then takes its cover from
     * picUrl, its name from bookName, and the same origin.
     */
    public List<BookShelfBean> parseHotBooks(String jsonString) {
        List<BookShelfBean> result = new ArrayList<>();
        ReturnData returnData = parseReturnData(jsonString);
        // 正常返回
        if (returnData != null && !TextUtils.isEmpty(returnData.getCode()) && "200".equals(returnData.getCode())) {
            if (returnData.getData() != null && returnData.getData().getHots() != null) {
    
                // These setters change the BookInfoBean objects held in the parsed ReturnData, and
                // the shelf beans then reference those same objects.
                for (BookInfoBean bookInfoBean : returnData.getData().getHots()) {
                    // 加入章节列表URL
                    bookInfoBean.setChapterUrl(BookApi.buildChapterListUrl(bookInfoBean.getBook_id()));
    
                    //所属 BookApi 实现
                    bookInfoBean.setOrigin(BookApi.getBaseUrl());
    
                    BookShelfBean bookShelfBean = new BookShelfBean();
                    bookShelfBean.setBookInfoBean(bookInfoBean);
                    bookShelfBean.setCover(bookInfoBean.getPicUrl());
                    bookShelfBean.setName(bookInfoBean.getBookName());
                    bookShelfBean.setOrigin(BookApi.getBaseUrl());
                    result.add(bookShelfBean);
                }
            }
    
        }
        return result;
    }

    /**
     * Builds shelf beans the same way as parseHotBooks, from the ranks list, and returns an empty
     * list on any failure.
     */
    public List<BookShelfBean> parseRankBooks(String jsonString) {
        List<BookShelfBean> result = new ArrayList<>();
        ReturnData returnData = parseReturnData(jsonString);

        // 正常返回
        if (returnData != null && !TextUtils.isEmpty(returnData.getCode()) && "200".equals(returnData.getCode())) {
            if (returnData.getData() != null && returnData.getData().getRanks() != null) {
                // An indexed loop lets the position be stored as the rank. Ranks are zero-based in
                // response order: with three ranked books, the first gets 0 and the last gets 2.
                for (int i = 0; i < returnData.getData().getRanks().size(); i++) {
                    BookInfoBean bookInfoBean = returnData.getData().getRanks().get(i);
                    // 加入章节列表URL
                    bookInfoBean.setChapterUrl(BookApi.buildChapterListUrl(bookInfoBean.getBook_id()));
                    //所属 BookApi 实现
                    bookInfoBean.setOrigin(BookApi.getBaseUrl());
    
                    BookShelfBean bookShelfBean = new BookShelfBean();
                    bookShelfBean.setBookInfoBean(bookInfoBean);
                    bookShelfBean.setCover(bookInfoBean.getPicUrl());
                    bookShelfBean.setName(bookInfoBean.getBookName());
                    bookShelfBean.setOrigin(BookApi.getBaseUrl());
                    // 排名
                    bookShelfBean.setRank(i);
                    result.add(bookShelfBean);
                }
            }
    
        }
        return result;
    }

    /**
     * Same steps as parseHotBooks over the recommends list, without a rank; an empty list comes
     * back on failure.
     */
    public List<BookShelfBean> parseRecommendBooks(String jsonString) {
        List<BookShelfBean> result = new ArrayList<>();
        ReturnData returnData = parseReturnData(jsonString);
        // 正常返回
        if (returnData != null && !TextUtils.isEmpty(returnData.getCode()) && "200".equals(returnData.getCode())) {
            if (returnData.getData() != null && returnData.getData().getRecommends() != null) {
                for (BookInfoBean bookInfoBean : returnData.getData().getRecommends()) {
                    // 加入章节列表URL
                    bookInfoBean.setChapterUrl(BookApi.buildChapterListUrl(bookInfoBean.getBook_id()));
                    //所属 BookApi 实现
                    bookInfoBean.setOrigin(BookApi.getBaseUrl());
    
                    BookShelfBean bookShelfBean = new BookShelfBean();
                    bookShelfBean.setBookInfoBean(bookInfoBean);
                    bookShelfBean.setCover(bookInfoBean.getPicUrl());
                    bookShelfBean.setName(bookInfoBean.getBookName());
                    bookShelfBean.setOrigin(BookApi.getBaseUrl());
    
                    result.add(bookShelfBean);
                }
            }
        }
        return result;
    }

    /**
     * Returns the whole data object when the code is "200", or null otherwise. The caller reads
     * whichever part it needs, without the URL and origin stamping the list parsers do.
     */
    public BooksData parseBooksData(String jsonString) {
        BooksData result = null;
        ReturnData returnData = parseReturnData(jsonString);
        // 正常返回
        if (returnData != null && !TextUtils.isEmpty(returnData.getCode()) && "200".equals(returnData.getCode())) {
            if (returnData.getData() != null) {
                result = returnData.getData();
            }

        }
        return result;
    }
    
    public List<BookShelfBean> parseShelfBooks(String jsonString) {
        try {
            return JSON.parseArray(jsonString, BookShelfBean.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    /**
     * Maps the string to one ResultItem, or null after a logged JSONException.
     */
    public ResultItem parseRecord(String jsonString) {
        try {
            return JSON.parseObject(jsonString, ResultItem.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }
    
    /**
     * Maps the string to one BookShelfItem, or null after a logged JSONException.
     */
    public BookShelfItem parseItem(String jsonString) {
        try {
            return JSON.parseObject(jsonString, BookShelfItem.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    /**
     * The list sits under the root's data key. getString returns that field as JSON text, which is
     * parsed a second time into BookShelfItem beans; a missing key makes getString return an empty
     * string rather than throw.
     */
    public List<BookShelfItem> parseDataList(String jsonString) {
        try {
            JSONObject root = JSON.parseObject(jsonString);
            String dataJson = getString("data", root);
            return JSON.parseArray(dataJson, BookShelfItem.class);
        } catch (JSONException e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            return null;
        }
    }

    /**
     * Catches any Exception, not only JSONException, so every malformed input ends as null; the code-"200"
     * checks above depend on that. System.gc runs on every call, success or failure.
     */
    public ReturnData parseReturnData(String jsonString) {
        ReturnData result = null;

        try {
            result = JSON.parseObject(jsonString, ReturnData.class);
        } catch (Exception e) {
            AppLog.errorWithTag("zhangsan", e.getMessage());
            result = null;
        } finally {
            System.gc();
        }
        return result;
    }
}
