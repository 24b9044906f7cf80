/*
 * Holds a screen's data state: a status plus either the loaded data or an error message and code.
 * Each transition method sets the status, clears the fields the new status makes stale, and
 * returns the same instance, so a call like new StateData<T>().loading() can be passed on
 * directly.
 */
package com.renberia.watch.activity.radioplay.data;

import androidx.annotation.NonNull;

import javax.annotation.Nullable;

/**
 * 界面数据状态
 */
public class StateData<T> {

    /** 数据包装 **/
    private DataStatus status = DataStatus.CREATED;
    @Nullable
    private T data = null;
    @Nullable
    private String error = null;
    /**
     * Stays -1 until error() sets it; loading() and success() leave it unchanged.
     */
    private int code = -1;

    /**
     * 数据状态
     */
    public enum DataStatus {CREATED, SUCCESS, ERROR, LOADING, COMPLETE}

    public StateData<T> loading() {
        status = DataStatus.LOADING;
        data = null;
        error = null;
        return this;
    }

    public StateData<T> success(@NonNull T data) {
        status = DataStatus.SUCCESS;
        this.data = data;
        error = null;
        return this;
    }

    public StateData<T> error(int code, @NonNull String msg) {
        status = DataStatus.ERROR;
        data = null;
        this.code = code;
        error = msg;
        return this;
    }

    /**
     * Changes only the status: any data or error set earlier stays readable.
     */
    public StateData<T> complete() {
        status = DataStatus.COMPLETE;
        return this;
    }

    public DataStatus getStatus() {
        return status;
    }

    public @Nullable
    T getData() {
        return data;
    }

    public @Nullable
    String getError() {
        return error;
    }

    public int getErrorCode() {
        return code;
    }


}
