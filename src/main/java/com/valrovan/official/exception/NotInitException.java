/*
 * Signals use before initialization, with a fixed message and a caller-chosen code.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.Constant;

public class NotInitException extends ValroVanException {
    private static final long serialVersionUID = 3034036616392827190L;

    public NotInitException(int errorCode) {
        // Uses the two-argument parent constructor, so nothing is logged or collected.
        super(errorCode, Constant.Message.INIT_NOT_INIT);
    }
}
