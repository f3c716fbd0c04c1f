package app.core.main.base.mvp.view;

/**
 * Root of the views a presenter attaches to (see ViewAttachable.attachView).
 */
public interface BaseView {
}
