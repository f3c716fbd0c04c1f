/*
 * Checks the home-screen widget end to end: reading a book updates the widget's chapter line, and
 * its two buttons open the last book and the Welfare tab. WidgetService is installed through
 * @Config as the AppWidgetManager shadow. It remembers each widget's full views, so a partial
 * update can be merged into them. click performs a widget button, idles, and builds RootActivity
 * from the intent that was started.
 */
package in.happy.bookhouse.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.welfare.ui.fragment.WelfareFragment;
import in.happy.bookhouse.base.ui.fragment.TabFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookAppWidgetProviderTest.WidgetService.class)
public class BookAppWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Robolectric lacks partial widget updates: merge them into the widget's views, as AppWidgetService does. */
    @Implements(AppWidgetManager.class)
    public static class WidgetService extends ShadowAppWidgetManager {
        /**
         * The full views for each widget id, filled by every updateAppWidget call, including the
         * merged ones below.
         */
        private final Map<Integer, RemoteViews> stored = new HashMap<>();

        @Implementation
        @Override
        protected void updateAppWidget(int id, RemoteViews views) {
            stored.put(id, views);
            super.updateAppWidget(id, views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews partial) {
            for (int id : ids) {
                // Cloning keeps the stored views from being changed in place by the merge, and the
                // merged copy then becomes the widget's stored full views.
                RemoteViews merged = stored.get(id).clone();
                merged.mergeRemoteViews(partial);
                updateAppWidget(id, merged);
            }
        }
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Clicks a widget button and launches the root screen the widget's broadcast starts. */
    private RootActivity click(int widget, int button) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // getViewFor gives the widget's inflated view, so performClick fires the button's pending
        // intent as a tap on the home screen would.
        widgets.getViewFor(widget).findViewById(button).performClick();
        TestSupport.idle();
        // The broadcast's handling is expected to start RootActivity, which is built from that
        // started intent and set up.
        return Robolectric.buildActivity(RootActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void readerUpdatesChapterTextAndButtonsStillOpenLastBookAndWelfare() {
        TestSupport.serverBook("The Ember Crown");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(BookAppWidgetProvider.class, R.layout.U2);
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        // The book is opened at chapter index 2, which the widget must show as chapter 3.
        BookShelf.openReaderAt(host, "The Ember Crown", 2);
        // The reader runs through setup and then pause before the widget's text is checked.
        Robolectric.buildActivity(ReadBookActivity.class, shadowOf(host).getNextStartedActivity()).setup().pause();
        // The launcher rebuilds the widget from the views the system keeps for it.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widget);
        assertEquals("Read to chapter 3", ((TextView) widgets.getViewFor(widget).findViewById(R.id.d2)).getText().toString());

        RootActivity root = click(widget, R.id.O0);
        Intent book = shadowOf(root).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), book.getComponent().getClassName());
        // The book's name travels under key_name.
        assertEquals("The Ember Crown", book.getStringExtra("key_name"));
        RootActivity welfare = click(widget, R.id.N0);
        // The Welfare button must select position 1 of the M7 bar and leave WelfareFragment as the
        // only visible TabFragment.
        assertEquals(1, ((TabLayout) welfare.findViewById(R.id.M7)).getSelectedTabPosition());
        assertEquals(List.of(WelfareFragment.class), welfare.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabFragment && !f.isHidden()).map(Object::getClass).collect(Collectors.toList()));
    }
}
