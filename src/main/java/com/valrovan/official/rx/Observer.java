/*
 * The same start, result and error callbacks as IResponse, under another name.
 */
package com.valrovan.official.rx;

import com.valrovan.official.exception.ValroVanException;

public interface Observer<T> {

    void onStart();

    void onComplete(T result);

    void onError(ValroVanException e);
}
