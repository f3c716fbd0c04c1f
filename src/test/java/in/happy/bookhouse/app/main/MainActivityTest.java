package in.happy.bookhouse.app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shelf.BookShelf;
import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void explore() {
        TestSupport.useBookServer();
        Application app = RuntimeEnvironment.getApplication();
        BookShelfBean found = SourceRegistry.getSource(BookApi.getBaseUrl()).searchBooks("The Ember Crown", null, 1).blockingFirst();
        System.out.println("found " + found.getName() + " " + found.getBookInfoBean().getChapterUrl());
        BookShelf.putBook(found);
        BookShelf.openMain(app, "The Ember Crown");
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.B2);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        for (int id : new int[]{R.id.I1, R.id.D1, R.id.A2, R.id.Lc, R.id.U5}) {
            System.out.println("T " + ((TextView) a.findViewById(id)).getText());
        }
    }
}
