/*
 * Turns deep-link content into app navigation: subclasses implement start and type from
 * LinkHandler and call these shared helpers once they have parsed a link. openSortPage and
 * openRankPage parse the content as an integer id and launch the sort or rank screen with that id
 * as an extra. searchBookLink runs an asynchronous shelf search and opens the first result whose
 * book name equals the content. All three use the context given to the constructor.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;

import app.shelf.BookShelf;
import app.analytics.Analytics;
import app.book.source.web.SourceRegistry;
import app.task.TaskListener;
import app.util.AppLog;

import in.happy.bookhouse.app.rank.ui.activity.BookRankActivity;
import in.happy.bookhouse.app.sort.ui.activity.BookSortActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLinkHandler implements LinkHandler {

    /**
     * Intent extra keys under which the parsed sort and rank ids are passed to the launched
     * screens.
     */
    public static final String EXTRA_SORT_ID = "j_c_f";
    public static final String EXTRA_RANK_ID = "j_l_f";

    public Context context;

    public AbstractLinkHandler(Context context) {
        this.context = context;
    }


    /**
     * go to sort Activity
     * 跳转到分类Activity
     */
    public void openSortPage(String linkContent) {
        try {
            // A null or non-numeric value throws here and the catch below swallows it, so bad
            // content opens nothing.
            int sortId = Integer.parseInt(linkContent);
            Intent intent = new Intent(context, BookSortActivity.class);
            intent.putExtra(EXTRA_SORT_ID, sortId);
            // Android requires this flag when the context is not an Activity, as with an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * go to rank Activity
     * 跳转到排行Activity
     */
    public void openRankPage(String linkContent) {
        try {
            int rankId = Integer.parseInt(linkContent);
            Intent intent = new Intent(context, BookRankActivity.class);
            intent.putExtra(EXTRA_RANK_ID, rankId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * search the book by name and open it
     * 按书名搜索并打开
     */
    public void searchBookLink(final String content) {
        Analytics.logBundleEvent("dl_content", "ct::" + content);
        if (content == null || content.length() == 0) {
            AppLog.warn("parsing content failed");
            return;
        }


        final List<BookShelfBean> books = new ArrayList<>();
        SourceRegistry.searchShelf(books, content, new TaskListener() {
            // Once a match has been opened, later complete calls on this listener return early, so
            // one search opens at most one book.
            boolean handled = false;

            @Override
            public void fail() {
                AppLog.error("search for facebook appDataLink failed");
            }

            @Override
            public void complete() {
                if (books.size() <= 0 || handled) {
                    return;
                }
                for (BookShelfBean book : books) {
                    // The comparison is exact and case-sensitive against each result's book name.
                    if (content.equals(book.getBookInfoBean().getBookName())) {
                        Analytics.logBundleEvent("dl_content", "ct2::" + content);
                        BookShelf.openMain(context, book.getName());
                        handled = true;
                        break;
                    }
                }
            }
        });

    }


}
