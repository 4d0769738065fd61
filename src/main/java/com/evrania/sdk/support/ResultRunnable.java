/*
 * Carries the result of doInBackground to the UI thread and passes it to the task's onSuccess. The
 * result is held as a plain Object.
 */
package com.evrania.sdk.support;

class ResultRunnable implements Runnable {

    final TaskRunner runner;

    final Object result;

    ResultRunnable(TaskRunner taskRunner, Object result) {
        this.runner = taskRunner;
        this.result = result;
    }

    @Override
    public void run() {
        runner.task.onSuccess(this.result);
    }

}
