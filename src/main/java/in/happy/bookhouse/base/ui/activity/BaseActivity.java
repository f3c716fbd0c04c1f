/*
 * Base activity that runs a fixed initialisation sequence for its subclasses and ties a
 * presenter's lifetime to the activity's. onCreate calls the setup hooks in order, creating and
 * attaching the presenter between content inflation and view setup, and onDestroy detaches it. It
 * also offers helpers that start other activities with a shared-element scene transition on
 * Lollipop and later, or with plain enter and exit animations before that, and records whether
 * this activity was itself started with a shared element.
 */
package in.happy.bookhouse.base.ui.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.ui.presenter.ViewAttachable;
import app.ui.overlay.OverlayHost;

/**
 * Base the all activities extends.
 *
 */
public abstract class BaseActivity<T extends ViewAttachable> extends Activity implements OverlayHost {

    /**
     * Intent extra set to true only by startActivityWithSharedElement; onCreate reads it into
     * startWithShareEle.
     */
    public static final String EXTRA_START_WITH_SHARE_ELE = "start_with_share_ele";

    public T presenter;

    /**
     * Kept so that hooks called from onCreate can reach the restore bundle; it is null on a fresh
     * start.
     */
    public Bundle savedState;

    private Boolean startWithShareEle = false;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 跳转到下一个Activity 带共享view.
     */
    public void startActivityForResultWithSharedElement(Intent intent, int requestCode, @NonNull View view,
            @NonNull String sharedElementName, int enterAnim, int exitAnim) {
        // Unlike startActivityWithSharedElement, this path does not set
        // EXTRA_START_WITH_SHARE_ELE, so the started activity reports false from
        // getStartWithShareEle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view, sharedElementName);
            startActivityForResult(intent, requestCode, options.toBundle());
        } else {
            startActivityForResultWithAnimation(intent, requestCode, enterAnim, exitAnim);
        }
    }

    /**
     * 初始化参数.
     */
    public void initParams() {

    }

    /**
     * Inflate content view.
     */
    public abstract void initContentView();

    /**
     * 创建presenter实例.
     */
    public abstract T createPresenter();

    /**
     * 初始化View.
     */
    public abstract void initView();

    /**
     * 初始化数据.
     */
    public void initData() {

    }

    /**
     * 初始化事件.
     */
    public void initListeners() {

    }

    /**
     * 完成所有初始化后执行的回调.
     *
     * 界面元素的赋值请尽量写在这里。
     */
    public void onViewReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//显示状态栏
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        if (getIntent() != null) {
            startWithShareEle = getIntent().getBooleanExtra(EXTRA_START_WITH_SHARE_ELE, false);
        }
        // Order matters: the content view exists before createPresenter, the presenter is attached
        // before initView, and onViewReady runs last, after data and listeners are set up.
        initParams();
        initContentView();
        // createPresenter may return null; attach and detach both skip a null presenter.
        presenter = createPresenter();
        attachPresenter();
        initView();
        initData();
        initListeners();
        onViewReady();
    }

    @Override
    public void onDestroy() {
        // Detaching after super.onDestroy keeps the presenter attached until the activity's own
        // teardown has run.
        super.onDestroy();
        detachPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Attach presenter with view.
     */
    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Detach presenter with view.
     */
    private void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public Boolean getStartWithShareEle() {
        return startWithShareEle;
    }

    public void startActivityWithAnimation(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        // overridePendingTransition must follow startActivity immediately to apply to that
        // transition.
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * 跳转到下一个Activity 带共享view.
     */
    public void startActivityWithSharedElement(Intent intent, @NonNull View view,
            @NonNull String sharedElementName, int enterAnim, int exitAnim) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(EXTRA_START_WITH_SHARE_ELE, true);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, view,
                    sharedElementName);
            startActivity(intent, options.toBundle());
        } else {
            startActivityWithAnimation(intent, enterAnim, exitAnim);
        }
    }

    public void startActivityForResultWithAnimation(Intent intent, int requestCode, int enterAnim,
            int exitAnim) {

        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }
}
