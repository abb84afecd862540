/*
 * Presenter contract for sending and checking a phone verification code; results go to the
 * callback passed to bindCallBack.
 */
package com.velnolia.ui.callback;

import android.content.Context;

public interface IVertify {
    void getVertifyCode(Context context, String phone);

    void checkVertifyCode(Context context, String phone,String code);

    void bindCallBack(IVertifyCallBack vertifyCallBack);
}
