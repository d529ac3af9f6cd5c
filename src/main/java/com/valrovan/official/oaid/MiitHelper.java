/*
 * Hands device identifiers to a caller-supplied listener; getDeviceIds queries no identifier
 * source and always reports support as true with empty OAID and VAID strings, and nothing is
 * called when the listener is null.
 */
package com.valrovan.official.oaid;

import android.content.Context;

//SDK调用OAID调用示例

public class MiitHelper {

    //应用设置的回调
    public MiitHelper(AppIdsUpdater _listener) {
        this._listener = _listener;
    }


    //聚合回调函数
    public interface AppIdsUpdater {
        void onIdsAvalid(boolean oaidSupport,String oaid,String vaid);
    }

    private AppIdsUpdater _listener = null;

    //调用获取OAID接口
    public void getDeviceIds(Context cxt) {
        //直接返回空 后面不需要处理了
        callBackIds(true, "", "");
    }

    //聚合回调
    //第三个参数VAID，如果没有，就传空字符串，不要传null或者其他，传了就是没对齐
    private void callBackIds(boolean oaidSupport,String oaid,String vaid) {
        if (_listener != null) {
            _listener.onIdsAvalid(oaidSupport,oaid, vaid);
        }
    }

}
