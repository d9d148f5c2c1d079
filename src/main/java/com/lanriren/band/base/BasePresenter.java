/*
 * Holds the attached view as a plain Object. Callers cast it and must expect null after
 * detachView, which MVPBaseFragment calls in onDestroy.
 */
package com.lanriren.band.base;

/**
 * MVP中Presenter的基类，持有 {@link MVPBaseFragment} 关联的视图
 */
public abstract class BasePresenter {

    private Object mView;

    /**
     * 关联视图
     */
    public void attachView(Object view) {
        mView = view;
    }

    /**
     * 解除关联
     */
    public void detachView() {
        mView = null;
    }

    /**
     * @return 关联的视图，已解除关联时为null
     */
    public Object getView() {
        return mView;
    }
}
