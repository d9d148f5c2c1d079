/*
 * Runs an Executable through an AsyncTask and reports the outcome to an optional Callback,
 * returning the task after starting it. The task's doInBackground calls execute() and turns any
 * thrown exception into the result, then calls notify(result, false) for an exception or
 * notify(result, true) otherwise. If that success notification itself throws, the listener gets a
 * second notify carrying a failure message. The task always returns null, so results reach callers
 * only through the listener.
 */
package com.lanriren.band.thread;

public class ThreadHelper {

    /**
     * 使用线程池执行
     * @param executable
     * @param listener
     * @return
     */
    public static AsyncTask<Void, Object, Object> executeInQThreadPool(
            final Executable<?> executable,
            final Callback<?> listener) {
        // The task's tag comes from the listener, or is null when no listener is given.
        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>(
                listener != null ? listener.getTag() : null) {
            @Override
            protected Object doInBackground(Void... params) {
                Object reuslt = null;
                try {
                    reuslt = executable.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    reuslt = e;
                }
                if (listener != null) {
                    if (reuslt != null && reuslt instanceof Exception) {
                        listener.notify(reuslt, false);
                    } else {
                        try {
                            listener.notify(reuslt, true);
                        } catch (Exception e) {
                            e.printStackTrace();

                            listener.notify("操作失败", false);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

        };
        // If starting the task throws, the listener is told of the failure here, and the task is
        // still returned.
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.notify("操作失败", false);
            }
        }
        return task;
    }

}
