package com.lanriren.band.thread;

/**
 * {@link ThreadHelper} 执行结果的回调（在后台线程中调用）
 */
public interface Callback<T> {

    /**
     * @return 任务的标记
     */
    Object getTag();

    /**
     * 通知执行结果
     *
     * @param result  执行结果，失败时为异常或提示文字
     * @param success 是否成功
     */
    void notify(Object result, boolean success);
}
