/*
 * Presenter contract tied to one BaseView subtype: attachView connects a view and detachView
 * disconnects it.
 */
package com.free.privacy.smart.clean.ui.base;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);
    void detachView();

}
