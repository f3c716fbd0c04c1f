/*
 * Methods the reading screen calls on its presenter: page layout settings such as font size, lines
 * per page, page height and extra lines; rendering one page of a chapter into a BookContentView;
 * reading progress and history; chapter names; and the paid-chapter checks and purchase. Because
 * it extends ViewAttachable, the screen also attaches itself to the presenter and detaches itself
 * through this type.
 */
package reader.chapter.unlock;

import android.app.Activity;

import app.task.Dismissible;
import app.ui.presenter.ViewAttachable;

import in.happy.bookhouse.app.reader.ui.view.BookContentView;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

/**
 * The reader presenter as the reading screen sees it.
 */
public interface ReadContract extends ViewAttachable {

    String getChapterName(int chapterIndex);

    void setReadProgress(int durChapter, int durChapterPage);

    boolean needsPayment(BookShelfBean bookShelfBean, int chapterIndex);

    boolean isChapterUnlocked(BookShelfBean bookShelfBean, int chapterIndex);

    void setExtraLines(int lines);

    boolean purchaseChapters(int chapterIndex, int chapterCount, int coins);

    void saveToBookshelf(ReaderPresenter.SaveCallback saveCallback);

    void renderPage(BookContentView contentView, long requestTag, int chapterIndex, int pageIndex);

    void initFromIntent(Activity activity);

    BookShelfBean getBookShelf();

    void setFontSize(float fontSize);

    void setLinesPerPage(int linesPerPage);

    void setPageHeight(int pageHeight);

    void updateProgress();

    void setListener(Dismissible listener);

    void saveHistory();

    String getChapterRangeName(int chapterIndex, int chapterCount);

    /**
     * The return type is a boxed Boolean, so callers have to handle null as well as true and
     * false.
     */
    Boolean getAutoSubscribe();
}
