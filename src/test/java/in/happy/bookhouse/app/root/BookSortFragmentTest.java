/*
 * Checks that the category fragment rebuilds its pager when its view is destroyed and created
 * again while the fragment itself is kept. The fragment is added to a bare AppCompatActivity, then
 * detached and attached. Each step uses commitNow, so it runs at once and the next line sees its
 * result. The page count is then read from the pager in the new view.
 */
package in.happy.bookhouse.app.root;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.fragment.BookSortFragment;

@RunWith(RobolectricTestRunner.class)
public class BookSortFragmentTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The category tab's view is made again (tab switched back, back navigation) with the gender unchanged. */
    @Test
    public void recreatedViewShowsTheCategoryPagesAgain() {
        TestSupport.useBookServer();
        FragmentManager fragments = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
        BookSortFragment fragment = new BookSortFragment();
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Detaching destroys the fragment's view but keeps the instance, and attaching creates the
        // view again, so the pager found below belongs to the second view.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.M3);
        assertEquals(8, pager.getAdapter().getCount()); // the romance tags of gender 1
    }
}
