/*
 * LiveData that publishes a new StateData for each state change, so observers never get an
 * instance that is later changed. The state field is written on the calling thread right after
 * postValue, so getState() can report a status whose value observers have not yet received.
 */
package com.renberia.watch.activity.radioplay.data;

import androidx.lifecycle.MutableLiveData;

/**
 * 管理界面数据状态
 */
public class StateLiveData<T> extends MutableLiveData<StateData<T>> {

    private StateData.DataStatus state = StateData.DataStatus.CREATED;

    public void postLoading() {
        postValue(new StateData<T>().loading());
        state = StateData.DataStatus.LOADING;
    }

    public void postError(int code, String msg) {
        postValue(new StateData<T>().error(code, msg));
        state = StateData.DataStatus.ERROR;
    }

    public void postSuccess(T value) {
        postValue(new StateData<T>().success(value));
        state = StateData.DataStatus.SUCCESS;
    }

    /**
     * 主动调整状态结束 Loading
     */
    public void postComplete() {
        // The fresh instance carries no data or error, so observers only see the COMPLETE status.
        postValue(new StateData<T>().complete());
        state = StateData.DataStatus.COMPLETE;
    }

    public StateData.DataStatus getState() {
        return state;
    }
}
