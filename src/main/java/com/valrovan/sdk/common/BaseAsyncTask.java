/*
 * Exposes the official SDK's BaseAsyncTask under this package, adding only a constructor that
 * passes the context on.
 */
package com.valrovan.sdk.common;

import android.content.Context;

/**
 * 与官方sdk的 BaseAsyncTask 相同：可取消时执行期间显示进度框。
 */
public class BaseAsyncTask<Params, Progress, Result> extends com.valrovan.official.common.BaseAsyncTask<Params, Progress, Result> {

    public BaseAsyncTask(Context context) {
        super(context);
    }
}
