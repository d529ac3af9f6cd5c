/*
 * Async request callbacks: onStart first, then either a result or a ValroVanFusionException.
 */
package com.valrovan.sdk.common;

import com.valrovan.sdk.exception.ValroVanFusionException;

/**
 * 异步请求的回调
 */
public interface IResponse<T> {
    void onStart();

    void onComplete(T t);

    void onError(ValroVanFusionException e);
}
