package com.syratix.commonlib.location;

/**
 * Receives one result or one failure.
 */
public interface ICallBack<T> {
    void onReturnData(T data);

    void onErrorResponse(Error error);
}
