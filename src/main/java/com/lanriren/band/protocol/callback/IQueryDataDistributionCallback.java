/*
 * Reports a data distribution query, passing a boolean array on success and nothing on failure.
 */
package com.lanriren.band.protocol.callback;

public interface IQueryDataDistributionCallback {
    /**
     * 查询数据分布成功
     */
    void onQueryDataDistributionSuccess(boolean[] b);

    void onQueryDataDistributionFailed();

}
