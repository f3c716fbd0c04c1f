package in.happy.bookhouse.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import e.a.a.f.widget.AppWidgetHelper;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;

@RunWith(RobolectricTestRunner.class)
public class BookAppWidgetProviderTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void explore() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BookAppWidgetProvider.class, R.layout.U2);
        View v = widgets.getViewFor(id);
        v.findViewById(R.id.N0).performClick();
        TestSupport.idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        System.out.println("X1 " + open);
        AppWidgetHelper.updateBookCount(app, R.layout.U2, 3);
        View v2 = widgets.getViewFor(id);
        System.out.println("X2 same=" + (v == v2) + " text=" + ((TextView) v2.findViewById(R.id.d2)).getText());
        v2.findViewById(R.id.O0).performClick();
        TestSupport.idle();
        System.out.println("X3 " + shadowOf(app).getNextStartedActivity());
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        View v3 = widgets.getViewFor(id);
        System.out.println("X4 text=" + ((TextView) v3.findViewById(R.id.d2)).getText());
        v3.findViewById(R.id.O0).performClick();
        TestSupport.idle();
        System.out.println("X5 " + shadowOf(app).getNextStartedActivity());
    }
}
