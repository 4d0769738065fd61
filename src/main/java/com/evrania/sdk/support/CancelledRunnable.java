/*
 * Posted to the UI thread by TaskRunner to call the task's onCancelled.
 */
package com.evrania.sdk.support;

class CancelledRunnable implements Runnable {

    final TaskRunner runner;

    CancelledRunnable(TaskRunner taskRunner) {
        this.runner = taskRunner;
    }

    @Override
    public void run() {
        runner.task.onCancelled();
    }
    
}
