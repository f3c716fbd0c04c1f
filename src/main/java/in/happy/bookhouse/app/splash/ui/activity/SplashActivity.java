/*
 * Splash entry screen that waits for a country lookup, then blocks the app with a dialog, asks for
 * a gender on first run, or after a delay shows an enter button and an app-open ad before opening
 * RootActivity. The lookup result is posted to the main thread; if fragment state is already saved
 * it is parked in pendingResult and replayed from onResumeFragments, so dialogs are only shown
 * when state is not saved. startMainActivity finishes the splash so it does not stay in the back
 * stack.
 */
package in.happy.bookhouse.app.splash.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.shelf.CacheStore;
import app.analytics.Analytics;
import app.util.AppUtils;
import app.util.TaskExecutor;
import app.splash.support.CountryLookup;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.activity.SelectGenderDialog;
import in.happy.bookhouse.app.welfare.ui.CNIPDialog;
import in.happy.bookhouse.base.ui.activity.FullScreenActivity;

/**
 * 应用入口, 欢迎页
 */
public class SplashActivity extends FullScreenActivity {
    /**
     * The lookup result that arrived while the activity was stopped; it runs once the activity is
     * back, since no dialog may be shown after the state is saved.
     */
    private Runnable pendingResult;

    /**
     * Returns true when the flow must stop: the activity is finishing, or a block was found and
     * the dialog shown. A signature equal to the first fixed string skips every check; otherwise a
     * signature also differing from the second string, an installer other than the Play Store
     * package (including none), or a country code CountryLookup treats as China each trigger the
     * block, checked in that order with only the first reason logged.
     */
    private boolean checkChina(String countryCode) {
        if (isFinishing()) {
            return true;
        }
        boolean china = false;
        String sha1 = AppUtils.getSignatureSha1(this);
        if (!"0B:76:DB:44:A3:AA:B2:17:16:5A:AE:69:B2:24:D4:EA:CC:C3:BA:31:".equals(sha1)) {
            if (!"28:2F:C6:68:14:4F:97:98:A8:4F:8E:A6:C4:FE:34:C3:BC:F5:94:5D:".equals(sha1)) {
                Analytics.logBundleEvent("error_from", "signature");
                china = true;
            }
            if (!china) {
                String installer = getPackageManager().getInstallerPackageName("in.happy.bookhouse.app");
                if (installer == null || !installer.equals("com.android.vending")) {
                    Analytics.logBundleEvent("error_from", "GP");
                    china = true;
                }
            }
            if (!china && CountryLookup.isChina(countryCode)) {
                Analytics.logBundleEvent("error_from", "IP");
                china = true;
            }
        }

        if (china) {
            CNIPDialog dialog = new CNIPDialog();
            dialog.setCNIPDialog(new CnipCallback() {
                @Override
                public void onConfirmed() {
                    // Confirming the dialog finishes the splash, so the user cannot go past the
                    // block.
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "CNIPDialog");
        }

        return china;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task forward, this extra splash instance closes
        // before inflating a layout.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.J);

        final TextView enterButton = (TextView) findViewById(R.id.ja);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });
        // The callback hops to the main thread through postToMain, since checkChina and the
        // dialogs touch views and fragments.
        TaskExecutor.execute(new CountryLookup.FetchCountryTask(new InitCallback() {
            @Override
            public void onInitialized(final String countryCode) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Showing a DialogFragment after state is saved throws, so the whole
                        // runnable is stored and retried once fragments resume.
                        if (getSupportFragmentManager().isStateSaved()) {
                            pendingResult = this;
                            return;
                        }
                        if (checkChina(countryCode)) {
                            return;
                        }

                        // The flag defaults to true, so the gender dialog appears only on the
                        // first run and the flag is cleared right after; that path does not open
                        // RootActivity here.
                        if (CacheStore.getInstance().getBoolean("first_run_select", true)) {
                            SelectGenderDialog dialog = new SelectGenderDialog();
                            dialog.show(getSupportFragmentManager(), "SelectGenderDialog");
                            CacheStore.getInstance().saveBoolean("first_run_select", false);
                        } else {
                            // After 3000 ms the enter button appears, then RootActivity opens at
                            // once if the application is not a MainApplication, or when the
                            // app-open ad is dismissed.
                            TaskExecutor.postToMainDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Back or a destroy within the delay ends the splash here.
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    Application application = getApplication();
                                    //显示进入按钮
                                    enterButton.setVisibility(View.VISIBLE);
                                    if (!(application instanceof MainApplication)) {
                                        startMainActivity();
                                        return;
                                    }

                                    ((MainApplication) application).showAdIfAvailable(SplashActivity.this, new MainApplication.AdDismissListener() {
                                        @Override
                                        public void onAdDismissed() {
                                            //开屏广告关闭回调，进入主页
                                            startMainActivity();
                                        }
                                    });
                                }
                            }, 3000);
                        }
                    }
                });
            }
        }));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Fragments are resumed here, so the parked result can show its dialogs; clearing it
        // afterwards makes it run once.
        if (pendingResult != null) {
            pendingResult.run();
            pendingResult = null;
        }
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, RootActivity.class);
        startActivity(intent);
        finish();
    }

    public interface InitCallback {
        void onInitialized(String countryCode);
    }

    public interface CnipCallback {
        void onConfirmed();
    }
}
