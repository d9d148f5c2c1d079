package com.lanriren.band.thread;

/**
 * 带标记(tag)的异步任务，供 {@link ThreadHelper} 使用
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    private final Object mTag;

    /**
     * @param tag 任务的标记，取自回调的 {@link Callback#getTag()}
     */
    public AsyncTask(Object tag) {
        mTag = tag;
    }
}
