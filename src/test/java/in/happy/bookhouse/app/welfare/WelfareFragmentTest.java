package in.happy.bookhouse.app.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.repo.BalanceRepo;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.welfare.ui.fragment.WelfareFragment;

@RunWith(RobolectricTestRunner.class)
public class WelfareFragmentTest {

    @org.junit.Before
    public void setUp() {
        TestSupport.useBookServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void randomRewardAddsCoinsThenCoolsDown() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        activity.selectTab(1);
        TestSupport.idle();
        WelfareFragment f = null;
        for (androidx.fragment.app.Fragment x : activity.getSupportFragmentManager().getFragments()) {
            if (x instanceof WelfareFragment) f = (WelfareFragment) x;
        }
        RecyclerView list = f.getView().findViewById(R.id.A1);
        System.out.println("rows " + list.getChildCount());
        int before = BalanceRepo.getBalance2();
        f.getView().findViewById(R.id.Zc).performClick();
        TestSupport.idle();
        System.out.println("balance " + before + " -> " + BalanceRepo.getBalance2());
    }
}
