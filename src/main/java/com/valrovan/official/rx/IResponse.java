/*
 * Async request callback: onStart, then either a result or a ValroVanException.
 */
package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

/**
 * 异步请求回调
 */
public interface IResponse<T> {

    void onStart();

    void onComplete(T result);

    void onError(ValroVanException e);
}
