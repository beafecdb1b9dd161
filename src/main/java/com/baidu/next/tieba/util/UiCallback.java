/*
 * Callers receive data as Object and cast it to T themselves.
 */
package com.baidu.next.tieba.util;

/**
 * 在主线程接收 BackgroundTask 的结果
 */
public abstract class UiCallback<T> {

    public abstract void onReturnDataInUI(Object data);
}
