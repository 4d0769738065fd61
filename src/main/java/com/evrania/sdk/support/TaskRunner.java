/*
 * Worker body for BackgroundTask. It runs doInBackground on the current thread, then posts
 * onCancelled or onSuccess to the Activity's UI thread.
 */
package com.evrania.sdk.support;

/**
 * 任务运行类
 */
class TaskRunner implements Runnable {

    final BackgroundTask task;

    TaskRunner(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final Object result = task.doInBackground();
        // If getActivity returns null, neither callback runs and the result is dropped.
        // Cancellation is checked only after the background work ends.
        if (task.getActivity() != null) {
            if (task.cancelled) {
                task.getActivity().runOnUiThread(new CancelledRunnable(this));
            } else {
                task.getActivity().runOnUiThread(new ResultRunnable(this, result));
            }
        }
    }

}
