package com.dravavio.qiwuservice;

/**
 * Result of one service request. Both methods are called on the request's worker thread, never on
 * the main thread: callers switch threads themselves before touching views.
 */
public interface APICallback<T> {
    void onSuccess(T result);

    void onError(ErrorInfo errorInfo);
}
