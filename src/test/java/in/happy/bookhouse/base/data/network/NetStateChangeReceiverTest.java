package in.happy.bookhouse.base.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.ui.listener.ActionCallback;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.base.other.ForegroundService;

@RunWith(RobolectricTestRunner.class)
public class NetStateChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
    }

    @Test
    public void regainedNetworkReloadsHomeAndScreenOnInBackgroundStartsReadingNotification() {
        TestSupport.useBookServer();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        RecyclerView home = root.findViewById(R.id.q5);
        TestSupport.idle();
        int before = home.getAdapter().getItemCount();
        network(NetworkInfo.State.DISCONNECTED);
        network(NetworkInfo.State.CONNECTED);
        TestSupport.idleUntil(() -> home.getAdapter().getItemCount() > before + 8, 10000);

        assertNull(shadowOf(app).getNextStartedService());
        TestSupport.appInBackground();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.idle();
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aListenerThatLeavesInItsCallbackLetsTheNextOneHearTheLoss() {
        NetStateChangeReceiver.registerReceiver(app);
        int[] shown = new int[1];
        NetStateChangeReceiver.addListener(new ActionCallback() {
            @Override
            public void onShow() {
                NetStateChangeReceiver.removeListener(this);
            }

            @Override
            public void onHide() {
            }
        });
        NetStateChangeReceiver.addListener(new ActionCallback() {
            @Override
            public void onShow() {
                shown[0]++;
            }

            @Override
            public void onHide() {
            }
        });
        network(NetworkInfo.State.DISCONNECTED);
        assertEquals(1, shown[0]);
    }
}
