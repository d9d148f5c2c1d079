/*
 * Reports set and get results for sit-long remind times; a successful get passes a SitLong.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.SitLong;

public interface ISitLongRemindCallback {

    void onSetSitLongRemindTimeSuccess();

    void onSetSitLongRemindTimeFailed();

    void onGetSitLongRemindTimeSuccess(SitLong sitLong);

    void onGetSitLongRemindTimeFailed();
}
