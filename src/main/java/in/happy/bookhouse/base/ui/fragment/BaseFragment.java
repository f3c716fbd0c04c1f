/*
 * Base class for tab fragments that own a presenter. onCreateView gets the presenter from
 * initInjector, attaches this fragment to it, builds the view with createView, and then runs the
 * bindView, bindEvent and initData hooks in that order, so the hooks can use both view and
 * mPresenter. onDestroy detaches the presenter again.
 */
package in.happy.bookhouse.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.overlay.OverlayHost;
import app.ui.presenter.ViewAttachable;

public abstract class BaseFragment<P extends ViewAttachable> extends TabFragment implements OverlayHost {

    public P mPresenter;

    protected View view;

    public abstract P initInjector();

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initInjector may return null for a fragment without a presenter; every use of mPresenter
        // here checks for null first.
        mPresenter = initInjector();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // view is assigned before the hooks run, so bindView can look up children through it.
        view = createView(inflater, container);
        bindView();
        bindEvent();
        initData();
        return view;
    }

    public void bindView() {
    }

    public void bindEvent() {
    }

    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
