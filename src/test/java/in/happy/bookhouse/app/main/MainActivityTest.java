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
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.M3);
        pager.setCurrentItem(1);
        TestSupport.idle();
        System.out.println("children " + list.getChildCount() + " first=" + list.getFirstVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row " + ((TextView) row.findViewById(R.id.C2)).getText() + " lock=" + row.findViewById(R.id.Oc).getVisibility());
        }
        a.findViewById(R.id.ib).performClick();
        TestSupport.idle();
        View r0 = list.getChildAt(0);
        System.out.println("after toggle row0 " + ((TextView) r0.findViewById(R.id.C2)).getText() + " lock=" + r0.findViewById(R.id.Oc).getVisibility());
        list.performItemClick(r0, 0, 0);
        TestSupport.idle();
        Intent reader = shadowOf(a).getNextStartedActivity();
        System.out.println("reader " + reader + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            + " dur=" + BookShelf.getBookShelfBean("The Ember Crown").getDurChapter());
        a.findViewById(R.id.L8).performClick();
        System.out.println("readnow " + shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.h4).performClick();
        TestSupport.idle();
        TextView begin = a.findViewById(R.id.u4), end = a.findViewById(R.id.t4);
        System.out.println("panel " + begin.getText() + "-" + end.getText());
        begin.setText("3");
        end.setText("12");
        System.out.println("panel after " + begin.getText() + "-" + end.getText() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        end.setText("8");
        a.findViewById(R.id.lc).performClick();
        TextView tip = a.findViewById(R.id.g4);
        TestSupport.idleUntil(() -> tip.getText().toString().contains("6 of 6"), 10000);
        System.out.println("tip " + tip.getText());
    }
}
