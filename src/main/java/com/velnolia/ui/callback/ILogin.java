/*
 * Login presenter contract: bind a callback, then request a verification code.
 */
package com.velnolia.ui.callback;

public interface ILogin {
    void bindCallBack(ILoginCallBack loginCallBack);
    void getVertifyCode();
}
