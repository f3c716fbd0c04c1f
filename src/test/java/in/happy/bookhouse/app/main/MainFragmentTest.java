package in.happy.bookhouse.app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainFragmentTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void explore() {
        TestSupport.useBookServer();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        System.out.println("net " + in.happy.bookhouse.base.data.network.NetStateChangeReceiver.isNetworkAvailable(root));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        System.out.println("domain " + app.book.source.web.BookApi.getBaseUrl());
        RecyclerView list = root.findViewById(R.id.q5);
        try { TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 10, 10000);} catch (AssertionError e) { System.out.println("timeout"); }
        TestSupport.idle();
        System.out.println("items " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            System.out.println(i + " " + list.getChildViewHolder(c).getClass().getSimpleName() + " h=" + c.getHeight());
        }
    }
}
