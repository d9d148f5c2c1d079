package com.lanriren.band.ui.callback;

/**
 * 刷新view
 */
public interface HealthMainViewInterface  extends BaseViewInterface {

}
