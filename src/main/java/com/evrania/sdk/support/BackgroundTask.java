/*
 * Base class for work that runs on a fresh thread and then reports back on the UI thread of the
 * Activity from getActivity. execute starts a TaskRunner, which calls doInBackground and then
 * posts either onSuccess or onCancelled.
 */
package com.evrania.sdk.support;

import android.app.Activity;

/**
 * 后台任务处理抽象类
 */
public abstract class BackgroundTask<T> {

    /**
     * TaskRunner reads this only after doInBackground finishes. Setting it does not stop the work;
     * it only chooses which callback runs.
     */
    boolean cancelled = false;

    private Thread worker = null;

    /**
     * 设置后台任务的取消状态
     * 
     * @param cancelled
     *            后台任务的取消状态
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 取得Activity
     * 
     * @return Activity
     */
    public abstract Activity getActivity();

    /**
     * 后台运行任务，非UI线程
     * 
     * @return 后台运行的结果
     */
    protected abstract T doInBackground();

    /**
     * 成功后执行的任务，UI线程
     * 
     * @param result
     *            后台执行的结果
     */
    protected abstract void onSuccess(T result);

    /**
     * 任务执行被取消，将执行的任务
     */
    protected abstract void onCancelled();

    /**
     * 运行后台任务
     */
    public void execute() {
        // Each call creates and starts a new thread, so calling twice runs doInBackground twice.
        worker = new Thread(new TaskRunner(this));
        worker.start();
    }

}
