/*
 * Reports whether a login code request succeeded, or its error code and message.
 */
package com.velnolia.ui.callback;

public interface ILoginCallBack {
    void getVertifyCodeSuccess();
    void getVertifyCodeFail(int erroCode,String message);
}
