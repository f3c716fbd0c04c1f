package in.happy.bookhouse.app.root;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.fragment.BookShelfFragment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void explore() {
        TestSupport.useBookServer();
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestSupport.idleUntil(() -> CacheStore.getInstance().getMainRecommendCache() != null, 10000);
        System.out.println("cache " + CacheStore.getInstance().getMainRecommendCache());
        activity.selectTab(2);
        TestSupport.idle();
        BookShelfFragment f = null;
        for (Fragment x : activity.getSupportFragmentManager().getFragments()) {
            if (x instanceof BookShelfFragment) f = (BookShelfFragment) x;
        }
        RecyclerView list = f.getView().findViewById(R.id.M1);
        System.out.println("rows " + list.getChildCount() + " " + list.getAdapter().getItemCount() + " bal " + ((TextView) f.getView().findViewById(R.id.ga)).getText());
    }
}
