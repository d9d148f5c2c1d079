/*
 * Two callbacks that tell a view to show or hide loading.
 */
package com.lanriren.band.ui.callback;

/**
 * 刷新view
 */
public interface BaseViewInterface {

    void onShowLoading();
    void onHideLoading();
}
