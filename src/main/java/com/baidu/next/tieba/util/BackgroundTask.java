/*
 * One unit of off-thread work; subclasses return its result from doInBackground.
 */
package com.baidu.next.tieba.util;

/**
 * TaskExecutor 在后台线程执行的工作，返回值交给对应的 UiCallback。
 */
public abstract class BackgroundTask<T> {

    public abstract Object doInBackground();
}
